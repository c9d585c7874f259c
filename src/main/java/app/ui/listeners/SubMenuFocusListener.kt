/*
 * Clears the activated mark on a submenu row when the row gains focus; losing focus leaves the row
 * as it is.
 */
package app.ui.listeners

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.SubMenuAdapter

class SubMenuFocusListener(
    private val holder: BaseViewHolder,
    private val adapter: SubMenuAdapter
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) holder.itemView.isActivated = false
    }
}
