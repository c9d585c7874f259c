/*
 * Renders one key of the VOD search keyboard: bindView shows the Char item as the text of the
 * layout's single key TextView. handleKey is empty, so this presenter reacts to no keys itself.
 */
package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.chuangke.page.presenter.BasePresenter
import com.ifibrego.supertv.R

/**
 * VOD 搜索界面按键 Presenter
 */
class VodSearchKeyPresenter : BasePresenter<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.item_fragment_menu_search_key
    }

    override fun bindView(itemView: View, item: Any) {
        // Each item must be a Char. Any other type throws ClassCastException here.
        val text = item as Char
        val tvKey = itemView.findViewById<TextView>(R.id.tv_item_fragment_menu_search_key)
        // Char.toString gives a one-letter label, e.g. 'K' shows "K".
        tvKey.text = text.toString()
    }

    /**
     * Keys need no per-item handling on the keyboard grid.
     */
    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {

    }
}
