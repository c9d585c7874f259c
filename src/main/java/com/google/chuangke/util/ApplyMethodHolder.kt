/*
 * Resolves Editor.apply() by reflection once, when the object is first accessed. Only
 * NoSuchMethodException becomes null; other failures propagate.
 */
package com.google.chuangke.util

import android.content.SharedPreferences
import java.lang.reflect.Method

/**
 * SharedPreferences.Editor.apply(), looked up once; null where the platform lacks it.
 */
object ApplyMethodHolder {

    @JvmField
    val applyMethod: Method? = try {
        SharedPreferences.Editor::class.java.getMethod("apply")
    } catch (e: NoSuchMethodException) {
        null
    }
}
