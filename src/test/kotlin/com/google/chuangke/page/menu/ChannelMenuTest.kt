/*
 * Exercises the channel menu page. Selecting a tag filters the channel list, and the selected
 * channel row loads its programmes into the EPG list. A click hides the menu and hands the channel
 * to the player. The second test runs as a TV and checks which list holds the focus after each
 * remote key and what BACK does in each list, using a local helper that presses a key and asserts
 * the focused list.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.Launch
import com.google.chuangke.player.LiveScreen
import com.google.chuangke.player.PlayerController
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelMenuTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun menuListsTagsChannelsAndEpgAndPlaysTheChosenChannel() {
        MenuScreen.signInAndDownload()
        val main = MenuScreen.launchMain()
        MenuScreen.openChannelPage(main.get())
        // a phone turned with the menu open: the screen is made anew, without the menu, and MENU opens it again
        main.recreate()
        val activity = main.get()
        assertNull(MenuScreen.menu(activity))
        val page = MenuScreen.openChannelPage(activity)
        // The reopened menu starts at entry 0, the channel page.
        assertEquals(0, MenuScreen.menu(activity)!!.currentPosition)

        MenuScreen.selectTag(page, "Sports")
        MenuScreen.waitFor("sports channels") { MenuScreen.shownChannels(page) == listOf("Goal Sports", "Tennis Plus") }
        MenuScreen.selectTag(page, "News")
        MenuScreen.waitFor("news channels") { MenuScreen.shownChannels(page) == listOf("World News 24", "City Weather", "Tennis Plus", "中央新闻") }
        // the search tag, at the top, lists no channels; back to News
        MenuScreen.selectTag(page, activity.getString(R.string.menu_tag_search))
        MenuScreen.waitFor("no channels") { MenuScreen.shownChannels(page).isEmpty() }
        MenuScreen.selectTag(page, "News")
        MenuScreen.waitFor("news channels again") { MenuScreen.shownChannels(page).size == 4 }

        // the channel row selected shows its programmes of today
        MenuScreen.row(page.channelGrid, 0)
        MenuScreen.waitFor("epg of World News 24") { page.epgAdapter.size() > 0 && (page.epgAdapter[0] as EpgBean).channelId == 101 }

        MenuScreen.row(page.channelGrid, 1).performClick()
        MenuScreen.waitFor("menu hidden") { MenuScreen.menu(activity)!!.isHidden }
        // The player's URL proves City Weather actually started, beyond Config holding it.
        MenuScreen.waitFor("City Weather playing") { PlayerController.getInstance().url?.contains("/850/w-102") == true }
        assertEquals("City Weather", Config.getInstance().channel!!.name)
    }

    @Test
    fun remoteKeysReachEachListAndBackActsInTheListThatHasTheFocus() {
        LiveScreen.becomeTv()
        MenuScreen.signInAndDownload()
        val activity = MenuScreen.launchMain().get()
        val page = MenuScreen.openMenu(activity)
        assertEquals(4, MenuScreen.shownChannels(page).size)
        // to presses one key through the window and asserts by identity which list holds the focus
        // afterwards, as MenuScreen.focusedList reports it.
        fun to(keyCode: Int, list: View) {
            MenuScreen.remote(activity, keyCode)
            assertSame(list, MenuScreen.focusedList(activity))
        }
        to(KeyEvent.KEYCODE_DPAD_LEFT, page.tagGrid)

        // a long history loads slowly; passing it quickly, the tag reached shows its own channels
        ContentStore.getInstance().channelHistoryBox.put((1..20_000).map { ChannelHistoryBean().apply { unid = 107; createTime = it } })
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_UP)
        MenuScreen.remote(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        MenuScreen.waitFor("the loads end") { Launch.settled(page.channelViewModel) }
        // Four channels after both loads settle show that the slow history load did not replace
        // the list of the tag finally reached.
        assertEquals(4, MenuScreen.shownChannels(page).size)

        // RIGHT goes from the tag to the channels, then opens the programmes and the days
        to(KeyEvent.KEYCODE_DPAD_RIGHT, page.channelGrid)
        // The second RIGHT keeps the focus in the channels; only the third reaches the programmes
        // and the fourth the days.
        to(KeyEvent.KEYCODE_DPAD_RIGHT, page.channelGrid)
        to(KeyEvent.KEYCODE_DPAD_RIGHT, page.epgGrid)
        to(KeyEvent.KEYCODE_DPAD_RIGHT, page.weekGrid)

        // BACK on the days returns to today, the tags and the channels, which keep the focus; the menu stays
        to(KeyEvent.KEYCODE_BACK, page.channelGrid)
        assertFalse(MenuScreen.menu(activity)!!.isHidden)
        // Today, the day BACK returns to, sits at position 7 of weekGrid.
        assertEquals(7, page.weekGrid.selectedPosition)
        assertEquals(View.VISIBLE, page.tagGrid.visibility)

        // BACK in the tags shows the lock panel; the menu stays
        to(KeyEvent.KEYCODE_DPAD_LEFT, page.tagGrid)
        // BACK is sent through the window like the other keys, so the page's key handling sees it
        // while the tags hold the focus.
        MenuScreen.remote(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.ll_fragment_channels_channel_lock).visibility)
        assertFalse(MenuScreen.menu(activity)!!.isHidden)
        assertTrue(page.tagGrid.hasFocus())
    }
}
