/*
 * Binds a settings-menu row from a MenuSettingType value. The lock-setting and clear-history
 * entries each get their own text and mipmap icon, and key events are ignored.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ifibrego.supertv.R

class MenuSettingPresenter : BasePresenter<Any>() {
    override fun bindView(view: View, item: Any) {
        val type = item as MenuSettingType
        val textView = view.findViewById<TextView>(R.id.tv_item_menu_setting)
        val imageView = view.findViewById<ImageView>(R.id.iv_item_menu_setting)
        // Any other type takes the empty branch, so the row keeps the text and icon from its
        // previous bind.
        when (type) {
            MenuSettingType.LOCK_SETTING -> {
                textView.text = context.getString(R.string.txt_menu_setting_lock_setting)
                imageView.setImageResource(R.mipmap.ic_menu_setting_lock)
            }
            MenuSettingType.CLEAR_HISTORY -> {
                textView.text = context.getString(R.string.txt_menu_setting_clear_history)
                imageView.setImageResource(R.mipmap.ic_menu_setting_clear)
            }
            else -> {}
        }
    }

    override fun getLayoutId() = R.layout.item_menu_setting

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
    }
}
