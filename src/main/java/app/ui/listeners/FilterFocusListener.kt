/*
 * Reacts to focus changes only on the filter row that the adapter holds as selected; other rows
 * are ignored.
 */
package app.ui.listeners

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.FilterAdapter

class FilterFocusListener(
    private val adapter: FilterAdapter,
    private val holder: BaseViewHolder
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (adapter.selectedPosition == holder.layoutPosition) {
            if (hasFocus) {
                adapter.clearSelection()
            } else {
                // Looks the selected row up again by position; the result is null when that row is
                // not laid out, and then nothing is marked activated.
                val holder = adapter.recyclerView
                        .findViewHolderForAdapterPosition(adapter.selectedPosition) as BaseViewHolder?
                holder?.itemView?.isActivated = true
            }
        }
    }
}
