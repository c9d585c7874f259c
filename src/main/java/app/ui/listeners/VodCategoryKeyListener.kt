/*
 * Handles key-down events on a VOD category row and sends each one to the adapter's select
 * listener, whose result decides consumption.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.VodCategoryAdapter

class VodCategoryKeyListener(
    private val holder: BaseViewHolder,
    private val adapter: VodCategoryAdapter
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        // Pressing right marks the row activated before the listener runs, so the listener sees
        // the row already activated.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            holder.itemView.isActivated = true
            val position = holder.layoutPosition
        }
        return adapter.selectListener?.onItemKey(v, holder.layoutPosition, event, keyCode)
            ?: false
    }
}
