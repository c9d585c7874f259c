/*
 * Wraps the native Libtvcar stream engine as a lazily created singleton. Construction attaches a
 * TvStreamListener bound to the manager and sets the engine's auth address, username, password
 * and, for some stored regions, a DNS-over-HTTPS option. start records the address and position,
 * then startStream initializes the engine, starts a worker thread and opens the stream; release
 * stops it and clears the record. scheduleRetry turns an engine status into an EventBus
 * PlayerStatusEvent and, for failures, a main-thread SourceErrorRunnable.
 */
package com.google.chuangke.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import io.binstream.libtvcar.Libtvcar
import app.media.PlayerStatusEvent

class LibtvcarManager {

    /**
     * Set by start and reset to 0 by release, together with streamUrl.
     */
    @JvmField var startPosition: Long = 0
    @JvmField var streamUrl: String? = null

    init {
        Libtvcar.setListener(TvStreamListener(this))
        // the auth host is the API host with "_auth" added before its first dot
        val authUrl = StringBuffer(Config.getInstance().baseUrl)
        authUrl.insert(authUrl.indexOf("."), "_auth").append("v1/auth")
        // A missing token gives an empty username, not null.
        val username = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .getString("token", "")
        val ipInfo = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .getString("ip", "{}")
        // The DoH option is set only when the stored ip text contains both "Singapore" and "SG";
        // the default "{}" matches neither.
        if (ipInfo != null && ipInfo.contains("Singapore") && ipInfo.contains("SG")) {
            Libtvcar.setOption("doh_url", "https://dns.google/dns-query")
        }
        Libtvcar.setAuthURL(authUrl.toString())
        Libtvcar.setUsername(username)
        Libtvcar.setPassword("YOUR_LIBTVCAR_PASSWORD")
    }

    companion object {
        private var instance: LibtvcarManager? = null

        @JvmStatic
        fun getInstance(): LibtvcarManager {
            if (instance == null) {
                synchronized(LibtvcarManager::class.java) {
                    if (instance == null) {
                        instance = LibtvcarManager()
                    }
                }
            }
            // Built once under the class lock; every later call returns that manager, so the
            // engine setup in init runs once.
            return instance!!
        }

        @JvmStatic
        fun runOnMain(runnable: Runnable) {
            // A new Handler is made per call, and the runnable always runs later on the main
            // thread, never inline.
            Handler(Looper.getMainLooper()).post(runnable)
        }

        @JvmStatic
        fun startStream(channelId: String?) {
            // A non-zero init result returns silently, so neither the worker thread nor start
            // runs.
            if (Libtvcar.init() != 0L) return
            Thread(StreamEngineRunnables(1)).start()
            Libtvcar.start(channelId)
        }
    }

    /** Plays a VOD or catch-up address from position ms. */
    fun start(url: String?, position: Long) {
        streamUrl = url
        startPosition = position
        // The address itself is passed on as the channel id.
        startStream(url)
    }

    /** Stops the engine's stream and forgets it. */
    fun release() {
        Libtvcar.stop()
        streamUrl = null
        startPosition = 0
    }

    fun releaseNative() {
        release()
    }

    fun scheduleRetry(status: Int) {
        // a negative status is a failure; the wait grows with its size
        if (status < 0) {
            // For example, status -2 waits 2*3+7 = 13 and status -10 waits 37.
            val wait = Math.abs(status) * 3 + 7
            org.greenrobot.eventbus.EventBus.getDefault().post(PlayerStatusEvent(wait, 0))
            runOnMain(app.runnables.SourceErrorRunnable(this, wait, 1))
        } else {
            // Zero and positive statuses all post the same fixed event, 1 and 0, and schedule
            // nothing.
            org.greenrobot.eventbus.EventBus.getDefault().post(PlayerStatusEvent(1, 0))
        }
    }
}
