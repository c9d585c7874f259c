/*
 * Reads the app's local SQLite files other.db, epg.db and vod.db read-only and turns their rows
 * into lists of ChannelBean, TagBean, VodBean, VodTagBean, VodItemBean and EpgBean, and copies vod
 * descriptions into an ObjectBox store as InfoBean records. Each loader follows one pattern: open
 * the file from a path fixed in the companion object, keep the handle in the matching field, walk
 * a cursor into a new list, and close the handle in finally. When reading fails, the loader blanks
 * that file's ".zip" entry in the "traveler_cfg_data" preferences and returns null. So null means
 * failure, while an empty list means an empty table. Callers reach the loaders through the lazily
 * created shared instance.
 */
package app.data

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.util.AppHelper
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.InfoBean_
import com.google.chuangke.entity.TagBean
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.entity.VodTagBean

class LocalContentDao {

    /**
     * Handle for other.db, reassigned by each of the four loaders that read it and closed in their
     * finally blocks, so after any call it holds a closed database.
     */
    var otherDB: SQLiteDatabase? = null
    /**
     * Handle for epg.db, set and closed only by loadEpgs.
     */
    var epgDB: SQLiteDatabase? = null
    var videoDB: SQLiteDatabase? = null

    @SuppressLint("Range")
    fun loadChannels(): ArrayList<ChannelBean>? {
        val result = ArrayList<ChannelBean>()
        // Opening happens before the try, so a missing or unreadable file throws to the caller
        // instead of clearing the preference and returning null.
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(otherDbPath, null, SQLiteDatabase.OPEN_READONLY)
        otherDB = db
        try {
            // Columns are looked up by name, and the Range lint warning on these reads is
            // suppressed. getColumnIndex gives -1 for an absent column, the read then throws, and
            // the catch returns null.
            db!!.rawQuery("select unid,id,name,channelNumber,tags,intOrder,playback,countryCode,uid,wid,provider from channel", null).use { c ->
            while (c.moveToNext()) {
                val unid = c.getLong(c.getColumnIndex("unid"))
                val id = c.getLong(c.getColumnIndex("id"))
                val name = c.getString(c.getColumnIndex("name"))
                val channelNumber = c.getInt(c.getColumnIndex("channelNumber"))
                val tags = c.getString(c.getColumnIndex("tags"))
                val intOrder = c.getInt(c.getColumnIndex("intOrder"))
                val playback = c.getInt(c.getColumnIndex("playback"))
                val countryCode = c.getString(c.getColumnIndex("countryCode"))
                val uid = c.getString(c.getColumnIndex("uid"))
                val wid = c.getString(c.getColumnIndex("wid"))
                val provider = c.getString(c.getColumnIndex("provider"))
                val item = ChannelBean()
                // The table's unid becomes the bean id, while the table's id goes to channelId.
                item.id = unid
                item.channelId = id
                item.name = name
                item.channelNumber = channelNumber
                item.tags = tags
                item.intOrder = intOrder
                item.playback = playback
                item.countryCode = countryCode
                item.uid = uid
                item.wid = wid
                item.provider = provider
                // pinyin gets the converted name joined with an empty separator; the next call
                // passes "-_-#" so that syllables can be split apart.
                item.pinyin = AppHelper.toPinyin(name, "")
                // initials: first letter of each pinyin syllable
                var initials = AppHelper.toPinyin(name, "-_-#")!!
                val syllables = initials.split("-_-#")
                initials = ""
                for (syllable in syllables) {
                    // An empty segment (an empty name) adds nothing. Example: "ab-_-#cd" splits
                    // into ["ab", "cd"], so pinyin2 becomes "ac".
                    initials += syllable.take(1)
                }
                item.pinyin2 = initials
                result.add(item)
            }
            }
        } catch (e: Exception) {
            // Any failure in the query or mapping blanks the "other.db.zip" entry and commits it
            // synchronously before returning null, and rows already read are dropped.
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("other.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            // Runs on success and on failure, including after the return inside catch.
            otherDB?.close()
        }
        return result
    }

    @SuppressLint("Range")
    fun loadTags(): ArrayList<TagBean>? {
        val result = ArrayList<TagBean>()
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(otherDbPath, null, SQLiteDatabase.OPEN_READONLY)
        otherDB = db
        try {
            // TagBean is built through its constructor in select order: id, name, intOrder,
            // passwordAccess.
            db!!.rawQuery(" select a.id,a.name,a.intOrder,a.passwordAccess from tag a", null).use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(c.getColumnIndex("id"))
                val name = c.getString(c.getColumnIndex("name"))
                val intOrder = c.getInt(c.getColumnIndex("intOrder"))
                val passwordAccess = c.getInt(c.getColumnIndex("passwordAccess"))
                val item = TagBean(id, name, intOrder, passwordAccess)
                result.add(item)
            }
            }
        } catch (e: Exception) {
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("other.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            otherDB?.close()
        }
        return result
    }

