/*
 * Runs, chosen by id, either a fire-and-forget VOD error log post or, for any other id, the
 * blocking load-failure dialog on the splash.
 */
package app.runnables

import app.media.AppUtils
import app.media.SilentCallback
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.ResultInfo
import com.google.chuangke.page.SplashActivity
import network.RequestClient

/**
 * id 9 sends a VOD error log (target is its JSON), id 11 stops the splash when the device's
 * country is unknown.
 */
class VodErrorLogSplashRunnables(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            // target must be the JSONObject to send; the reply goes to SilentCallback and is
            // ignored.
            9 -> RequestClient.getInstance().post("voderrorlog", target as JSONObject, SilentCallback())

            else -> AppUtils.showError(target as SplashActivity, ResultInfo.LOAD_INFO_FAIL.msg)
        }
    }
}
