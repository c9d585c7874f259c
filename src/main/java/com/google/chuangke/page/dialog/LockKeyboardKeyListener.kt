/*
 * Per-item key handler for the keypad adapter. On any action other than ACTION_UP, a digit or
 * delete key is forwarded to the adapter's keyListener with the holder's current layout position,
 * then consumed. Every other key, and every key release, returns false so the view's default
 * handling continues.
 */
package com.google.chuangke.page.dialog

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LockKeyboardKeyListener constructor(
    val adapter: MenuLockKeyboardAdapter,
    val holder: BaseViewHolder
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_UP) {
            if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                adapter.keyListener?.onItemKeyEvent(
                    v,
                    holder.layoutPosition,
                    event,
                    keyCode
                )
                // The key is consumed even when keyListener is null, so it never reaches other
                // handlers.
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                adapter.keyListener?.onItemKeyEvent(
                    v,
                    holder.layoutPosition,
                    event,
                    keyCode
                )
                return true
            }
        }
        return false
    }
}
