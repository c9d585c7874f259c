/*
 * Signs in through VodFixture and builds the main activity directly. It waits for the first
 * channel and captures it, then steers everything with remote key events sent to the window's
 * decor view. The texts helper reads the rows the grids have laid out, for both menu rows and the
 * dialog's reasons. The steps share the focus left by each previous step, so their order matters:
 * the scale choice, the feedback reasons and Submit are reached only by counting key presses from
 * known starting positions. The last part stops the backend server to reach the failure message.
 */
package com.google.chuangke.page

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import androidx.leanback.widget.HorizontalGridView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.MenuScreen
import com.google.chuangke.page.vod.VodFixture
import com.ifibrego.supertv.R
import network.RequestClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as Device
import org.robolectric.shadows.ShadowToast

// The live screen's bottom menu (SETTINGS key) on a 1280x720 TV, driven by the remote: Scale sets the player's
// aspect ratio, Feedback opens the feedback dialog, whose Submit sends the chosen reason for the playing channel
// to the server.
@RunWith(RobolectricTestRunner::class)
@Device(qualifiers = "w1280dp-h720dp-land")
class MainBottomMenuTest {
    /**
     * The rule's server both records the requests it received and can be stopped mid-test.
     */
    @get:Rule val backend = BackendRule()

    // what the rows show as laid out in the window
    private fun texts(grid: ViewGroup, id: Int) = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun scaleSetsTheAspectRatioAndFeedbackReachesTheServer() {
        VodFixture.signInAndLoadCatalogue()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first channel is set asynchronously; it is captured once set, to compare with the
        // fields the feedback request sends.
        VodFixture.waitUntil("first channel") { Config.getInstance().getChannel() != null }
        val channel = Config.getInstance().getChannel()!!
        val screen = activity.window.decorView
        MenuScreen.remote(screen, KeyEvent.KEYCODE_SETTINGS)
        val menu = activity.findViewById<HorizontalGridView>(R.id.rv_activity_main_menu)
        val submenu = activity.findViewById<HorizontalGridView>(R.id.rv_activity_main_submenu)
        assertEquals(listOf("Scale", "Feedback"), texts(menu, R.id.tv_menu_title))
        // Focus reaches the first menu entry only after layout, so the test waits for it.
        VodFixture.waitUntil("menu focus") { menu.getChildAt(0).hasFocus() }
        // With Scale focused, the row above lists its four choices.
        assertEquals(listOf("Default", "Full screen", "16:9", "4:3"), texts(submenu, R.id.tv_submenu_title))
        assertTrue(menu.height > 0 && submenu.bottom <= menu.top) // both rows show, ratios above

        // UP into the ratios, RIGHT three times to 4:3, OK
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_UP)
        // From Default at index 0, three RIGHT presses land on index 3, "4:3".
        repeat(3) { MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT) }
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_CENTER)
        val player = activity.findViewById<StyledPlayerView>(R.id.spv_activity_main)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, player.resizeMode)
        // FILL with an explicit width of height × 4 / 3; for example, a 720 px height gives 960
        // px.
        assertEquals(activity.resources.displayMetrics.heightPixels * 4 / 3, player.layoutParams.width)
        // The stored index matches the position of "4:3" in the submenu.
        assertEquals(3, activity.scaleIndex)

        // back down to the menu, RIGHT to Feedback, OK
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_DOWN)
        // DOWN returns to the menu on Scale, and one RIGHT moves to Feedback.
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT)
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_CENTER)
        // The cast fails if no fragment with this tag was added.
        val feedback = activity.supportFragmentManager.findFragmentByTag("mFeedbackFragment") as FeedbackFragment
        val rows = feedback.mFeedbackRv
        val reasons = texts(rows, R.id.feedback_content)
        assertEquals("Channel does not play", reasons[0])
        val dialog = feedback.dialog!!.window!!.decorView
        assertEquals(420, dialog.width) // the panel's 420dp, not its title's width

        // DOWN past the last reason reaches Submit; with nothing chosen it is refused
        repeat(reasons.size) { MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(feedback.mSubmitBt.isFocused)
        MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast())
        // Waits until no HTTP call is running, so a request the refused Submit had sent would
        // already be recorded.
        VodFixture.waitUntil("no request under way") { RequestClient.getInstance().client.dispatcher.runningCallsCount() == 0 }
        assertEquals(0, backend.server.records("feedback").size)

        // UP back to the reasons; choosing another row moves the check mark; Submit sends the chosen reason and closes
        MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_UP)
        // Focus is back on the first reason, so this checks row 0.
        MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        // Two DOWN presses move to row 2.
        repeat(2) { MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_DOWN) }
        MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        // Reads the visibility of row i's check icon.
        fun check(i: Int) = rows.getChildAt(i).findViewById<ImageView>(R.id.icon_is_check).visibility
        assertEquals(View.INVISIBLE, check(0))
        assertEquals(View.VISIBLE, check(2))
        // From row 2, three DOWN presses pass rows 3 and 4 and reach Submit, so this count assumes
        // five reasons.
        repeat(3) { MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_DOWN) }
        MenuScreen.remote(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        VodFixture.waitUntil("feedback recorded") { backend.server.records("feedback").isNotEmpty() }
        val sent = backend.server.records("feedback")[0]
        // The request carries the chosen reason's text together with the captured channel's id and
        // name.
        assertEquals(reasons[2], sent.getString("content"))
        assertEquals("1", sent.getString("type"))
        assertEquals(channel.channelId.toString(), sent.getString("channelId"))
        assertEquals(channel.name, sent.getString("channelName"))
        VodFixture.waitUntil("thanks") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.views_feedback_success) }
        // After a successful send, the fragment is removed.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("mFeedbackFragment"))

        // with the server out of reach, the first reason's Submit says that the feedback was not sent
        backend.server.stop()
        MenuScreen.remote(screen, KeyEvent.KEYCODE_SETTINGS)
        // A new menu opens with focus on Scale, so one RIGHT again reaches Feedback.
        VodFixture.waitUntil("menu focus") { menu.hasFocus() }
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT)
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_CENTER)
        val again = (activity.supportFragmentManager.findFragmentByTag("mFeedbackFragment") as FeedbackFragment).dialog!!.window!!.decorView
        // A new dialog starts on the first reason; OK checks it before the walk down to Submit.
        MenuScreen.remote(again, KeyEvent.KEYCODE_DPAD_CENTER)
        repeat(reasons.size) { MenuScreen.remote(again, KeyEvent.KEYCODE_DPAD_DOWN) }
        MenuScreen.remote(again, KeyEvent.KEYCODE_DPAD_CENTER)
        // showedToast matches any toast shown so far with this text, not only the latest one.
        VodFixture.waitUntil("not sent") { ShadowToast.showedToast(activity.getString(R.string.views_feedback_failed)) }
    }
}
