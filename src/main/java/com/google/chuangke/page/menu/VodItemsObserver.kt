/*
 * Bridges an androidx Observer of nullable values to the app's Callback type; onChanged calls
 * callback.invoke synchronously, within the observer notification. callback and mode are public
 * vals that any holder of the observer can read.
 */
package com.google.chuangke.page.menu

import androidx.lifecycle.Observer
import callback.Callback

class VodItemsObserver(
    val callback: Callback,
    val mode: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        // Mode changes nothing here; every value, null included, goes to callback unchanged.
        when (mode) {
            0 -> {
                callback.invoke(t)
            }
            1 -> {
                callback.invoke(t)
            }
            2 -> {
                callback.invoke(t)
            }
            3 -> {
                callback.invoke(t)
            }
            else -> {
                callback.invoke(t)
            }
        }
    }
}
