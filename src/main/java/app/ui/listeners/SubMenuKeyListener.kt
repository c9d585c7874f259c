/*
 * Forwards key-down events on a submenu row to the adapter's item select listener and then
 * consumes them even when no listener is set; key-up events are never consumed.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.SubMenuAdapter

class SubMenuKeyListener(
    private val holder: BaseViewHolder,
    private val adapter: SubMenuAdapter
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        adapter.itemSelectListener
            ?.onItemKeyEvent(v, holder.layoutPosition, event, keyCode)
        return true
    }
}
