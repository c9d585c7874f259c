/*
 * Resolves a base URL for one index and stores it in Config only if none is set yet, then posts a
 * CHECK_VERSION load event; an empty or "-1" result does nothing.
 */
package com.google.chuangke.page

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.google.chuangke.common.Config
import com.wochuang.json.NativeLib
import java.util.concurrent.locks.ReentrantLock

class BaseUrlLockTask(private val activity: SplashActivity, private val index: Int, private val lock: ReentrantLock) : Runnable {
    override fun run() {
        val base = NativeLib.getBase(activity, index)
        if (!TextUtils.isEmpty(base) && base != "-1") {
            val jsonArray = JSONArray.parseArray(base)
            val jsonObject = jsonArray.getJSONObject(0)
            val baseUrl = jsonObject.getString("s")
            // When several of these tasks share the same lock, the first to take it while baseUrl
            // is still null wins and the rest leave the value untouched.
            lock.lock()
            if (Config.getInstance().baseUrl != null) {
                lock.unlock()
            } else {
                Config.getInstance().baseUrl = baseUrl
                org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_VERSION))
                lock.unlock()
            }
        }
    }
}
