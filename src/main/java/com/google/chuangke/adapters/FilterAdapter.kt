/*
 * Binds strings into a horizontal grid of filter items and marks one as activated. The activated
 * state is kept in two places: selectPosition and clearSelection change rows already laid out,
 * while onBindViewHolder reapplies it from selectedPosition whenever a row is bound or rebound.
 */
package com.google.chuangke.adapters

import android.widget.TextView

import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnItemKeyListener
import com.ifibrego.supertv.R

import app.ui.listeners.FilterFocusListener
import app.ui.listeners.FilterKeyListener

class FilterAdapter(recyclerView: HorizontalGridView) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.filter_item) {

    var selectedPosition: Int = -1
    var selectListener: OnItemKeyListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val titleView = holder.getView<TextView>(R.id.filter_name)
        titleView.text = item
        holder.itemView.setOnFocusChangeListener(FilterFocusListener(this, holder))
        holder.itemView.setOnKeyListener(FilterKeyListener(this, holder))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Set on every bind, to true or false, so a recycled view never keeps the activated look
        // of an earlier position.
        holder.itemView.isActivated = this.selectedPosition == holder.layoutPosition
    }
    
    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and that row
     * then gets its state from onBindViewHolder when it is bound.
     */
    fun selectPosition(position: Int) {
        this.selectedPosition = position
        (recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?)
            ?.let {
                it.itemView.isActivated = true
            }
    }

    fun clearSelection() {
        (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as BaseViewHolder?)
            ?.let {
                it.itemView.isActivated = false
            }
    }
}
