/*
 * Forwards key presses on a feedback row to the adapter's key callback, with the row's layout
 * position, and never consumes the event.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.FeedbackAdapter

class FeedbackKeyListener(
    private val adapter: FeedbackAdapter,
    private val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Key-up events are dropped, so down events and their repeats reach the callback.
        if (event.action != KeyEvent.ACTION_UP) {
            adapter.onItemKeyListener?.onItemKeyEvent(v!!, holder.layoutPosition, event, keyCode)
        }
        return false
    }
}
