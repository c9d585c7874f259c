/*
 * Binds menu titles into rows and hands focus and key events to listener objects built on each
 * bind from the holder and this adapter.
 */
package com.google.chuangke.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnItemFocusChangeListener
import com.google.chuangke.view.OnItemKeyEventListener
import com.ifibrego.supertv.R

import app.ui.listeners.MenuFocusListener
import app.ui.listeners.MenuKeyListener

class MenuAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.menu_item) {

    /**
     * Starts at 0, while the other adapters here start their selectedPosition at -1.
     */
    var selectedPosition: Int = 0
    var menuSelectListener: OnItemFocusChangeListener? = null
    var itemSelectListener: OnItemKeyEventListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val menuNameView = holder.getView<TextView>(R.id.tv_menu_title)
        menuNameView.text = item
        // VodCategoryAdapter builds this same focus listener class with 1 instead of 0 as the last
        // argument.
        holder.itemView.setOnFocusChangeListener(MenuFocusListener(holder, this, 0))
        holder.itemView.setOnKeyListener(MenuKeyListener(this, holder))
    }
}
