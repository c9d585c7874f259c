/*
 * Consumes key events on an FAQ item so focus does not move: every key release, DPAD_RIGHT, and
 * DPAD_UP or DPAD_DOWN at the list's ends.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.page.feedback.FaqAdapter

class FaqKeyListener(
    val holder: BaseViewHolder,
    val adapter: FaqAdapter
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // With 5 items, DPAD_DOWN at layoutPosition 4 returns true, but at position 3 it returns
        // false.
        return keyEvent.action == KeyEvent.ACTION_UP ||
                (keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                        holder.layoutPosition == adapter.data.size - 1) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                        holder.layoutPosition == 0) ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT

    }
}
