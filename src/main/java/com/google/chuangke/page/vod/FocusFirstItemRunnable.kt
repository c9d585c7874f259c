/*
 * Requests focus on the child at index 0 of the activity's key list.
 */
package com.google.chuangke.page.vod

import androidx.core.view.get

internal class FocusFirstItemRunnable(private val activity: VodSearchActivity) :
    Runnable {

    override fun run() {
        activity.mRvKey[0].requestFocus()
    }
}
