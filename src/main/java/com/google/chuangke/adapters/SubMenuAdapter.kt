/*
 * Binds strings into a horizontal grid of submenu items and lets callers mark one item as
 * activated or move focus to an item. Both methods reach only rows the grid has laid out, found
 * through findViewHolderForAdapterPosition. When the row is not there yet, focusPosition scrolls
 * to it first and defers the work to a posted runnable.
 */
package com.google.chuangke.adapters

import android.widget.TextView

import androidx.leanback.widget.HorizontalGridView
import app.runnables.SubMenuFocusRunnable
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnItemKeyEventListener
import com.ifibrego.supertv.R

import kotlin.jvm.internal.Ref

import app.ui.listeners.SubMenuFocusListener
import app.ui.listeners.SubMenuKeyListener

class SubMenuAdapter(recyclerView: HorizontalGridView) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.sub_menu_item) {

    var selectedPosition: Int = -1
    var itemSelectListener: OnItemKeyEventListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val titleView = holder.getView<TextView>(R.id.tv_submenu_title)
        titleView.text = item
        holder.itemView.setOnFocusChangeListener(SubMenuFocusListener(holder, this))
        holder.itemView.setOnKeyListener(SubMenuKeyListener(holder, this))
    }

    fun selectPosition(position: Int) {
        // index runs over 1..itemCount and the lookup uses index - 1, so positions 0 through
        // itemCount - 1 are cleared; with no items the range is empty.
        for (index in 1..itemCount) {
            (recyclerView.findViewHolderForAdapterPosition(index - 1) as BaseViewHolder?)
                ?.let { it.itemView.isActivated = false }
        }
        selectedPosition = position
        (recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?)
            ?.let {
                it.itemView.isActivated = true
            }
    }

    fun focusPosition(position: Int) {
        // Positions outside 0 until itemCount, such as -1 or itemCount itself, are ignored.
        if (position in 0 until itemCount) {
            val viewHolderRef = Ref.ObjectRef<BaseViewHolder?>()
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?
            viewHolderRef.element = viewHolder
            if (viewHolder != null) {
                viewHolder.itemView.requestFocus()
            } else {
                // Item not laid out yet: scroll to it and focus it afterwards
                recyclerView.scrollToPosition(position)
                // The runnable gets the holder reference, which is still null here, along with
                // this adapter and the position; posting runs it after the current UI work.
                recyclerView.post(SubMenuFocusRunnable(viewHolderRef, this, position))
            }
        }
    }
}
