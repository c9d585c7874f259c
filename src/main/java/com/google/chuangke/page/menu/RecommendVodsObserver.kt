/*
 * Adapts an androidx Observer to the app's Callback type: onChanged calls callback.invoke
 * synchronously with the emitted value. Unlike VodItemsObserver, it is typed Observer<Any>, so its
 * value parameter is non-null.
 */
package com.google.chuangke.page.menu

import androidx.lifecycle.Observer
import callback.Callback

/**
 * Observer for three owners chosen by mode: 0, 1 or any other value. Every branch calls
 * callback with the same value.
 */
internal class RecommendVodsObserver(
    private val callback: Callback,
    private val mode: Int
) : Observer<Any> {

    override fun onChanged(value: Any) {
        // Every owner forwards the value unchanged
        when (mode) {
            0 -> {
                callback.invoke(value)
            }
            1 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
