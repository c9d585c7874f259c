package com.google.chuangke.player

import android.app.Dialog
import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.menu.MenuScreen
import com.i18n.langs.BrSi
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The live screen as a user drives it: remote keys go to the window on top, the engine's service runs when the app starts it. */
object LiveScreen {

    /** A key press, sent to the banner while it is showing (it is the window on top), else to the activity. */
    fun press(activity: MainActivity, keyCode: Int, banner: Dialog?) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, keyCode)
            if (banner != null && banner.isShowing) banner.dispatchKeyEvent(event) else activity.dispatchKeyEvent(event)
        }
    }

    /** A TV box (leanback): the banner then leaves OK to the live screen, which plays a typed number at once. */
    fun becomeTv() = shadowOf(MyApplication.context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true)

    /** Runs the tvbus host service once the app has asked for it, as Android would. */
    fun runEngineService() {
        val app = shadowOf(MyApplication.context as android.app.Application)
        MenuScreen.waitFor("engine service started") { app.peekNextStartedService()?.component?.className == BrSi::class.java.name }
        Robolectric.buildService(BrSi::class.java, app.nextStartedService).create()
    }

    fun waitPlaying(uid: String) =
        MenuScreen.waitFor("$uid playing") { PlayerController.getInstance().player.currentMediaItem?.localConfiguration?.uri?.path == "/stream/live/$uid" }

    /** The programme of that channel on the air now and the one after it, from the server's own data. */
    fun nowAndNext(channelId: Long): Pair<String, String> {
        val live = JSON.parseObject(File(System.getProperty("basedir"), "stubs/backend/data/live.json").readText())
        val shows = live.getJSONArray("channels").map { it as com.alibaba.fastjson.JSONObject }
            .first { it.getLong("id") == channelId }.getJSONArray("shows").map { it as com.alibaba.fastjson.JSONObject }
        val now = System.currentTimeMillis() / 1000
        var t = (now / 86_400 - 3) * 86_400
        var i = 0
        while (t + shows[i % shows.size].getIntValue("minutes") * 60 < now) t += shows[i++ % shows.size].getIntValue("minutes") * 60
        return shows[i % shows.size].getString("name") to shows[(i + 1) % shows.size].getString("name")
    }
}
