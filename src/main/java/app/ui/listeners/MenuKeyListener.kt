/*
 * Forwards key-down events on a menu row to the adapter's item select listener and consumes every
 * key-down event, whatever the listener does.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.MenuAdapter

class MenuKeyListener(
    private val menuAdapter: MenuAdapter,
    private val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        menuAdapter.run {
            itemSelectListener?.onItemKeyEvent(v, holder.layoutPosition, event, keyCode)
            // D-pad up also marks this row activated and records it as the adapter's selected
            // position.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                holder.itemView.isActivated = true
                selectedPosition = holder.layoutPosition
                return true
            }
        }
        return true
    }
}
