/*
 * Reads and writes video-on-demand records in the ObjectBox boxes exposed by ContentStore, running
 * each call on the IO dispatcher so suspending callers do not block their own thread. Most listing
 * queries keep only rows whose item type matches Config.getInstance().vodItemType, and sort by
 * intOrder or createTime, newest or highest first. Each query is built, run and closed inside its
 * method, so no query state is shared between calls. Several methods hand the work to ContentStore
 * helpers. getFilterVod narrows by tag inside the database, then checks year and country in memory
 * against text gathered from two boxes.
 */
package com.google.chuangke.data

import app.data.ContentStore
import com.google.chuangke.common.Config
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.InfoBean_
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodBean_
import com.google.chuangke.entity.VodFavoriteBean
import com.google.chuangke.entity.VodFavoriteBean_
import com.google.chuangke.entity.VodHistoryBean
import com.google.chuangke.entity.VodHistoryBean_
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.entity.VodItemBean_
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.entity.VodTagBean_
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryCondition
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the store reference; all other state read here comes from the shared Config instance.
 */
class VodRepository(val dbApi: ContentStore) {


    /**
     * Returns a list rather than a nullable bean; it is empty when no row has this id.
     */
    suspend fun getVodById(id: Long): List<VodBean> {
        return withContext(Dispatchers.IO) {
            val query = dbApi.vodBox.query(VodBean_.id.equal(id))
            val vodBeanList = query.build().find()
            // The builder is closed only after find, and the returned list stays usable
            // afterwards.
            query.close()
            vodBeanList
        }
    }

    /**
     * filterStr is [year, kind, country]; "" or "All" matches any. The kind is a vod tag name, matched
     * through its id in tags; the year ("2024", "2010–2019", a decade "90's", or "Before" 1980) and the
     * country are looked for in the name and the description (InfoBean).
     */
    suspend fun getFilterVod(filterStr: Array<out String>): List<VodBean> {
        return withContext(Dispatchers.IO) {
            // filterStr needs at least three entries or the destructuring throws; any extra
            // entries are ignored.
            val (year, kind, country) = filterStr.map { if (it == "All") "" else it }
            var filter: QueryCondition<VodBean> = VodBean_.itemType.equal(Config.getInstance().vodItemType)
            if (kind.isNotEmpty()) {
                val tagQuery = dbApi.vodTagBox.query(VodTagBean_.name.equal(kind, QueryBuilder.StringOrder.CASE_INSENSITIVE)).build()
                val tagIds = tagQuery.find().map { it.id }
                tagQuery.close()
                // An unknown kind returns an empty list without ever querying vodBox.
                if (tagIds.isEmpty()) return@withContext mutableListOf<VodBean>()
                // Ids are matched with their quotes, so tag 5 searches for "5" and does not match
                // a stored "15". Several tags with the same name, compared case-insensitively, are
                // OR'd; reduce is safe here because the list was checked to be non-empty.
                filter = filter.and(tagIds.map<Long, QueryCondition<VodBean>> { VodBean_.tags.contains("\"$it\"", QueryBuilder.StringOrder.CASE_INSENSITIVE) }
                    .reduce { a, b -> a.or(b) })
            }
            val query = dbApi.vodBox.query(filter).order(VodBean_.intOrder, QueryBuilder.DESCENDING).build()
            val vodBeanList = query.find()
            query.close()
            // The descriptions live in infoBox, read only when a year or a country is asked for.
            val infos = if (year.isEmpty() && country.isEmpty()) emptyMap() else {
                // Only the ids of vods that already passed the database filter are looked up,
                // which keeps this query bounded by the first result.
                val infoQuery = dbApi.infoBox.query(InfoBean_.id.oneOf(vodBeanList.mapNotNull { it.id }.toLongArray())).build()
                infoQuery.find().associate { it.id to it.info }.also { infoQuery.close() }
            }
            // Accepts only whole four-digit tokens from 1900 to 2099, so "20245" or "1850" never
            // count as years.
            val yearPattern = Regex("\\b(19|20)\\d{2}\\b")
            vodBeanList.filter { vod ->
                val text = "${vod.name ?: ""} ${vod.info ?: ""} ${infos[vod.id] ?: ""}"
                // Lazy, so the regex runs only when a year rule actually needs the list.
                val years by lazy { yearPattern.findAll(text).map { it.value.toInt() }.toList() }
                // Rules are tried in order. A plain number such as "2024" must appear as a year
                // token. Any other non-numeric value is matched as case-insensitive text.
                val yearOk = when {
                    year.isEmpty() -> true
                    year == "Before" -> years.any { it < 1980 }
                    // "2010–2019" splits on the en dash into 2010..2019, so text mentioning 2015
                    // passes. A value written with a plain hyphen is not split here and falls
                    // through to the text match.
                    year.contains('–') -> year.split('–').let { (from, to) -> years.any { it in from.toInt()..to.toInt() } }
                    // Uses the first two characters as the decade. "90's" gives 90, which is 30 or
                    // more, so 1990..1999. "10's" gives 2010..2019.
                    year.endsWith("'s") -> year.substring(0, 2).toInt().let { d -> (if (d < 30) 2000 + d else 1900 + d).let { from -> years.any { it in from..from + 9 } } }
                    else -> year.toIntOrNull()?.let { y -> years.contains(y) } ?: text.contains(year, true)
                }
                // The country must appear as a case-insensitive substring somewhere in the name,
                // the info or the description.
                yearOk && (country.isEmpty() || text.contains(country, true))
            }.toMutableList()
        }
    }

