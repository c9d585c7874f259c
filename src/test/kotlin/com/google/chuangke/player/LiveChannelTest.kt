/*
 * Signs in, downloads the catalogue, and stores the account details under the preferences file and
 * key the splash uses, then launches the main screen, which starts playing the first channel with
 * its banner. The banner's countdown is stopped once it shows, so its fields can be read without
 * it hiding. A typed digit is then routed through the banner, which shows the number and switches
 * after the delay, this time through the engine service the test starts by hand. Finally, the
 * local channel history and the calls recorded by the backend are checked against each other, in
 * play order.
 */
package com.google.chuangke.player

import android.content.Context
import android.view.KeyEvent
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import network.ApiCallback
import network.RequestClient
import android.view.View
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.page.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// The main screen plays the first channel with its banner; typed digits switch to that channel number.
@RunWith(RobolectricTestRunner::class)
class LiveChannelTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun firstChannelPlaysAndDigitsSwitchToThatNumber() {
        MenuScreen.signInAndDownload()
        // the account details, as the splash stores them
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // The callback runs asynchronously; commit stores the reData string, and the wait below
        // polls until it is there.
        RequestClient.getInstance().request("userinfo", JSONObject(), object : ApiCallback() {
            override fun onResponse(obj: JSONObject) { prefs.edit().putString("userInfo", obj.getString("reData")).commit() }
        })
        MenuScreen.waitFor("account") { prefs.contains("userInfo") }
        val activity = MenuScreen.launchMain().get()
        MenuScreen.waitFor("banner") { ChannelInfoDialogHelper.instance.dialog?.isShowing == true }
        LiveScreen.holdBanner()

        // World News 24 (number 1, provider 100): its address goes straight to the player
        LiveScreen.waitPlaying("wn24")
        val banner = ChannelInfoDialogHelper.instance.dialog!!
        assertTrue(banner.isShowing)
        assertEquals("World News 24", banner.tvName.text.toString())
        assertEquals("1", banner.tvNumber.text.toString())
        val (now, next) = LiveScreen.nowAndNext(101)
        assertEquals(now, banner.tvCurEpg.text.toString())
        assertEquals("Next: $next", banner.tvNextEpg.text.toString())
        // the loading dialog shown for the switch goes once the stream plays
        MenuScreen.waitFor("loading dismissed") { LoadingDialogHelper.Holder.instance.dialog?.isShowing == false }

        // "4" typed on the remote: the banner passes it on, the number shows, and plays 2 s later
        LiveScreen.press(activity, KeyEvent.KEYCODE_4, banner)
        assertEquals("4", activity.mTvNo.text.toString())
        assertEquals(View.VISIBLE, activity.mTvNo.visibility)
        // Advances the main looper's clock by 2 s, running the posted switch that was due, after
        // which the typed number hides.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, activity.mTvNo.visibility)
        MenuScreen.waitFor("loading shown") { LoadingDialogHelper.Holder.instance.dialog?.isShowing == true }
        // Tennis Plus (number 4) goes through the tvbus engine, whose service the app starts
        LiveScreen.runEngineService()
        LiveScreen.waitPlaying("tennis")
        assertEquals("Tennis Plus", ChannelInfoDialogHelper.instance.dialog!!.tvName.text.toString())
        assertEquals("4", ChannelInfoDialogHelper.instance.dialog!!.tvNumber.text.toString())
        assertEquals(LiveScreen.nowAndNext(104).first, ChannelInfoDialogHelper.instance.dialog!!.tvCurEpg.text.toString())
        assertEquals("Tennis Plus", Config.getInstance().getChannel()!!.name)

        // both channels are in the history (newest last) and were reported to the server
        val history = ContentStore.getInstance().channelHistoryBox.all
        val channels = ContentStore.getInstance().channels
        // Each history entry's unid is matched to a channel name; an unid with no channel makes
        // first throw.
        assertEquals(listOf("World News 24", "Tennis Plus"), history.map { h -> channels.first { it.id == h.unid }.name })
        // Waits for exactly two logged plays. records returns the calls of one name in the order
        // they arrived, so index 1 is the second switch.
        MenuScreen.waitFor("operation log") { backend.server.records("operationlog").size == 2 }
        assertTrue(backend.server.records("operationlog")[1].getString("optData").contains("Tennis Plus"))
        MenuScreen.waitFor("user stats") { backend.server.records("userstats").size == 2 }
        // The channel ids sent with the stats must match the local history, entry for entry and in
        // the same order.
        assertEquals(history.map { it.unid.toString() }, backend.server.records("userstats").map { it.getString("channelId") })
    }
}
