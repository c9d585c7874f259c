/*
 * Wraps one ObjectBox store behind a process-wide singleton and exposes a box per entity, plus
 * helpers for channels, tags, guide entries, vods, favorites and watch history. Each query helper
 * builds a query, runs find, closes the builder and returns the rows. refreshStore swaps the
 * channel, tag, vod and vod-tag tables for rows loaded by LocalContentDao, while the favorite and
 * history helpers edit single rows. The constructor fetches every box from AppHelper's box store,
 * so that store must exist before the first instance is made.
 */
package app.data

import app.util.AppHelper
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.entity.TagBean_
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodBean_
import com.google.chuangke.entity.VodFavoriteBean
import com.google.chuangke.entity.VodFavoriteBean_
import com.google.chuangke.entity.VodHistoryBean
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodHistoryItemBean_
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.entity.VodTagBean_
import com.google.chuangke.entity.VodItemBean
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import java.util.Date

class ContentStore {

    companion object {
        @Volatile
        private var single: ContentStore? = null

        /**
         * The single store, created on first use; AppHelper.initObjectBox must have run before.
         */
        var instance: ContentStore
            @JvmName("instance") get() = getInstance()
            set(value) {
                single = value
            }

        /**
         * Double-checked locking: the volatile read returns an existing instance without locking,
         * and the second check inside the lock stops two threads from each building a store.
         */
        @JvmStatic
        fun getInstance(): ContentStore {
            single?.let { return it }
            synchronized(ContentStore::class.java) {
                return single ?: ContentStore().also { single = it }
            }
        }
    }

    val channelCollectionBox: Box<ChannelCollectionBean>
    val channelHistoryBox: Box<ChannelHistoryBean>
    val tagBox: Box<TagBean>
    val channelBox: Box<ChannelBean>
    val infoBox: Box<InfoBean>
    val epgBox: Box<EpgBean>
    val vodTagBox: Box<VodTagBean>
    val vodBox: Box<VodBean>
    val vodItemBox: Box<VodItemBean>
    val vodFavoriteBox: Box<VodFavoriteBean>
    val vodHistoryBox: Box<VodHistoryBean>
    val vodHistoryItemBox: Box<VodHistoryItemBean>

    /**
     * Every box comes from the same shared BoxStore, so all helpers here read and write one
     * database.
     */
    init {
        val store = AppHelper.getBoxStore()
        channelCollectionBox = store.boxFor(ChannelCollectionBean::class.java)
        channelHistoryBox = store.boxFor(ChannelHistoryBean::class.java)
        tagBox = store.boxFor(TagBean::class.java)
        channelBox = store.boxFor(ChannelBean::class.java)
        infoBox = store.boxFor(InfoBean::class.java)
        epgBox = store.boxFor(EpgBean::class.java)
        vodTagBox = store.boxFor(VodTagBean::class.java)
        vodBox = store.boxFor(VodBean::class.java)
        vodItemBox = store.boxFor(VodItemBean::class.java)
        vodFavoriteBox = store.boxFor(VodFavoriteBean::class.java)
        vodHistoryBox = store.boxFor(VodHistoryBean::class.java)
        vodHistoryItemBox = store.boxFor(VodHistoryItemBean::class.java)
    }

    /**
     * All channels sorted by channelNumber ascending (flag 0), minus any whose tags text contains
     * "p":1 or []; channels with null tags are kept. The result is a new mutable ArrayList.
     */
    val channels: ArrayList<ChannelBean>
        get() {
            val query = channelBox.query()
            query.order(ChannelBean_.channelNumber, 0)
            val channels = query.build().find()
            query.close()
            return ArrayList(channels.filter { bean ->
                val tags = bean.tags
                !(tags?.contains("\"p\":1") == true || tags?.contains("[]") == true)
            })
        }

    val channelCollections: List<ChannelCollectionBean>
        get() {
            val query = channelCollectionBox.query()
            val collections = query.build().find()
            query.close()
            return collections
        }

    /**
     * Sorted ascending by intOrder, as is vodTags below.
     */
    val tags: List<TagBean>
        get() {
            val query = tagBox.query()
            query.order(TagBean_.intOrder, 0)
            val tags = query.build().find()
            query.close()
            return tags
        }

    val vodTags: List<VodTagBean>
        get() {
            val query = vodTagBox.query()
            query.order(VodTagBean_.intOrder, 0)
            val tags = query.build().find()
            query.close()
            return tags
        }