    suspend fun getVodByIdList(id: LongArray): List<VodBean> {
        return withContext(Dispatchers.IO) {
            dbApi.getVodsByIds(id)
        }
    }

    /**
     * Makes the same store call as getVodByIdList.
     */
    suspend fun getVodByIdListWithoutSort(id: LongArray): List<VodBean> {
        return withContext(Dispatchers.IO) {
            dbApi.getVodsByIds(id)
        }
    }

    /**
     * The keyword is a case-insensitive substring match on either pinyin field, limited to the
     * configured item type.
     */
    suspend fun getVodByKeyword(keyword: String): List<VodBean> {
        return withContext(Dispatchers.IO) {
            val filter = VodBean_.itemType.equal(Config.getInstance().vodItemType)
                .and(VodBean_.pinyin.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .or(VodBean_.pinyin2.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)))
            val query = dbApi.vodBox.query(filter)
            val vodBeanList = query.order(VodBean_.intOrder, QueryBuilder.DESCENDING).build().find()
            query.close()
            vodBeanList
        }
    }

    /**
     * The tag is filtered in the database, but itemType is filtered in memory after loading. An
     * empty tagId loads every vod. Unlike most methods here, the type comes from the caller, not
     * from Config.
     */
    suspend fun getVodByTagId(tagId: String,itemType: Int): List<VodBean> {
        return withContext(Dispatchers.IO) {
            val vodsOfType = mutableListOf<VodBean>()

            val builder = if (tagId.isEmpty()) {
                dbApi.vodBox.query()
            } else {
                dbApi.vodBox.query(
                    VodBean_.tags.contains(
                        "\"$tagId\"",
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )

                )
            }

            val vodBeanList = builder.order(VodBean_.intOrder, QueryBuilder.DESCENDING).build().find()
            builder.close()

            vodBeanList.forEach {
                if (it.itemType == itemType) {
                    vodsOfType.add(it)
                }
            }

            vodsOfType
        }
    }

    /**
     * This overload takes a tag name and leaves the lookup to the store.
     */
    suspend fun getVodByTagId(tagName: String): List<VodBean> {
        return withContext(Dispatchers.IO) {
            dbApi.getVodsByTag(tagName)
        }
    }

    suspend fun getVodFavorite(): List<VodFavoriteBean> {
        return withContext(Dispatchers.IO) {
            val filter = VodFavoriteBean_.itemType.equal(Config.getInstance().vodItemType)
            val query = dbApi.vodFavoriteBox.query(filter)
            val vodFavoriteBeanList = query.order(VodFavoriteBean_.createTime, QueryBuilder.DESCENDING).build().find()
            query.close()
            vodFavoriteBeanList
        }
    }

    suspend fun getVodHistory(): List<VodHistoryBean> {
        return withContext(Dispatchers.IO) {
            val filter = VodHistoryBean_.itemType.equal(Config.getInstance().vodItemType)
            val query = dbApi.vodHistoryBox.query(filter)
            // find(0, 30) keeps at most the 30 newest entries.
            val vodBeanList = query.order(VodHistoryBean_.createTime, QueryBuilder.DESCENDING).build().find(0, 30)
            query.close()
            vodBeanList
        }
    }

    /**
     * Bounds use the default time zone. A date at 15:20 gives a range from that day's 00:00:00.000
     * to 23:59:59.999, and between includes both ends.
     */
    suspend fun getVodHistoryByDate(date: Date): List<VodHistoryBean> {
        return withContext(Dispatchers.IO)  {
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val begin = calendar.timeInMillis
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
            val end = calendar.timeInMillis
            val filter = VodHistoryBean_.itemType.equal(Config.getInstance().vodItemType).and(VodHistoryBean_.createTime.between(begin, end))
            val query = dbApi.vodHistoryBox.query(filter)
            val vodHistoryBeanList = query.order(VodHistoryBean_.createTime, QueryBuilder.DESCENDING).build().find()
            query.close()
            vodHistoryBeanList
        }
    }

    suspend fun getVodHistoryByDateBefore(date: Date): List<VodHistoryBean> {
        return withContext(Dispatchers.IO)  {
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val begin = calendar.timeInMillis
            // less is strict, so entries at exactly midnight of the given day belong to
            // getVodHistoryByDate instead.
            val filter = VodHistoryBean_.itemType.equal(Config.getInstance().vodItemType).and(VodHistoryBean_.createTime.less(begin))
            val query = dbApi.vodHistoryBox.query(filter)
            val vodBeanList = query.order(VodHistoryBean_.createTime, QueryBuilder.DESCENDING).build().find(0, 30)
            query.close()
            vodBeanList
        }
    }

    suspend fun getVodHistoryItem(id: Long): VodHistoryItemBean? {
        return withContext(Dispatchers.IO) {
            dbApi.getVodHistoryItem(id)
        }
    }

    suspend fun getVodInfoById(id: Long): List<InfoBean> {
        return withContext(Dispatchers.IO) {
            val filter = InfoBean_.id.equal(id)
            val query = dbApi.infoBox.query(filter)
            val infoBeanList = query.build().find()
            query.close()
            infoBeanList
        }
    }



    suspend fun getVodItem(id: Long): List<VodItemBean> {
        return withContext(Dispatchers.IO) {
            val filter = VodItemBean_.vodId.equal(id)
            val query = dbApi.vodItemBox.query(filter)
            // Names sort as strings, so with descending order "9" comes before "10".
            val vodItemBeanList = query.order(VodItemBean_.name, QueryBuilder.DESCENDING).build().find()
            query.close()
            vodItemBeanList
        }
    }

    suspend fun getVodTag(): List<VodTagBean> {
        return withContext(Dispatchers.IO) {
            // Returns whatever list the store exposes; no item-type filter is applied.
            dbApi.vodTags
        }
    }

    suspend fun saveVodFavorite(vodId: Long) {
        withContext(Dispatchers.IO) {
            // All favorite bookkeeping is done by the store's toggleVodFavorite.
            dbApi.toggleVodFavorite(vodId)
        }
    }

    suspend fun saveVodHistory(vodId: Long) {
        withContext(Dispatchers.IO) {
            // The history row, including its createTime, is written by the store's addVodHistory.
            dbApi.addVodHistory(vodId)
        }
    }

    suspend fun searchVodFavoriteStatus(vodId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            // Matches on vodId alone, with no item-type condition, unlike getVodFavorite.
            val filter = VodFavoriteBean_.vodId.equal(vodId)
            val query = dbApi.vodFavoriteBox.query(filter)
            val vodFavoriteBeanList = query.build().find()
            query.close()
            vodFavoriteBeanList.isNotEmpty()
        }
    }

}
