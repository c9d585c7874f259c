/*
 * Shows a TagBean's name in a text view, with a leading search icon only for the tag whose id is
 * -1. A right key-down sets keepActivatedOnLeave.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.chuangke.entity.TagBean
import com.ifibrego.supertv.R

class TagPresenter : BasePresenter<Any>() {
    override fun getLayoutId() = R.layout.item_tag

    override fun bindView(view: View, item: Any) {
        val tag = item as TagBean
        // Resource 0 means no drawable, so other tags clear any icon left on a reused view from a
        // -1 tag.
        val drawable = if (tag.id == -1L) R.drawable.selector_channel_search else 0
        (view as TextView).text = tag.name
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    }

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) return

        when (keyCode) {
            // Only right sets keepActivatedOnLeave, and nothing in this presenter resets it.
            KeyEvent.KEYCODE_DPAD_RIGHT -> keepActivatedOnLeave = true
        }
    }
}
