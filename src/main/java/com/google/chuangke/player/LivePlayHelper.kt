/*
 * Starts live channel playback through a process-wide singleton. playChannel decides whether a
 * request is new, shows the channel info dialog, and replaces any pending start with a
 * DelayedPlayTask that the shared Timer runs 500 ms later. That task releases the player and posts
 * a status event. It logs the operation and records watch history. It then resolves a stream URL
 * through one of two native paths, falling back to a plain lookup. Failures post status events,
 * while success posts a start runnable to the main thread. Config holds the current channel, page
 * index and mute state that the guard reads and the task writes.
 */
package com.google.chuangke.player

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.menu.PlayerReleaseRunnable
import com.google.chuangke.util.UserStatsTask
import com.wochuang.json.NativeLib
import app.data.ContentStore
import gojson.gojson.Gojson
import kotlin.jvm.internal.Ref
import app.media.PlayerStatusEvent
import app.media.SilentCallback
import network.RequestClient
import java.util.Timer

/**
 * 辅助音视频播放的类。
 */
class LivePlayHelper {

    /**
     * Holds the most recently scheduled start; each accepted call cancels it and installs a new
     * one.
     */
    internal var pendingTask: DelayedPlayTask? = null
    /**
     * Forces the first call past the same-channel check.
     */
    var firstPlay = true

    /**
     * The holder object is initialised on first access, which creates the single instance lazily.
     */
    object InstanceHolder {

        val INSTANCE = LivePlayHelper()
    }

    companion object {
        @JvmStatic
        fun getInstance(): LivePlayHelper = InstanceHolder.INSTANCE
    }

    /**
     * One Timer thread runs all start tasks in sequence, off the main thread.
     */
    val timer = Timer()

