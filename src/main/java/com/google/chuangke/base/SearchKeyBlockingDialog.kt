/*
 * A base dialog whose key dispatch drops every non-up search-key event before ImmersionDialog
 * handles it. Because dispatchKeyEvent is final, subclasses cannot change this.
 */
package com.google.chuangke.base

import android.app.Activity
import android.view.KeyEvent

open class SearchKeyBlockingDialog(activity: Activity) : ImmersionDialog(activity) {
    // Swallows the search key; every other key goes on as usual
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only non-up search events are swallowed; the search key's up event still reaches super.
        if (event.action != KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
