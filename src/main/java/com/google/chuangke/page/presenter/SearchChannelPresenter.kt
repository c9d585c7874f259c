/*
 * Fills a search-result row for a channel with its number, name, logo and the name of its first
 * EPG entry. The remote logo is loaded only on a TV device, and otherwise a bundled default image
 * is shown. handleKey tracks the last left or right press in keepActivatedOnLeave.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.ContentStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import java.util.Date

class SearchChannelPresenter : BasePresenter<Any>() {
    override fun getLayoutId() = R.layout.item_search_channel

    override fun bindView(view: View, item: Any) {
        val channel = item as ChannelBean

        view.findViewById<TextView>(R.id.tv_item_channel_no).text = channel.channelNumber.toString()
        view.findViewById<TextView>(R.id.tv_item_channel_title).text = channel.name

        val list = ContentStore.instance.getEpgList(channel, Date())
        // The first entry from ContentStore for this channel and the current time gives the
        // subtitle. An empty list shows the no-data string.
        val epgContent = if (list.isNotEmpty()) list[0].name else context.getString(R.string.empty_no_data)
        // On a TV device the address is logoUrl, then channelId, then ".png". For example,
        // channelId 12 gives an address ending in "12.png".
        if (TvDeviceUtil.isTvDevice(context)) {
            Glide.with(context)
                .load((Config.instance.logoUrl + channel.channelId) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view.findViewById<ImageView>(R.id.iv_item_channel_logo))
        } else {
            Glide.with(context).load(R.drawable.dif_ic_logo_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(view.findViewById<ImageView>(R.id.iv_item_channel_logo))
        }
        view.findViewById<TextView>(R.id.tv_item_channel_subtitle).text = epgContent
    }

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
        // Only key-down events count. keepActivatedOnLeave tracks the last horizontal direction.
        if (event.action == KeyEvent.ACTION_UP) return

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> keepActivatedOnLeave = false
            KeyEvent.KEYCODE_DPAD_RIGHT -> keepActivatedOnLeave = true
        }
    }
}
