/*
 * Stores the token the server returns, then moves the splash flow on by posting a GET_USER_INFO
 * LoadInfoEvent. Network failures are ignored and unreadable bodies are logged with the request
 * URL. A code other than 1, or a missing code, runs ChannelErrorLogSplashRunnables with 13 on the
 * UI thread instead.
 */
package com.google.chuangke.page

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.wochuang.json.NativeLib
import app.doh.DohConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SplashSaveTokenCallback(private val activity: SplashActivity): Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        val json: JSONObject?
        try {
            val contents = response.body!!.string()
            val j = NativeLib.getResponseData(activity, contents)
            json = JSON.parseObject(j)
        } catch (e: Exception) {
            val msg = "api接口返回异常:${call.request().url}"
            DohConfig.log(msg)
            return
        }
        if (json == null) return
        if (json.getInteger("code") != 1) {
            activity.runOnUiThread(app.runnables.ChannelErrorLogSplashRunnables(activity, 13))
            return
        }
        val reData = json.getString("reData")
        val reDate = JSON.parseObject(reData)
        val t = reDate.getString("token")
        val p = activity.getSharedPreferences("traveler_cfg_data", 0)
        // The token is saved with commit before the event is posted, so it is stored by the time
        // the next step runs.
        p.edit().putString("token", t).commit()
        org.greenrobot.eventbus.EventBus.getDefault().post(com.google.chuangke.page.LoadInfoEvent(com.google.chuangke.page.LoadInfo.GET_USER_INFO))
    }
}
