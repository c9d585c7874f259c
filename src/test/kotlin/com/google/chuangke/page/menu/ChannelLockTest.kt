/*
 * Checks the parental lock on a tag of the channel page. A tag needing a PIN shows a lock panel
 * instead of the channel grid, and the PIN is entered on the LockKeyboardDialog's on-screen keys.
 * The private type helper clicks those keys by their labels. The test runs as a TV, so remote keys
 * travel the window's focus path through MenuScreen.remote.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.BackendRule
import com.google.chuangke.page.Launch
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.chuangke.player.LiveScreen
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChannelLockTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Each label's adapter position is its index in dialog.keys; a label missing from keys gives
     * -1, no view holder is found, and the !! fails the test.
     */
    private fun type(dialog: LockKeyboardDialog, vararg keys: String) {
        val grid = dialog.findViewById<RecyclerView>(R.id.rv_dialog_menu_lock_keyboard)
        for (key in keys) {
            // Measuring and laying out before every click makes sure the key's view holder exists,
            // since the grid creates its rows only during layout.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
            grid.findViewHolderForAdapterPosition(dialog.keys.indexOf(key))!!.itemView.performClick()
            // Idling after each click lets the work a key posts run before the next key is
            // pressed.
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aLockedTagOpensOnlyWithTheRightPin() {
        LiveScreen.becomeTv()
        MenuScreen.signInAndDownload()
        val activity = MenuScreen.launchMain().get()
        val page = MenuScreen.openMenu(activity)
        val lockPanel = page.requireView().findViewById<View>(R.id.ll_fragment_channels_channel_lock)

        MenuScreen.selectTag(page, "Adult")
        assertEquals(View.VISIBLE, lockPanel.visibility)
        assertEquals(View.GONE, page.channelGrid.visibility)

        page.passwordView.performClick()
        val dialog = page.dialog!!
        assertTrue(dialog.isShowing)
        val del = activity.getString(R.string.key_board_del)
        val done = activity.getString(R.string.key_board_done)
        // Four wrong digits and done leave the dialog open, so the next type call goes on typing
        // into it.
        type(dialog, "1", "2", "3", "4", done)
        assertEquals(activity.getString(R.string.menu_lock_authentication_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, lockPanel.visibility)

        // Four deletes clear the wrong digits before 0000, the PIN this test expects to open the
        // tag.
        type(dialog, del, del, del, del, "0", "0", "0", "0", done)
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, lockPanel.visibility)
        MenuScreen.waitFor("locked channels") { MenuScreen.shownChannels(page) == listOf("Late Night") }
        // the remote reaches them from the tag
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertSame(page.channelGrid, MenuScreen.focusedList(activity))

        // BACK on an open tag shows the panel, and the PIN there (the field keeps its digits) opens that tag's own channels
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // UP moves to the tag above Adult, which is not locked and lists its own two channels.
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_UP)
        MenuScreen.waitFor("open tag's channels") { MenuScreen.shownChannels(page) == listOf("中央新闻", "湖南卫视") }
        MenuScreen.remote(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.VISIBLE, lockPanel.visibility)
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // Only done is pressed: the dialog opened from the panel still holds 0000, so no digits
        // are typed again.
        type(page.dialog!!, done)
        // The test asserts only after Launch.settled reports the channel view model done, so a
        // load still running cannot change the list after the check.
        MenuScreen.waitFor("the PIN's load") { Launch.settled(page.channelViewModel) }
        assertEquals(listOf("中央新闻", "湖南卫视"), MenuScreen.shownChannels(page))
        assertEquals(View.GONE, lockPanel.visibility)
    }
}
