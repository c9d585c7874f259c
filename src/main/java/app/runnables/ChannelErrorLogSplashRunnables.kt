/*
 * Runs one of two posted steps chosen by id: it either sends a channel error log with its reply
 * ignored, or leaves the splash for the login screen.
 */
package app.runnables

import android.content.Intent
import app.media.SilentCallback
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.SplashActivity
import network.RequestClient

/**
 * id 11 sends a channel error log (target is its JSON), id 13 sends the splash to the login page
 * when the test login is refused.
 */
class ChannelErrorLogSplashRunnables(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            11 -> RequestClient.getInstance().post("errorlog", target as JSONObject, SilentCallback())

            else -> {
                // Every id other than 11 lands here, so target must then be a SplashActivity;
                // finish removes the splash from the back stack.
                val activity = target as SplashActivity
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
        }
    }
}
