/*
 * Applies a downloaded VOD database: it reads its items, swaps them into the object store,
 * rebuilds the info cache and records the md5 last.
 */
package app.media

import android.content.Context
import android.util.Log
import app.data.ContentStore
import app.data.LocalContentDao
import com.google.chuangke.MyApplication
import network.DbCallback

/**
 * vod.db: its episodes replace those in the store and the descriptions are cached again; the md5
 * is kept only when the episodes were read.
 */
class VodDbCallback : DbCallback("vod.db.zip") {
    override fun onSuccess(md5: String) {
        // A null read returns here, so the store, the cache and the saved md5 stay as they were;
        // an empty list still clears the store.
        val items = LocalContentDao.instance!!.loadVodItems() ?: return
        val vodItemBox = ContentStore.getInstance().vodItemBox
        vodItemBox.removeAll()
        vodItemBox.put(items)
        LocalContentDao.instance!!.cacheVodInfos()
        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .edit().putString(dbName, md5).commit()
    }

    override fun onFailure(message: String) {
        Log.e("VodDbCallback", message)
    }
}
