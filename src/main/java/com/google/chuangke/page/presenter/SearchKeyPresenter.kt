/*
 * Binds a single Char into a text cell, one character per item, and ignores key events.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ifibrego.supertv.R

class SearchKeyPresenter : BasePresenter<Any>() {
    override fun getLayoutId() = R.layout.item_fragment_menu_search_key
    override fun bindView(view: View, item: Any) {
        // Items must be Char, or this cast throws.
        val char = item as Char
        view.findViewById<TextView>(R.id.tv_item_fragment_menu_search_key).text = char.toString()
    }

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
    }
}
