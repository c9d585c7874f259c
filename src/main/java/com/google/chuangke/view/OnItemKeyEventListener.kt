/*
 * Lambda-friendly callback for a key event on an item, returning nothing.
 */
package com.google.chuangke.view

import android.view.KeyEvent
import android.view.View

fun interface OnItemKeyEventListener {
    fun onItemKeyEvent(v: View, position: Int, event: KeyEvent, keyCode: Int)
}
