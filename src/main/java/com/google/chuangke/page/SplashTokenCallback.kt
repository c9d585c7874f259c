/*
 * Processes the token response on the splash screen. On success the token is saved through
 * AppHelper and a GET_USER_INFO event follows. On a code other than 1, or a missing code, the
 * device identifiers are reported with a logdeviceinfo request and a CHECK_TESTABLE event is
 * posted instead. Transport failures do nothing, and unreadable bodies are only logged.
 */
package com.google.chuangke.page

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.wochuang.json.DeviceIdUtil
import com.wochuang.json.NativeLib
import app.doh.DohConfig
import network.RequestClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.util.AppHelper
import java.io.IOException

class SplashTokenCallback(private val activity: SplashActivity): Callback {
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
            // This json shadows the parsed response and carries only cpuId, sn and mac for the
            // report.
            val json = JSONObject()
            json["cpuId"] = DeviceIdUtil.getCPUId()
            json["sn"] = DeviceIdUtil.getSN()
            json["mac"] = DeviceIdUtil.getMac()
            RequestClient.getInstance().request("logdeviceinfo", json, AppHelper)
            org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_TESTABLE))
            return
        }
        val reData = json.getString("reData")
        val reDate = JSON.parseObject(reData)
        val t = reDate.getString("token")
        // The token is saved before the event is posted, so it is already stored when any
        // subscriber runs.
        AppHelper.savePref(activity, "token", t)
        org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_USER_INFO))
    }
}
