/*
 * Lambda-friendly callback for a key event on an item, returning a Boolean result.
 */
package com.google.chuangke.view

import android.view.KeyEvent
import android.view.View

fun interface OnItemKeyListener {
    fun onItemKey(v: View, position: Int, event: KeyEvent, keyCode: Int): Boolean
}
