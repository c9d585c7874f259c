package com.google.chuangke.page.feedback

import app.listeners.FaqKeyListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ifibrego.supertv.R

/**
 * The FAQ entries; each row keeps the focus inside the list (FaqKeyListener).
 */
class FaqAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_faq) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_item_faq, item)
        holder.itemView.setOnKeyListener(FaqKeyListener(holder, this))
    }
}
