/*
 * Binds tree nodes as plain text rows, copying each node's selected flag onto its view and
 * remembering the last bound selected row in selectedView.
 */
package com.google.chuangke.adapters

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.page.vod.VodTreeNode
import com.ifibrego.supertv.R

class MobileMenuAdapter : BaseQuickAdapter<VodTreeNode, BaseViewHolder>(R.layout.item_play_menu) {

    var selectedView: View? = null

    override fun convert(holder: BaseViewHolder, item: VodTreeNode) {
        // The item layout's root must be a TextView, or this cast throws ClassCastException.
        val textView = holder.itemView as TextView
        textView.text = item.name
        // Assigned on every bind so a recycled view drops the selection of its previous node.
        holder.itemView.isSelected = item.selected
        if (item.selected) {
            selectedView = holder.itemView
            holder.itemView.isSelected = true
        }
    }
}
