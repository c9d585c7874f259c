/*
 * Turns keypad key events into KeyInputListener calls on the dialog. Digits become their text,
 * delete becomes the dialog's delete label, and any other key is ignored.
 */
package com.google.chuangke.page.dialog

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.view.OnItemKeyEventListener

class KeyboardCallback(
    val dialog: LockKeyboardDialog
) : OnItemKeyEventListener {

    override fun onItemKeyEvent(v: View, oldFocusPos: Int, event: KeyEvent, keyCode: Int) {
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // Key codes for 0-9 are consecutive, so KEYCODE_5 minus KEYCODE_0 gives 5, which is
            // sent as "5".
            val num = keyCode - KeyEvent.KEYCODE_0
            dialog.keyListener?.
                onKeyInput(num.toString())
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            dialog.keyListener?.onKeyInput(dialog.deleteLabel)
        }
    }
}