    fun loadVods(): ArrayList<VodBean>? {
        val vods = ArrayList<VodBean>()
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(otherDbPath, null, SQLiteDatabase.OPEN_READONLY)
        otherDB = db
        try {
            // Unlike the name-based loaders, the reads here and in the vodCategory, vodItem and
            // vodDescription queries use column positions, so adding or reordering select columns
            // means changing the reads as well.
            db!!.rawQuery("select channelId,name,category,smallLogo,intOrder from vod", null).use { c ->
            while (c.moveToNext()) {
                var column = 0
                val vodBean = VodBean()
                // Positional reads: column must advance in the exact order of the select list. Here
                // channelId goes to id, category to tags and smallLogo to image.
                vodBean.id = c.getLong(column++)
                val name = c.getString(column++)
                vodBean.name = name
                vodBean.tags = c.getString(column++)
                // A title in a "Series " category is a series (itemType 1), as the Movies page drops those categories.
                vodBean.itemType = if (vodBean.tags?.contains("\"name\":\"Series ") == true) 1 else 0
                vodBean.image = c.getString(column++)
                vodBean.intOrder = c.getInt(column++)
                vodBean.pinyin = AppHelper.toPinyin(name, "")
                // Same initials derivation as in loadChannels, applied to the vod name.
                var initials = AppHelper.toPinyin(name, "-_-#")!!
                val syllables = initials.split("-_-#")
                initials = ""
                for (syllable in syllables) {
                    initials += syllable.take(1)
                }
                vodBean.pinyin2 = initials
                vods.add(vodBean)
            }
            }
        } catch (e: Exception) {
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("other.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            otherDB?.close()
        }
        return vods
    }

    fun loadVodTags(): ArrayList<VodTagBean>? {
        val result = ArrayList<VodTagBean>()
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(otherDbPath, null, SQLiteDatabase.OPEN_READONLY)
        otherDB = db
        try {
            db!!.rawQuery(" select tagId,name,intOrder from vodCategory ", null).use { c ->
            while (c.moveToNext()) {
                var column = 0
                // Positional reads in select order tagId, name, intOrder, where tagId becomes the
                // VodTagBean id.
                val id = c.getLong(column++)
                val name = c.getString(column++)
                val intOrder = c.getInt(column++)
                val item = VodTagBean(id, name, intOrder)
                result.add(item)
            }
            }
        } catch (e: Exception) {
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("other.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            otherDB?.close()
        }
        return result
    }

    @Synchronized // videoDB is shared with cacheVodInfos, which LiveService runs at the same time
    fun loadVodItems(): ArrayList<VodItemBean>? {
        val result = ArrayList<VodItemBean>()
        // Reads vod.db rather than other.db, through the private videoDbPath.
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(videoDbPath, null, SQLiteDatabase.OPEN_READONLY)
        videoDB = db
        try {
            // The select order fixes column: channelId becomes vodId and subTitle becomes name.
            db!!.rawQuery("select id,channelId,subTitle,uid,duration,sourceType,captions,wid from vodItem", null).use { c ->
            while (c.moveToNext()) {
                var column = 0
                val item = VodItemBean()
                item.id = c.getLong(column++)
                item.vodId = c.getLong(column++)
                item.name = c.getString(column++)
                item.uid = c.getString(column++)
                item.duration = c.getLong(column++)
                item.sourceType = c.getInt(column++)
                item.captions = c.getString(column++)
                item.wid = c.getString(column++)
                result.add(item)
            }
            }
        } catch (e: Exception) {
            // vod.db failures here clear the "vod.db.zip" preference.
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("vod.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            videoDB?.close()
        }
        return result
    }

    /**
     * Copies each vodDescription row into the InfoBean box, keyed by the vod's channelId. It
     * returns nothing, so callers cannot tell success from failure.
     */
    @Synchronized
    fun cacheVodInfos() {
        val infos = ArrayList<InfoBean>()
        // Assigned straight to the shared field. If opening throws, the query below is never
        // built, and the exception reaches the caller.
        videoDB = SQLiteDatabase.openDatabase(videoDbPath, null, SQLiteDatabase.OPEN_READONLY)
        val store = AppHelper.store
        val infoBox = store.boxFor(InfoBean::class.java)
        val query = infoBox.query().run {
            greater(InfoBean_.id, 0L)
            build()
        }
        try {
            videoDB!!.rawQuery("select channelId,description from vodDescription", null).use { c ->
            while (c.moveToNext()) {
                var column = 0
                val id = c.getLong(column++)
                val info = c.getString(column++)
                val infoBean = InfoBean()
                infoBean.id = id
                infoBean.info = info
                infos.add(infoBean)
            }
            }
            // All rows are stored in one put after the cursor is exhausted, so a failure while
            // reading stores nothing from this run.
            infoBox.put(infos)
        } catch (e: Exception) {
            // Failures clear "vod.db.zip", the same key loadVodItems uses, and are otherwise
            // swallowed after the stack trace is printed.
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("vod.db.zip", "")
                .commit()
            e.printStackTrace()
        } finally {
            // Closes the built query and the database on every exit from the try.
            query.close()
            videoDB?.close()
        }
    }

    @SuppressLint("Range")
    fun loadEpgs(): ArrayList<EpgBean>? {
        val result = ArrayList<EpgBean>()
        // Reads epg.db with the same name-based column lookups as loadChannels.
        val db: SQLiteDatabase? = SQLiteDatabase.openDatabase(epgDbPath, null, SQLiteDatabase.OPEN_READONLY)
        epgDB = db
        try {
            db!!.rawQuery(" select a.id,a.channelId,a.name,a.description,a.beginTime,a.endTime from epg a", null).use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(c.getColumnIndex("id"))
                val channelId = c.getInt(c.getColumnIndex("channelId"))
                val name = c.getString(c.getColumnIndex("name"))
                val description = c.getString(c.getColumnIndex("description"))
                val beginTime = c.getInt(c.getColumnIndex("beginTime"))
                val endTime = c.getInt(c.getColumnIndex("endTime"))
                val item = EpgBean()
                item.id = id
                item.channelId = channelId
                item.name = name
                item.description = description
                item.beginTime = beginTime
                item.endTime = endTime
                result.add(item)
            }
            }
        } catch (e: Exception) {
            // A failure here clears only "epg.db.zip", leaving the other two file entries
            // untouched.
            MyApplication.context
                .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .edit()
                .putString("epg.db.zip", "")
                .commit()
            e.printStackTrace()
            return null
        } finally {
            epgDB?.close()
        }
        return result
    }

    companion object {
        /**
         * Created on the first read of instance and reused afterward. The private setter leaves
         * the getter as the only writer.
         */
        @JvmStatic
        var instance: LocalContentDao? = null
            get() {
                if (field == null) {
                    field = LocalContentDao()
                }
                return field
            }
            private set

        /**
         * These paths resolve once, when the companion object is first used, so
         * MyApplication.context must already be set by then. getDatabasePath maps each name to a
         * file in the app's databases directory.
         */
        val otherDbPath: String = MyApplication.context.getDatabasePath("other.db").path
        val epgDbPath: String = MyApplication.context.getDatabasePath("epg.db").path
        /**
         * Private, so vod.db is reached only through loadVodItems and cacheVodInfos.
         */
        private val videoDbPath: String = MyApplication.context.getDatabasePath("vod.db").path
    }
}
