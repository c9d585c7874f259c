/*
 * Handles focus on rows of two adapters, chosen by type: 0 means a menu adapter and any other
 * value means a VOD category adapter. In both cases a row that gains focus drops its activated
 * mark, and the adapter's focus callback is told the position and focus state.
 */
package app.ui.listeners

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.MenuAdapter
import com.google.chuangke.adapters.VodCategoryAdapter

class MenuFocusListener(
    private val holder: BaseViewHolder,
    private val adapter: BaseQuickAdapter<*, *>,
    private val type: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                (adapter as MenuAdapter)
                adapter.run {
                    if (hasFocus) {
                        holder.itemView.isActivated = false
                        // Only the menu branch records the focused row as selected.
                        selectedPosition = holder.layoutPosition
                    }
                    menuSelectListener?.onItemFocusChange(v!!, holder.layoutPosition, hasFocus)
                }

            }
            else -> {
                (adapter as VodCategoryAdapter).run {
                    if (hasFocus)
                        holder.itemView.isActivated = false
                    itemSelectListener?.onItemFocusChange(v!!, holder.layoutPosition, hasFocus)
                }
            }
        }
    }

}
