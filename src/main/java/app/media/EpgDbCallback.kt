/*
 * Handles the outcome of fetching epg.db.zip. On success it replaces the EPG box contents with
 * programmes from LocalContentDao and stores the md5 under the db name in shared preferences; on
 * failure it only logs.
 */
package app.media

import android.content.Context
import android.util.Log
import app.data.ContentStore
import app.data.LocalContentDao
import com.google.chuangke.MyApplication
import network.DbCallback

/**
 * epg.db: its programmes replace those in the store; the md5 is kept only when they were read.
 */
class EpgDbCallback : DbCallback("epg.db.zip") {
    override fun onSuccess(md5: String) {
        // A null load returns before removeAll, so the programmes already in the box stay.
        val epgs = LocalContentDao.instance!!.loadEpgs() ?: return
        val epgBox = ContentStore.getInstance().epgBox
        epgBox.removeAll()
        epgBox.put(epgs)
        // commit writes the preference synchronously on the calling thread.
        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .edit().putString(dbName, md5).commit()
    }

    override fun onFailure(message: String) {
        Log.e("EpgDbCallback", message)
    }
}
