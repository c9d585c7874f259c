/*
 * Handles the server's reply to a check made from the splash screen. The body goes through
 * NativeLib.getResponseData and is then parsed as JSON, and the reData object decides the next
 * step. A code other than 1 shows an error on the UI thread. An enable of 1 posts a TEST_LOGIN
 * LoadInfoEvent, and any other value opens LoginActivity and closes the splash.
 */
package com.google.chuangke.page

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.wochuang.json.NativeLib
import app.doh.DohConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SplashEnableCheckCallback(private val activity: SplashActivity): Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        val json: JSONObject?
        try {
            val bytes = response.body!!.string()
            val jsonOrigin = NativeLib.getResponseData(activity, bytes)
            json = JSON.parseObject(jsonOrigin)
        } catch (e: Exception) {
            DohConfig.log("api接口返回异常:${call.request().url}")
            return
        }
        if (json == null) return
        // A missing code reads as null, which also takes this error path.
        if (json.getInteger("code") != 1) {
            val msg = json.getJSONObject("reData").getString("msg")
            activity.runOnUiThread(app.runnables.LiveStartErrorRunnables(7, activity, msg))
            return
        }
        val reData = json.getString("reData")
        val reDate = JSON.parseObject(reData)
        val enable = reDate.getInteger("enable")
        // A missing enable is null, so it falls through to the login screen.
        if (enable == 1) {
            org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.TEST_LOGIN))
        } else {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        }
    }
}
