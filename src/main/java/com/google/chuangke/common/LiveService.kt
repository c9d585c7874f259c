/*
 * Runs a chain of database sync requests when the service is started. The other.db.zip request
 * goes out on a background task, and only its success triggers the epg.db.zip and vod.db.zip
 * requests, a load-complete event and a vod cache refresh. Each request sends the checksum last
 * saved under that database's name in the traveler_cfg_data preferences, or an empty string if
 * none was saved.
 */
package com.google.chuangke.common

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import org.greenrobot.eventbus.EventBus
import app.media.AppUtils
import app.media.EpgDbCallback
import app.media.BackgroundTasks
import app.media.VodDbCallback
import app.data.ContentStore
import network.DbCallback
import network.RequestClient

class LiveService : Service() {
    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("LiveService", "0")
        BackgroundTasks.instance.submit(Runnable {
            // Request the other.db.zip database, sending the stored checksum
            val md5 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("other.db.zip", "")
            val params = JSONObject()
            params.put("db", "other.db.zip")
            params.put("md5", md5)
            RequestClient.getInstance().request("getdata", params, DbSyncTask(this))
        })
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the sync chain runs again.
        return Service.START_REDELIVER_INTENT
    }

    class DbSyncTask(val outer: LiveService) : DbCallback("other.db.zip") {
        /**
         * md5 is the checksum reported for the data just received. The two requests and the event
         * below run whether or not the import worked.
         */
        override fun onSuccess(md5: String) {
            // The new checksum is kept only when the downloaded database was imported
            if (ContentStore.getInstance().refreshStore()) {
                val context = MyApplication.context
                context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                    putString("other.db.zip", md5)
                }.commit()
            }
            val epgMd5 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("epg.db.zip", "")
            val params = JSONObject()
            params.put("db", "epg.db.zip")
            params.put("md5", epgMd5)
            RequestClient.getInstance().request("getdata", params, EpgDbCallback())
            val vodMd5 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("vod.db.zip", "")
            // The same params object is reused. put replaces both keys, so this request carries
            // the vod name and checksum.
            params.put("db", "vod.db.zip")
            params.put("md5", vodMd5)
            RequestClient.getInstance().request("getdata", params, VodDbCallback())
            // Posted right after the two requests are issued.
            EventBus.getDefault().post(LoadInfoEvent(LoadInfo.COMPLETE))
            AppUtils.refreshVodCache()
        }

        /**
         * Only logs, so a failed other.db.zip sync sends neither follow-up request nor the
         * completion event.
         */
        override fun onFailure(message: String) {
            Log.e("LiveService", "-3")
        }
    }
}
