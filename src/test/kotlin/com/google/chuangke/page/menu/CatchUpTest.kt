/*
 * Plays a past programme as catch-up. From the channel page's News tag, the right arrow opens the
 * programme and day grids. The test picks yesterday and clicks the first programme, and the
 * player's URL then carries that programme's begin and end times. The banner shows the time bar,
 * and a seek with RIGHT moves it. BACK offers a dialog whose positive button returns to the live
 * URL, and pageIndex tracks which mode is playing.
 */
package com.google.chuangke.page.menu

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.vod.PlayFromDetail
import com.google.chuangke.player.LiveScreen
import com.google.chuangke.player.PlayerController
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CatchUpTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aPastProgrammePlaysAsCatchUpWithItsTimeBar() {
        MenuScreen.signInAndDownload()
        val activity = MenuScreen.launchMain().get()
        val page = MenuScreen.openChannelPage(activity)
        MenuScreen.selectTag(page, "News")
        // The News tag should list four channels.
        MenuScreen.waitFor("news channels") { MenuScreen.shownChannels(page).size == 4 }
        MenuScreen.row(page.channelGrid, 0)

        // right arrow: the programmes and the days; yesterday's programmes of World News 24
        page.requireView().findViewById<View>(R.id.iv_fragment_channel_right).performClick()
        // The seventh day row; the wait below checks that its programmes are from yesterday.
        MenuScreen.row(page.weekGrid, 6)
        // Compared by day of month: on the 1st, add(−1) rolls back into the previous month, and
        // the comparison still works.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.get(Calendar.DAY_OF_MONTH)
        MenuScreen.waitFor("yesterday's programmes") {
            // beginTime is in seconds, so it is multiplied by 1000 to give milliseconds.
            page.epgAdapter.size() > 0 && Calendar.getInstance().apply { timeInMillis = (page.epgAdapter[0] as EpgBean).beginTime!! * 1000L }.get(Calendar.DAY_OF_MONTH) == yesterday
        }
        val epg = page.epgAdapter[0] as EpgBean
        MenuScreen.row(page.epgGrid, 0).performClick()
        LiveScreen.holdBanner()

        // The catch-up URL is built from the programme's begin and end times in seconds.
        MenuScreen.waitFor("catch-up playing") { PlayerController.getInstance().url?.contains("/vod/catchup-wn24-${epg.beginTime}-${epg.endTime}") == true }
        // 1 while catch-up plays; back to 0 once live again.
        assertEquals(1, Config.getInstance().pageIndex)
        val banner = ChannelInfoDialogHelper.instance.dialog!!
        assertTrue(banner.isShowing)
        assertEquals(View.VISIBLE, banner.mLlProcess.visibility)
        assertEquals(epg.name, banner.tvCurEpg.text.toString())

        // RIGHT on the banner seeks forward and the time bar follows
        PlayFromDetail.playSilence() // an hour, so that the seek has room and the position follows the test's clock
        val before = PlayerController.getInstance().position
        MenuScreen.remote(banner.window!!.decorView, KeyEvent.KEYCODE_DPAD_RIGHT)
        // One RIGHT press seeks at least 5000 ms ahead of the position read just before it.
        assertTrue(banner.mSb.progress >= before + 5000)

        // BACK offers the way back to live; OK plays the channel live again
        MenuScreen.remote(banner.window!!.decorView, KeyEvent.KEYCODE_BACK)
        // The positive button of the dialog BACK opened returns to live.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuScreen.waitFor("live again") { PlayerController.getInstance().url?.contains("/live/wn24") == true }
        assertEquals(0, Config.getInstance().pageIndex)
    }
}
