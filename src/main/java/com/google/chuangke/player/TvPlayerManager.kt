/*
 * Wraps the TVCore engine in a lazily created singleton. The constructor registers a
 * TvEngineListener and builds an auth URL from Config's base URL. It passes the stored token as
 * the username, sets the running mode and starts the BrSi service. For matching IP info it also
 * picks a DNS-over-HTTPS endpoint. Callers set streamUrl and then call startPlayback. stopPlayback
 * uses the stopped flag so that the engine is stopped at most once per start.
 */
package com.google.chuangke.player

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.i18n.langs.BrSi
import com.tvbus.engine.TVCore
import app.doh.DohConfig
import gojson.gojson.Gojson

/**
 * Android TV 播放管理类，封装 [TVCore] 的接口。
 */
class TvPlayerManager {
    val tvCore: TVCore = TVCore.getInstance()
    @JvmField val streamInfo: StreamInfo = StreamInfo()

    var streamUrl: String? = null
    /**
     * Set to false only by a start with a non-null URL, and set to true by the first stopPlayback
     * after it.
     */
    @JvmField var stopped: Boolean = false

    /**
     * 获取单例。
     */
    companion object {
        @JvmField var instance: TvPlayerManager? = null
        @JvmStatic
        fun getInstance(): TvPlayerManager {
            // The instance is created under the class lock on the first call, and later calls
            // return it.
            if (instance == null) {
                synchronized(TvPlayerManager::class.java) {
                    if (instance == null) {
                        instance = TvPlayerManager()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun postToMainThread(runnable: Runnable) {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    init {
        // 设置事件监听器
        tvCore.setTVListener(TvEngineListener(this))
        val authUrl = StringBuffer(Config.getInstance().baseUrl)
        authUrl.insert(authUrl.indexOf("."), "_auth").append("v1/auth")
        val token =
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("token", "")
        val ipInfo =
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("ip", "{}")
        // DoH is configured only when the stored ip JSON text contains both "Singapore" and "SG".
        if (ipInfo != null && ipInfo.contains("Singapore") && ipInfo.contains("SG")) {
            var url = ""
            val dohIndex = Gojson.getFastDohIndex()
            // Indexes 1 to 3 select specific resolvers, and any other value falls back to the last
            // one.
            if (dohIndex == 1L) {
                url = "https://1.1.1.1/dns-query"
            } else if (dohIndex == 2L) {
                url = "https://9.9.9.9:5053/dns-query"
            } else if (dohIndex == 3L) {
                url = "https://185.222.222.222/dns-query"
            } else {
                url = "https://8.8.8.8/dns-query"
            }
            // The same URL goes to both DohConfig and the engine option, so the two resolvers
            // agree.
            DohConfig.setUrl(url)
            tvCore.setOption("doh_url", url)
        }
        tvCore.setAuthUrl(authUrl.toString())
        tvCore.setUsername(token)
        tvCore.setPassword("YOUR_PASSWORD")
        tvCore.setRunningMode(1)
        MyApplication.context
            .startService(
                Intent(
                    MyApplication.context,
                    BrSi::class.java
                )
            )
    }

    fun startPlayback() {
        // A "-1" URL never starts the engine. Instead it posts a main-thread task now and another
        // 2 s later, both on the main looper (this also runs on the engine's thread).
        if ("-1" == streamUrl) {
            postToMainThread(PlayerStopRunnable(0))
            Handler(Looper.getMainLooper()).postDelayed(StreamEngineRunnables(0), 2000)
        } else {
            // A null URL starts nothing and leaves stopped unchanged.
            streamUrl?.let {
                tvCore.start(it)
                stopped = false
            }
        }
    }

    fun stopPlayback() {
        // A repeated stop returns early without calling tvCore.stop again.
        if (stopped) {
            return
        }
        stopped = true
        tvCore.stop()
    }
}
