/*
 * Groups app-wide actions behind one instance, created on first access to InstanceHolder. exit is
 * the only instance method; the companion functions either call it or do separate work.
 * refreshVodCache and recordVodPlay hand their work to the background pool or the request client
 * and return at once. showError posts a dialog runnable to the UI thread and passes it the shared
 * instance.
 */
package app.media

import android.app.Activity
import android.os.Process
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.player.LibtvcarManager
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvPlayerManager
import app.data.LocalContentDao
import network.RequestClient

/**
 * App-wide actions: end the app, rebuild the VOD cache, show a blocking error, record a VOD play.
 */
class AppUtils private constructor() {

    /**
     * Stops the live and VOD engines and the player, then ends the process.
     */
    fun exit() {
        // All three stops share one try, so an exception from an earlier stop skips the later
        // ones. killProcess below runs regardless.
        try {
            TvPlayerManager.getInstance().stopPlayback()
            PlayerController.getInstance().stop()
            LibtvcarManager.getInstance().release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The process ends here, so code a caller places after exit() does not run.
        Process.killProcess(Process.myPid())
    }

    object InstanceHolder {
        @JvmField
        val INSTANCE = AppUtils()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AppUtils = InstanceHolder.INSTANCE

        @JvmStatic
        fun releaseAll() {
            InstanceHolder.INSTANCE.exit()
        }

        /**
         * Rebuilds the VOD descriptions from vod.db in the background.
         */
        @JvmStatic
        fun refreshVodCache() {
            BackgroundTasks.submit(Runnable {
                try {
                    // The !! throws when LocalContentDao.instance has not been set yet. That
                    // exception is caught below like any other and only printed.
                    LocalContentDao.instance!!.cacheVodInfos()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }

        /**
         * A dialog with the message and an Exit button, on the UI thread.
         */
        @JvmStatic
        fun showError(activity: Activity, msg: String?) {
            activity.runOnUiThread(app.runnables.ErrorDialogRunnable(activity, 1, msg, InstanceHolder.INSTANCE))
        }

        /**
         * Reports a VOD play to the server's operation log.
         */
        @JvmStatic
        fun recordVodPlay(bean: VodItemBean) {
            val optData = JSONObject()
            optData["vodId"] = bean.vodId
            optData["vodItemId"] = bean.id
            optData["name"] = bean.name
            optData["duration"] = 0
            val postData = JSONObject()
            postData["optType"] = "vod"
            // The id is the hash of the name followed by the current milliseconds. For example,
            // name "A" at time 1000 hashes the string "A1000", so replays of one item differ in id
            // unless they fall in the same millisecond.
            postData["id"] = (bean.name + System.currentTimeMillis()).hashCode()
            // optData is sent as a JSON string inside postData, not as a nested object.
            postData["optData"] = optData.toJSONString()
            RequestClient.getInstance().post("operationlog", postData, SilentCallback())
        }
    }
}