    fun playChannel(channel: ChannelBean, isWatchHistory: Boolean) {
        // A call goes through on the first play, when pageIndex is not 0, when the channel id
        // differs from Config's channel, or when muted. Re-selecting the current channel on page 0
        // while unmuted does nothing.
        if (firstPlay || Config.getInstance().pageIndex != 0
            || channel.id != Config.getInstance().channel?.id
            || Config.getInstance().muted
        ) {
            if (Config.getInstance().muted) {
                Config.getInstance().muted = false
            }
            firstPlay = false
            // The dialog appears only when a player view exists and its context is an Activity.
            val playerView = PlayerController.getInstance().playerView
            if (playerView != null) {
                val context = playerView.context
                if (context is Activity) {
                    ChannelInfoDialogHelper.Holder.instance.show(context, channel)
                }
            }
            // Cancelling stops a task that has not yet fired, so rapid calls within 500 ms leave
            // only the last one to run; a task already running is not interrupted.
            pendingTask?.cancel()
            pendingTask = DelayedPlayTask {
                // The task runs on the Timer thread, so the player release is posted to the main
                // looper.
                Handler(Looper.getMainLooper()).post(PlayerReleaseRunnable(1))
                org.greenrobot.eventbus.EventBus.getDefault().post(PlayerStatusEvent(1, 100))
                Config.getInstance().pageIndex = 0
                //观看记录
                val hashCode = (channel.name + System.currentTimeMillis()).hashCode()

                val optData = JSONObject()
                optData.put("channelId", channel.channelId)
                optData.put("channelName", channel.name)
                optData.put("duration", 0)

                val postData = JSONObject()
                postData.put("optType", "live")
                postData.put("id", hashCode)
                // optData is embedded as a JSON string, not as a nested object.
                postData.put("optData", optData.toJSONString())

                RequestClient.getInstance().post(
                    "operationlog", postData, SilentCallback()
                )
                // Config's channel is updated before the URL is resolved, so after a failed start
                // the same channel on page 0 is skipped by the guard unless muted.
                Config.getInstance().setChannel(channel)
                // Channels whose tags contain the literal substring "p":1 get no history entry;
                // tags must be non-null here.
                if (!channel.tags!!.contains("\"p\":1")) {
                    val history = ChannelHistoryBean()
                    history.unid = channel.id
                    // Epoch seconds are stored as an Int.
                    history.createTime = (System.currentTimeMillis() / 1000).toInt()
                    // When replaying from watch history nothing is written; otherwise earlier
                    // entries with this channel id are removed first, so the new entry carries the
                    // latest time.
                    if (!isWatchHistory) {
                        val box = ContentStore.getInstance().channelHistoryBox
                        val builder = box.query(ChannelHistoryBean_.unid.equal(history.unid!!))
                        val query = builder.build()
                        val list = query.find()
                        builder.close()
                        for (item in list) {
                            box.remove(item)
                        }
                        box.put(history)
                    }
                }
                val context = MyApplication.context
                val token = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null)
                // The stored ip JSON defaults to "{}", which yields a null country code and
                // disables both native paths below.
                val countryCodeLocal = JSON.parseObject(context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("ip", "{}")).getString("countryCode")
                // These Refs let the run block fill in results that the start runnable later
                // reads.
                val provider = Ref.IntRef()
                val streamUrl = Ref.ObjectRef<String>()
                val filesDir = MyApplication.context.filesDir
                val cachePath = filesDir.path + "/"
                run {
                    // The first path needs provider "850", a non-empty wid and a channel
                    // countryCode that contains the local code as a substring; for example "US,CA"
                    // matches "CA". return@run then skips the checks below.
                    if (channel.provider == "850" && !TextUtils.isEmpty(channel.wid)
                        && countryCodeLocal != null && channel.countryCode != null && channel.countryCode!!.contains(countryCodeLocal)
                    ) {
                        Gojson.setOption("mpd_api_base_url", Config.getInstance().baseUrl)
                        val result = JSON.parseObject(Gojson.start850(cachePath, channel.wid, 50000000L, "", token))
                        streamUrl.element = result.getString("url")
                        provider.element = 850
                        return@run
                    }
                    // Any channel not taken above, including a "850" channel that failed the
                    // country check, ends in the plain getLiveUrlById lookup unless it qualifies
                    // here.
                    if (channel.provider == "100" && !TextUtils.isEmpty(channel.wid)
                        && countryCodeLocal != null && channel.countryCode != null && channel.countryCode!!.contains(countryCodeLocal)
                    ) {
                        var baseUrl = Config.getInstance().baseUrl
                        // Drops the final character of the base URL, so a trailing slash is
                        // removed; an empty base URL would make substring throw.
                        baseUrl = baseUrl.substring(0, baseUrl.length - 1)
                        streamUrl.element = NativeLib.start(
                            MyApplication.context,
                            cachePath,
                            token,
                            channel.wid!!,
                            channel.uid,
                            baseUrl
                        )
                        provider.element = 100
                    } else {
                        streamUrl.element = NativeLib.getLiveUrlById(MyApplication.context, channel.uid, token)
                        provider.element = 0
                    }
                }
                // If a native path returns an empty URL, the plain lookup is tried as a fallback
                // with provider 0.
                if (TextUtils.isEmpty(streamUrl.element)) {
                    streamUrl.element = NativeLib.getLiveUrlById(MyApplication.context, channel.uid, token)
                    provider.element = 0
                }
                // A URL that is still empty, or the literal "-1", ends the task with its own
                // status event before anything is started.
                if (TextUtils.isEmpty(streamUrl.element)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(PlayerStatusEvent(301, 0))
                    return@DelayedPlayTask
                }
                if (streamUrl.element == "-1") {
                    org.greenrobot.eventbus.EventBus.getDefault().post(PlayerStatusEvent(304, 0))
                    return@DelayedPlayTask
                }
                // The runnable receives the Ref holders themselves, and it runs on the main
                // thread.
                Handler(Looper.getMainLooper()).post(app.runnables.LiveStartErrorRunnables(9,provider,streamUrl))
                try {
                    //写入用户统计数据
                    if (Config.platform == Config.Platform.TEST) {
                        // 测试打包时不发送统计消息
                        return@DelayedPlayTask
                    }
                    // Parsing errors and thread start errors are caught and printed here, so a
                    // missing userInfo does not affect the posted start.
                    val userid = JSON.parseObject(MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                        .getString("userInfo", "")).getInteger("id")
                    Thread(UserStatsTask(userid, channel.id)).start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The start runs 500 ms later on the timer thread.
            timer.schedule(pendingTask!!, 500)
        }
    }
}
