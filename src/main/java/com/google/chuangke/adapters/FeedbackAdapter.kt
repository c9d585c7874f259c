/*
 * Binds a list of strings to feedback rows, showing the check icon only on the row whose layout
 * position equals selectedPosition. Each bind attaches new click and key listeners built with this
 * adapter and the holder, and the click listener also gets the icon.
 */
package com.google.chuangke.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnItemClickListener
import com.google.chuangke.view.OnItemKeyEventListener
import com.ifibrego.supertv.R

import app.ui.listeners.FeedbackClickListener
import app.ui.listeners.FeedbackKeyListener

class FeedbackAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.feedback_item) {

    /**
     * -1 matches no layout position, so no row shows the check icon until this is set.
     */
    var selectedPosition: Int = -1
    var onItemKeyListener: OnItemKeyEventListener? = null
    var itemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val title = holder.getView<TextView>(R.id.feedback_content)
        val icon = holder.getView<ImageView>(R.id.icon_is_check)
        title.text = item
        // INVISIBLE rather than GONE keeps the icon's space, so text lines up whether or not a row
        // is checked.
        icon.visibility = if (holder.layoutPosition == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener(FeedbackClickListener(this, holder, icon))
        holder.itemView.setOnKeyListener(FeedbackKeyListener(this, holder))
    }
}
