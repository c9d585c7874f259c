/*
 * Wraps a Kotlin callback as an androidx Observer of nullable values, handing each emitted value
 * to it unchanged and synchronously.
 */
package com.google.chuangke.page.vod

import androidx.lifecycle.Observer

internal class VodDescriptionObserver(private val callback: (Any?) -> Unit, private val type: Int) : Observer<Any?> {

    /**
     * Both branches just pass the value to callback, so type changes nothing.
     */
    override fun onChanged(it: Any?) {
        when (type) {
            0 -> callback(it)

            else -> callback(it)
        }
    }
}
