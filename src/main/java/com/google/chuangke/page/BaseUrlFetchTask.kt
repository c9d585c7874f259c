/*
 * Resolves a base host for one index: reads a JSON array string from NativeLib, takes field "s" of
 * its first object and broadcasts it as a BaseUrlEvent, reporting an empty or "-1" result through
 * DohConfig.
 */
package com.google.chuangke.page

import android.text.TextUtils
import app.media.BaseUrlEvent
import com.alibaba.fastjson.JSONArray
import com.google.chuangke.MyApplication
import com.wochuang.json.NativeLib
import app.doh.DohConfig

class BaseUrlFetchTask(private val index: Int) : Runnable {
    override fun run() {
        val context = MyApplication.context
        val base = NativeLib.getBase(context, index)
        if (!TextUtils.isEmpty(base) && base != "-1") {
            // The array must hold at least one object, because only element 0 is read.
            val jsonArray = JSONArray.parseArray(base)
            val jsonObject = jsonArray.getJSONObject(0)
            val host = jsonObject.getString("s")
            org.greenrobot.eventbus.EventBus.getDefault().post(BaseUrlEvent(host))
        } else {
            DohConfig.report("getBaseUrl")
        }
    }
}
