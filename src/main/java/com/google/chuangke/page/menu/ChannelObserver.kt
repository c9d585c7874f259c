package com.google.chuangke.page.menu

import androidx.lifecycle.Observer
import callback.Callback

/**
 * Observer for two owners chosen by mode; each branch passes the value straight to callback.
 */
internal class ChannelObserver(
    private val callback: Callback,
    private val mode: Int
) : Observer<Any> {

    override fun onChanged(value: Any) {
        // Both owners forward the value unchanged
        when (mode) {
            0 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
