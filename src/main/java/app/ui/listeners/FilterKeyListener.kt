/*
 * Passes key-down events on a filter row to the adapter's select listener, whose result decides
 * whether the key is consumed.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.FilterAdapter

class FilterKeyListener(
    private val filterAdapter: FilterAdapter,
    private val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        // With no listener set, the event is left unconsumed.
        return filterAdapter.selectListener?.onItemKey(v, holder.layoutPosition, event, keyCode)
                ?: false
    }
}
