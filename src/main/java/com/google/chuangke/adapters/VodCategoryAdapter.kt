/*
 * Binds VodTagBean names into category rows of a vertical grid and attaches a new key listener and
 * focus listener to each row on every bind. The focus listener class is the one MenuAdapter uses,
 * built here with 1 as its last argument.
 */
package com.google.chuangke.adapters

import android.widget.TextView

import androidx.leanback.widget.VerticalGridView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.view.OnItemFocusChangeListener
import com.google.chuangke.view.OnItemKeyListener
import com.ifibrego.supertv.R

import app.ui.listeners.MenuFocusListener
import app.ui.listeners.VodCategoryKeyListener

class VodCategoryAdapter(view: VerticalGridView) : BaseQuickAdapter<VodTagBean, BaseViewHolder>(R.layout.vod_category_item) {

    /**
     * Both listener fields start null, and nothing in this class assigns them.
     */
    var selectListener: OnItemKeyListener? = null
    var itemSelectListener: OnItemFocusChangeListener? = null

    override fun convert(holder: BaseViewHolder, item: VodTagBean) {
        val categoryName = holder.getView<TextView>(R.id.category_name)
        categoryName.text = item.name
        holder.itemView.setOnKeyListener(VodCategoryKeyListener(holder, this))
        holder.itemView.setOnFocusChangeListener(MenuFocusListener(holder, this, 1))

    }
}
