/*
 * Drives one episode from the detail page through the TV player with remote keys, checking each
 * step against singletons the screens share: PlayerController for the player and its overlays,
 * VodInfoDialogHelper for the title and seek bar, and ContentStore for saved history. The leanback
 * feature is set before anything opens, and sign-in yields the token that the expected stream URL
 * is built from. The first tile is clicked before startPlayer, so the player opens that episode.
 * After teardown, the saved position is read back, shown on the tile, and used as the start point
 * when the tile is opened again.
 */
package com.google.chuangke.page.vod

import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import app.data.ContentStore
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.chuangke.BackendRule
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.dialog.VodInfoDialogHelper
import com.google.chuangke.page.vod.PlayFromDetail.app
import com.google.chuangke.player.PlayerController
import com.ifibrego.supertv.R
import com.wochuang.json.NativeLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** On a TV, an episode's tile on the detail page opens VodPlayActivity, driven by the remote's keys. */
@RunWith(RobolectricTestRunner::class)
class VodPlayActivityTest {
    @get:Rule val backend = BackendRule()

    /**
     * Sends DOWN then UP for each code and drains the main looper after every code, so a run like
     * UP, RIGHT, RIGHT, CENTER is handled one key at a time.
     */
    private fun press(activity: VodPlayActivity, vararg codes: Int) = codes.forEach {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun episodePlaysPausesSeeksScalesAndResumesWhereItWasLeft() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        val token = PlayFromDetail.signInAndLoadCatalogue()
        val detail = PlayFromDetail.openDetail(6001).get()
        val episode = detail.mRvSeries.getChildAt(0).tag as VodItemBean
        detail.mRvSeries.getChildAt(0).performClick()
        val screen = PlayFromDetail.startPlayer(detail, VodPlayActivity::class.java)
        val controller = PlayerController.getInstance()
        assertEquals(NativeLib.getVodUrlById(app, episode.uid, token),
            controller.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(episode.name, VodInfoDialogHelper.instance.dialog!!.titleView.text.toString())

        val player = PlayFromDetail.playSilence()
        val activity = screen.get()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(player.playWhenReady)
        assertEquals(View.VISIBLE, controller.pauseOverlay.visibility)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(player.playWhenReady)
        assertEquals(View.GONE, controller.pauseOverlay.visibility)

        val before = player.currentPosition
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        // One RIGHT must move both the seek bar and the player 5000 to 5999 ms past the start:
        // from 12 000 ms, both must land in 17 000..17 999.
        assertTrue(VodInfoDialogHelper.instance.dialog!!.seekBar.progress in before + 5000 until before + 6000)
        assertTrue(player.currentPosition in before + 5000 until before + 6000)

        // MENU opens Scale; UP enters its choices, RIGHT twice reaches 16:9, OK applies it.
        press(activity, KeyEvent.KEYCODE_MENU)
        press(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(2, activity.scaleMode)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, controller.playerView.resizeMode)
        // The width is derived from the screen height in integer pixels: a 1080 px high display
        // gives 1080 * 16 / 9 = 1920.
        assertEquals(app.resources.displayMetrics.heightPixels * 16 / 9, controller.playerView.layoutParams.width)
        press(activity, KeyEvent.KEYCODE_BACK)

        // paused, then BACK twice leaves; the position is kept and the episode's tile shows it.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val left = player.currentPosition
        press(activity, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)
        screen.pause().stop().destroy()
        val saved = ContentStore.getInstance().getVodHistoryItem(episode.id!!)!!.position!!
        assertEquals(left.toDouble(), saved.toDouble(), 100.0)
        PlayFromDetail.waitFor("progress") {
            // The tile's bar updates asynchronously, so it is polled until its progress equals the
            // saved position as an Int.
            detail.mRvSeries.getChildAt(0).findViewById<ProgressBar>(R.id.pb_item_vod_series).progress == saved.toInt()
        }

        detail.mRvSeries.getChildAt(0).performClick()
        PlayFromDetail.startPlayer(detail, VodPlayActivity::class.java)
        // The reopened player must start exactly at the saved position, with no tolerance.
        assertEquals(saved, controller.player.currentPosition)
    }
}
