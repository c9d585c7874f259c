/*
 * Tests MobilePlayActivity with touch. A movie detail page (id 5001) starts the activity, whose
 * media URI must equal the one NativeLib.getVodUrlById builds with the sign-in token.
 * PlayFromDetail.playSilence then replaces the stream with an hour of silence so that seeks have
 * room. Volume and brightness are preset to 3 and 128, so the expected values follow from the
 * activity's volumeStep and brightnessStep. Gestures are sent straight to the ControlView through
 * drag. The test then covers tap, swipes, seek, fast-forward to the end, restart, and the settings
 * overlay's aspect ratio and selection marks.
 */
package com.google.chuangke.page.vod

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cj.videoprogressview.LightProgressView
import com.cj.videoprogressview.VolumeProgressView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.chuangke.BackendRule
import com.google.chuangke.page.vod.PlayFromDetail.app
import com.google.chuangke.player.PlayerController
import com.google.chuangke.view.ControlView
import com.ifibrego.supertv.R
import com.wochuang.json.NativeLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** On a phone, Play on a movie's detail page opens MobilePlayActivity, driven by touch. */
@RunWith(RobolectricTestRunner::class)
class MobilePlayActivityTest {
    @get:Rule val backend = BackendRule()

    /**
     * Builds one MotionEvent whose down time and event time are both now, and dispatches it
     * directly to the view rather than through the window.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * whileDown runs between MOVE and UP, so the caller can assert on indicators that show only
     * while the finger is down. A drag whose start and end are equal acts as a tap. The looper is
     * idled after UP so the work posted on release runs.
     */
    private fun drag(view: View, x: Float, y: Float, toX: Float, toY: Float, whileDown: () -> Unit = {}) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_MOVE, toX, toY)
        whileDown()
        touch(view, MotionEvent.ACTION_UP, toX, toY)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun movieTapsSwipesAndScales() {
        // With brightness preset to 128, the expected value after the swipe is 128 minus
        // brightnessStep.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Flags of 0 set the music volume to 3 without showing any volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        // The token returned by sign-in is needed to build the expected stream URL below.
        val token = PlayFromDetail.signInAndLoadCatalogue()
        val detail = PlayFromDetail.openDetail(5001).get()
        detail.mTvPlay.performClick()
        val activity = PlayFromDetail.startPlayer(detail, MobilePlayActivity::class.java).get()
        val controller = PlayerController.getInstance()
        assertEquals(NativeLib.getVodUrlById(app, "v5001", token),
            controller.player.currentMediaItem!!.localConfiguration!!.uri.toString())

        val player = PlayFromDetail.playSilence()
        val controls: ControlView = activity.findViewById(R.id.cv_activity_mobile_play)
        assertEquals(View.GONE, controls.progressBar.visibility)
        val w = controls.width.toFloat()
        val h = controls.height.toFloat()

        // a tap shows the controls and pauses, another hides them and plays
        drag(controls, w / 2, h / 2, w / 2, h / 2)
        assertEquals(View.VISIBLE, controls.progressBar.visibility)
        assertFalse(player.playWhenReady)
        drag(controls, w / 2, h / 2, w / 2, h / 2)
        assertEquals(View.GONE, controls.progressBar.visibility)
        assertTrue(player.playWhenReady)

        // up on the left half: louder, shown while the finger is down
        val volumeView: VolumeProgressView = activity.findViewById(R.id.vpv)
        // x = w/4 lies in the left half, and the finger moves 150 px up. With a step of 1 and a
        // maximum of 15, the volume becomes 4 and the progress 4/15 ≈ 0.267.
        drag(controls, w / 4, h / 2, w / 4, h / 2 - 150) {
            assertEquals(View.VISIBLE, volumeView.visibility)
            assertEquals(3 + activity.volumeStep, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            assertEquals((3f + activity.volumeStep) / activity.maxVolume, volumeView.progress, 0.001f)
        }
        assertEquals(View.GONE, volumeView.visibility)
        // down on the right half: darker
        val lightView: LightProgressView = activity.findViewById(R.id.lpv)
        // The right half moved 150 px down lowers brightness by one step. With a step of 10,
        // mBrightness is 118 and the window brightness is 118/255 ≈ 0.463.
        drag(controls, w * 3 / 4, h / 2, w * 3 / 4, h / 2 + 150) {
            assertEquals(128 - activity.brightnessStep, activity.mBrightness)
            assertEquals((128f - activity.brightnessStep) / activity.maxBrightness, lightView.progress, 0.001f)
            assertEquals((128f - activity.brightnessStep) / 255f, activity.window.attributes.screenBrightness, 0.001f)
        }

        // right across: the seek bar's value plus 1 % of the length, and the player goes there
        val target = controls.progressBar.progress + controls.progressBar.max / 100
        drag(controls, w / 4, h / 2, w / 4 + 150, h / 2)
        assertEquals(target, controls.progressBar.progress)
        // The bar's value is compared directly with the player's position, which may run up to a
        // second past it.
        assertTrue(player.currentPosition in target until target + 1_000)

        // the bar shown, forward to the end; play/pause there starts the movie again from the start
        fun button(text: Int) = (0 until controls.childCount).map { controls.getChildAt(it) }
            .first { it is TextView && it.text == activity.getString(text) }
        drag(controls, w / 2, h / 2, w / 2, h / 2)
        // 200 presses at 0.5 % each add up to the full length, and the progress stops at max.
        repeat(200) { button(R.string.action_bar_fast_forward).performClick() } // 0.5 % a step
        assertEquals(controls.progressBar.max, controls.progressBar.progress)
        button(R.string.action_bar_play_pause).performClick()
        assertEquals(0, controls.progressBar.progress)
        assertTrue(player.currentPosition < 1_000)

        // Settings, then 16:9 in the overlay
        drag(controls, w / 2, h / 2, w / 2, h / 2)
        button(R.string.action_bar_setting).performClick()
        // Advances the looper clock by 100 ms so that the overlay's delayed work runs.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val choices: RecyclerView = activity.findViewById(R.id.rv_fragment_vod_setting_mobile_submenu)
        choices.getChildAt(2).performClick()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, controller.playerView.resizeMode)
        // The expected 16:9 width is the screen height × 16 / 9 in integers, so 1080 px gives 1920
        // px.
        assertEquals(app.resources.displayMetrics.heightPixels * 16 / 9, controller.playerView.layoutParams.width)

        // one menu row shows selected, also in rows bound anew: Feedback, then the scale again, which keeps its 16:9
        fun selected(list: RecyclerView) = (0 until list.childCount).filter { list.getChildAt(it).isSelected }
        val menu: RecyclerView = activity.findViewById(R.id.rv_fragment_vod_setting_mobile_menu)
        // Entry 1 (Feedback) is clicked first, then entry 0 (the scale). After each click only the
        // clicked row may be selected.
        for (entry in listOf(1, 0)) {
            menu.getChildAt(entry).performClick()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertEquals(listOf(entry), selected(menu))
        }
        // The submenu rebuilt for the scale entry still marks child 2, the 16:9 choice made
        // earlier.
        assertEquals(listOf(2), selected(choices))
    }
}
