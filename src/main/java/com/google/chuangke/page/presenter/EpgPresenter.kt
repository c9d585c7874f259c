/*
 * Fills a programme-guide row with the title, the HH:mm start and end, a now-playing label and a
 * replay icon. The replay icon needs the programme's channel, which is looked up in the channel
 * box by channelId on every bind.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.ContentStore
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.EpgBean
import com.ifibrego.supertv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgPresenter : BasePresenter<Any>() {
    override fun bindView(view: View, item: Any) {
        val bean = item as EpgBean
        view.findViewById<TextView>(R.id.tv_item_epg_title).text = bean.name
        // beginTime and endTime are epoch seconds, multiplied by 1000 because Date takes
        // milliseconds.
        val beginTime = bean.beginTime?.let { t ->
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(t * 1000L))
        }
        val endTime = bean.endTime?.let { t ->
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(t * 1000L))
        }
        view.findViewById<TextView>(R.id.tv_item_epg_subtitle).text = "$beginTime-$endTime"

        val time = (Date().time / 1000).toInt()
        // Both bounds are strict. With beginTime 1000 and endTime 2000, a time of 1500 shows the
        // label, but 1000 or 2000 does not.
        val epgPlaying = (bean.beginTime!! < time && bean.endTime!! > time)
        view.findViewById<TextView>(R.id.tv_item_epg_playing).visibility = if (epgPlaying) View.VISIBLE else View.GONE

        val builder = ContentStore.instance
            .channelBox
            .query(ChannelBean_.channelId.equal(bean.channelId!!))
        val channels = builder
            .build()
            .find()
        builder.close()
        val list = channels
            .filter { !it.tags!!.contains("\"p\":1") }
        val replayIcon = view.findViewById<ImageView>(R.id.iv_item_channel_replay)
        if (list.isNotEmpty()) {
            // Replay shows only when the programme has already ended (endTime below now) and the
            // channel has playback 1.
            replayIcon.visibility = if (list[0].playback == 1 && bean.endTime!! < time) View.VISIBLE else View.GONE
        } else {
            replayIcon.visibility = View.GONE
        }
    }

    override fun getLayoutId() = R.layout.item_epg

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
        // no op
    }
}
