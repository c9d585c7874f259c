/*
 * Fills a channel row with its number, name, the first EPG entry's name, a replay icon, a remote
 * logo, a live marker and a favourite mark. The favourite flag is looked up in the channel
 * collection box once and then kept on the ChannelBean. handleKey records the last horizontal
 * direction in keepActivatedOnLeave.
 */
package com.google.chuangke.page.presenter

import android.graphics.drawable.AnimationDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.ContentStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean_
import com.ifibrego.supertv.R
import java.util.Date

class ChannelPresenter : BasePresenter<Any>() {
    override fun getLayoutId() = R.layout.item_channel

    override fun bindView(view: View, item: Any) {
        val channel = item as ChannelBean

        view.findViewById<TextView>(R.id.tv_item_channel_no).text = channel.channelNumber.toString()
        view.findViewById<TextView>(R.id.tv_item_channel_title).text = channel.name
        val list = ContentStore.instance.getEpgList(channel, Date())
        // Shows the name of the first entry ContentStore returns for this channel and the current
        // time, or the no-data string when that list is empty.
        view.findViewById<TextView>(R.id.tv_item_channel_subtitle).text = if (list.isNotEmpty()) list[0].name else context.getString(R.string.empty_no_data)

        view.findViewById<ImageView>(R.id.iv_item_channel_replay).visibility = if (channel.playback == 1) View.VISIBLE else View.GONE
        val liveIcon = view.findViewById<ImageView>(R.id.iv_item_channel_live)
        liveIcon.setBackgroundResource(R.drawable.palyinging_animation_blue)
        (liveIcon.background as AnimationDrawable).start()
        // The logo address is logoUrl, then channelId, then ".png". Glide keeps both the source
        // and the resized image in its disk cache.
        Glide.with(context).load((Config.instance.logoUrl + channel.channelId) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).into(view.findViewById<ImageView>(R.id.iv_item_channel_logo))
        liveIcon.visibility = if (channel.id == Config.instance.channel?.id) View.VISIBLE else View.INVISIBLE

        // collection is null only until the first bind. After that it is 1 or 0, and the count
        // query does not run again for this bean.
        if (channel.collection == null) {
            val contentStore = ContentStore.instance

            val id = channel.id!!
            val builder = contentStore.channelCollectionBox.query(ChannelCollectionBean_.unid.equal(id))
            val query = builder.build()
            // Counts the favourite entries stored for this channel
            val count = query.count()
            builder.close()
            channel.collection = if (count > 0L) 1 else 0
        }
        view.findViewById<ImageView>(R.id.iv_item_channel_favorite_collection).visibility = if (channel.collection == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
        // Only key-down events count. keepActivatedOnLeave records the last horizontal direction pressed.
        if (event.action == KeyEvent.ACTION_UP) return

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> keepActivatedOnLeave = false
            KeyEvent.KEYCODE_DPAD_RIGHT -> keepActivatedOnLeave = true
        }
    }
}