    /**
     * Case-insensitive substring match of keyword against either pinyin or pinyin2, so "cc"
     * matches a pinyin of "CCTV1". No order is set, and the same tag filter as channels drops rows
     * whose tags contain "p":1 or [].
     */
    fun searchChannels(keyword: String): ArrayList<ChannelBean> {
        val query = channelBox.query(
            ChannelBean_.pinyin.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or(ChannelBean_.pinyin2.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE))
        )
        val channels = query.build().find()
        query.close()
        return ArrayList(channels.filter { bean ->
            val tags = bean.tags
            !(tags?.contains("\"p\":1") == true || tags?.contains("[]") == true)
        })
    }

    /**
     * Returns the channel's programmes on air at the given moment. date is cut to whole seconds,
     * so 90500 ms becomes 90. A row matches when beginTime <= 90 <= endTime, with both ends
     * inclusive, so a boundary second can match the ending and the starting programme. channelId
     * must be set, since the !! throws on null.
     */
    fun getEpgList(channelBean: ChannelBean, date: Date): List<EpgBean> {
        val timestamp = date.time / 1000
        val query = epgBox.query(
            EpgBean_.channelId.equal(channelBean.channelId!!.toLong())
                .and(EpgBean_.endTime.greaterOrEqual(timestamp))
                .and(EpgBean_.beginTime.lessOrEqual(timestamp))
        )
        val epgList = query.build().find()
        query.close()
        return epgList
    }

    /**
     * The programmes of the channel that begin at or after second t, earliest first: the first is
     * the one that follows a programme ending at t.
     */
    fun getEpgList(channelId: Long, t: Int): List<EpgBean> {
        val query = epgBox.query(
            EpgBean_.channelId.equal(channelId)
                .and(EpgBean_.beginTime.greaterOrEqual(t.toLong()))
        )
        query.order(EpgBean_.beginTime, 0)
        val epgList = query.build().find()
        query.close()
        return epgList
    }

    /**
     * Imports the downloaded other.db through LocalContentDao: its channels, tags, vods and vod tags
     * replace the stored ones in one transaction. False, with nothing replaced, when one of them
     * cannot be read.
     */
    fun refreshStore(): Boolean {
        // The !! throws if LocalContentDao has no instance; any load returning null ends the
        // import before anything is deleted.
        val dao = LocalContentDao.instance!!
        val channels = dao.loadChannels() ?: return false
        val tags = dao.loadTags() ?: return false
        val vods = dao.loadVods() ?: return false
        val vodTags = dao.loadVodTags() ?: return false
        // Every removeAll and put runs in one transaction, so an exception part way through rolls
        // back and the old rows stay.
        AppHelper.getBoxStore().runInTx {
            channelBox.removeAll()
            channelBox.put(channels)
            tagBox.removeAll()
            tagBox.put(tags)
            vodBox.removeAll()
            vodBox.put(vods)
            vodTagBox.removeAll()
            vodTagBox.put(vodTags)
        }
        return true
    }

    /**
     * Rows whose id is in ids, sorted descending by intOrder (flag 1); ids with no row are
     * skipped, and the order of ids is not kept.
     */
    fun getVodsByIds(ids: LongArray): List<VodBean> {
        val query = vodBox.query(VodBean_.id.oneOf(ids))
        query.order(VodBean_.intOrder, 1)
        val vodList = query.build().find()
        query.close()
        return vodList
    }

    /**
     * An empty tagId returns every vod. Otherwise the id is wrapped in double quotes before the
     * substring match, so tagId 12 searches for "12" and matches tags ["3","12"] but not ["123"].
     * Results are sorted descending by intOrder.
     */
    fun getVodsByTag(tagId: String): List<VodBean> {
        val query = if (tagId.isEmpty()) {
            vodBox.query()
        } else {
            vodBox.query(VodBean_.tags.contains("\"$tagId\"", QueryBuilder.StringOrder.CASE_INSENSITIVE))
        }
        query.order(VodBean_.intOrder, 1)
        val vodList = query.build().find()
        query.close()
        return vodList
    }

    /**
     * Matches the history item's own id against vodId and returns the first hit, or null when none
     * exists.
     */
    fun getVodHistoryItem(vodId: Long): VodHistoryItemBean? {
        val query = vodHistoryItemBox.query(VodHistoryItemBean_.id.equal(vodId))
        val itemBean = query.build().findFirst()
        query.close()
        return itemBean
    }

    /**
     * If any favorite rows exist for the vod, every one of them is removed, duplicates included.
     * Otherwise one row is added with the current item type from Config and createTime in epoch
     * milliseconds.
     */
    fun toggleVodFavorite(vodId: Long) {
        val query = vodFavoriteBox.query(VodFavoriteBean_.vodId.equal(vodId))
        val favoriteList = query.build().find()
        query.close()
        if (favoriteList.isNotEmpty()) {
            favoriteList.forEach { vodFavoriteBox.remove(it) }
        } else {
            val favoriteBean = VodFavoriteBean().apply {
                this.vodId = vodId
                itemType = Config.getInstance().vodItemType
                createTime = System.currentTimeMillis()
            }
            vodFavoriteBox.put(favoriteBean)
        }
    }

    /**
     * vodId is unique with replace on conflict, so the row of the same vod is replaced (one history
     * row per vod, with a new createTime).
     */
    fun addVodHistory(vodId: Long) {
        val historyBean = VodHistoryBean().apply {
            this.vodId = vodId
            itemType = Config.getInstance().vodItemType
            createTime = System.currentTimeMillis()
        }
        vodHistoryBox.put(historyBean)
    }
}
