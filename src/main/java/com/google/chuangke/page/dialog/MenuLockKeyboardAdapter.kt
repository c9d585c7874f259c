/*
 * Binds each string key label to the TextView of a lock keyboard row.
 */
package com.google.chuangke.page.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnItemKeyEventListener
import com.ifibrego.supertv.R

class MenuLockKeyboardAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_lock_keyboard) {

    var keyListener: OnItemKeyEventListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_item_menu_lock_keyboard, item)
        // Each time a row is bound, a new listener, given this adapter and holder, replaces any
        // previous one.
        val keyListener = LockKeyboardKeyListener(this, holder)
        holder.getView<TextView>(R.id.tv_item_menu_lock_keyboard).setOnKeyListener(keyListener)
    }
}
