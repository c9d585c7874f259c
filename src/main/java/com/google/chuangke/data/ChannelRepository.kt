/*
 * Reads ObjectBox data through ContentStore. Each query is built, run once and closed, and its
 * results are filtered or joined in memory. Tag channels are chosen by parsing each channel's tags
 * JSON, history rows are joined to channels by id, and a day's guide is a range query on beginTime
 * in epoch seconds.
 */
package com.google.chuangke.data

import app.data.ContentStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.TagBean
import io.objectbox.query.QueryBuilder
import java.util.Calendar
import java.util.Date

/**
 * The live-channel queries of the channel page: tags, the channels of a tag, and one channel's
 * programmes for one day.
 */
class ChannelRepository(private val mDBApi: ContentStore) {

    fun getTags(): List<TagBean> = mDBApi.tags

    /**
     * Every channel whose tags JSON ([{"id":"1","p":0},...]) lists the tag, by channel number.
     * Channels of a locked tag are included: the page asks for the PIN before it loads them.
     */
    fun getChannelsByTag(tagId: Long): List<ChannelBean> {
        val query = mDBApi.channelBox.query()
        query.order(ChannelBean_.channelNumber, 0)
        val channels = query.build().find()
        query.close()
        // Every channel is loaded and filtered in memory. A tags value that is null, empty or not
        // a JSON array never matches. The id is compared as a string, so tag 5 matches an entry
        // whose id is "5".
        return channels.filter { channel ->
            val tags = channel.tags
            !tags.isNullOrEmpty() && tags.startsWith("[") &&
                JSON.parseArray(tags).any { (it as? JSONObject)?.getString("id") == tagId.toString() }
        }
    }

    /**
     * The channels played (LivePlayHelper keeps one row per channel), the last played first.
     */
    fun getHistoryChannels(): List<ChannelBean> {
        val query = mDBApi.channelHistoryBox.query()
        query.order(ChannelHistoryBean_.createTime, QueryBuilder.DESCENDING)
        val history = query.build().find()
        query.close()
        val channels = mDBApi.channels.associateBy { it.id }
        // History rows whose unid names no current channel are dropped, and a channel with two
        // rows would appear twice.
        return history.mapNotNull { channels[it.unid] }
    }

    /**
     * The programmes of the channel that begin on the calendar day of date, earliest first.
     */
    fun getEpgList(channel: ChannelBean, date: Date): List<EpgBean> {
        val day = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Example: a date at 15:30 gives begin at that day's midnight and end at the next
        // midnight, both in seconds. A programme starting at 23:50 is included, while one that
        // starts at 23:00 the day before is not, even if it runs past midnight.
        val begin = day.timeInMillis / 1000
        day.add(Calendar.DAY_OF_MONTH, 1)
        val end = day.timeInMillis / 1000
        // channelId must be set, or !! throws NullPointerException.
        val query = mDBApi.epgBox.query(
            EpgBean_.channelId.equal(channel.channelId!!)
                .and(EpgBean_.beginTime.greaterOrEqual(begin))
                .and(EpgBean_.beginTime.less(end))
        )
        query.order(EpgBean_.beginTime, 0)
        val epgList = query.build().find()
        query.close()
        return epgList
    }
}
