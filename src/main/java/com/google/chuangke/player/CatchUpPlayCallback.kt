/*
 * Turns the server's catch-up reply into playback. After the code check, the content id from
 * reData.msg and the stored token go to NativeLib.getVodUrlById. The resulting URL is posted with
 * the EPG entry to PlayEpgTask, mode 1, on the main looper. Network errors and refused replies are
 * shown through DohConfig.show.
 */
package com.google.chuangke.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.wochuang.json.NativeLib
import app.playback.PlayEpgTask
import network.ApiCallback
import app.doh.DohConfig

/**
 * Answer of the `playback` request for a past programme of the guide (catch-up), played through
 * PlayEpgTask. A response succeeds only when code is exactly 1. In that case reData.msg holds the content id,
 * and otherwise it is shown as the message.
 */
class CatchUpPlayCallback(val epg: EpgBean, val activity: MainActivity) : ApiCallback() {
    override fun onError(err: String) {
        DohConfig.show(err)
    }

    override fun onResponse(obj: JSONObject) {
        val code = obj.getInteger("code")
        if (code == null || code != 1) {
            // reData must be present here, since getJSONObject's result is used directly.
            DohConfig.show(obj.getJSONObject("reData").getString("msg"))
            return
        }
        val contentId: String? = obj.getJSONObject("reData").getString("msg")
        // A null or empty id ends the handling silently: nothing is shown and nothing plays.
        if (TextUtils.isEmpty(contentId)) return
        // The token is null if none was stored, and it is passed on as is.
        val token = MyApplication.context.
            getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .getString("token", null);
        val vodUrl = NativeLib.getVodUrlById(
            MyApplication.context,
            contentId,
            token
        )
        // Playback starts from a task posted to the main looper.
        Handler(Looper.getMainLooper()).post(PlayEpgTask(activity, vodUrl, epg, 1))
    }
}
