package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.page.presenter.BasePresenter
import com.ifibrego.supertv.R

class VodTagPresenter : BasePresenter<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.item_fragment_vod_category
    }

    override fun bindView(itemView: View, item: Any) {
        val textView = itemView as TextView
        val tag = item as VodTagBean
        textView.text = tag.name
    }

    /**
     * Only key-down of D-pad right sets keepActivatedOnLeave. Nothing here clears it, so whoever reads the
     * flag must reset it.
     */
    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) return
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keepActivatedOnLeave = true
        }
    }

}
