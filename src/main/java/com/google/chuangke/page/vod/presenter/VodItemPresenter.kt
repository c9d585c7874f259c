/*
 * Binds a VodItemBean into a series cell: it sets the name and shows saved playback progress
 * against the item's duration.
 */
package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.presenter.BasePresenter
import com.ifibrego.supertv.R

/**
 * VOD 项目 Presenter。
 */
class VodItemPresenter : BasePresenter<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.item_vod_series
    }

    override fun bindView(itemView: View, item: Any) {
        (item as VodItemBean).run {
            val tvItemVodName: TextView = itemView.findViewById(R.id.tv_item_vod_series)
            val vodSeriesPb: ProgressBar = itemView.findViewById(R.id.pb_item_vod_series)
            tvItemVodName.text = item.name
            // A null or non-positive position shows an empty bar out of 100. Otherwise the bar
            // uses max = duration and progress = position, so position 30000 with duration 60000
            // shows half full. duration must be non-null once position is positive.
            if(item.position == null || item.position!! <= 0){
                vodSeriesPb.max = 100
                vodSeriesPb.progress = 0
            }else{
                vodSeriesPb.max = item.duration!!.toInt()
                vodSeriesPb.progress = item.position!!.toInt()
            }
        }
    }

    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {
    }
}
