package com.google.chuangke.util

import com.alibaba.fastjson.JSONObject
import app.media.SilentCallback
import network.RequestClient

/**
 * Tells the server (`userstats`) which user watches which channel.
 */
class UserStatsTask(private val userId: Int?, private val channelId: Long?) : Runnable {
    override fun run() {
        val params = JSONObject()
        params["userId"] = userId
        params["channelId"] = channelId
        params["time"] = System.currentTimeMillis() / 1000
        RequestClient.getInstance().post("userstats", params, SilentCallback())
    }
}
