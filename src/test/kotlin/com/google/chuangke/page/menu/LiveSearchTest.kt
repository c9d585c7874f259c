/*
 * Opens the search screen from the channel page's first tag and drives its on-screen keyboard. It
 * checks the typed text, the counters and the result list, then plays the chosen result. Each key
 * waits for the search fragment's view model to settle, so the results always reflect the whole
 * word typed so far.
 */
package com.google.chuangke.page.menu

import android.os.Bundle
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.page.Launch
import com.google.chuangke.player.LiveScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveSearchTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Names of the result adapter's items in order, for comparing with the expected lists.
     */
    private fun results(f: MenuSearchFragment) =
        (0 until f.channelAdapter.size()).map { (f.channelAdapter[it] as ChannelBean).name }

    /** Clicks the on-screen keys of the word, one by one, each once the search of the one before has ended. */
    private fun type(f: MenuSearchFragment, word: String) {
        for (c in word) {
            // A key's position is the index of the character in keyAdapter, and the characters are
            // looked up exactly as given, upper case here.
            MenuScreen.row(f.rvKey, f.keyAdapter.indexOf(c)).performClick()
            searched(f)
        }
    }

    private fun searched(f: MenuSearchFragment) = MenuScreen.waitFor("search") { Launch.settled(f.viewModel) }

    @Test
    fun searchTagKeyboardFiltersChannelsAndTheChosenOnePlays() {
        MenuScreen.signInAndDownload()
        val mainScreen = MenuScreen.launchMain()
        val main = mainScreen.get()
        LiveScreen.runEngineService()
        val page = MenuScreen.openChannelPage(main)

        // the search tag (the first one) opens the search screen
        MenuScreen.row(page.tagGrid, 0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LiveSearchActivity::class.java.name, intent.component!!.className)
        // Robolectric records the started intent but does not launch it, so the search activity is
        // built from that intent here.
        val search = Robolectric.buildActivity(LiveSearchActivity::class.java, intent).setup().get()
        // Pausing, saving and stopping the main screen puts it in the state it has while the
        // search screen covers it.
        mainScreen.pause().saveInstanceState(Bundle()).stop() // behind the search screen
        val f = search.supportFragmentManager.findFragmentByTag("mMenuSearchFragment") as MenuSearchFragment
        MenuScreen.waitFor("keyboard") { f.keyAdapter.size() == 35 }

        type(f, "NEWS")
        MenuScreen.waitFor("news results") { results(f) == listOf("World News 24") }
        assertEquals("NEWS", f.tvSearch.text.toString())
        assertEquals("4/30", f.tvCount.text.toString())
        assertEquals("Results: 1", f.tvResultCount.text.toString())

        // one more letter matches nothing: the empty state
        type(f, "Q")
        MenuScreen.waitFor("no results") { f.tvResultCount.text.toString() == "Results: 0" }
        assertTrue(results(f).isEmpty())

        // clear, then the initials of a Chinese name
        f.ivClear.performClick()
        // Clearing runs a search of its own, which is waited out before typing again.
        searched(f)
        type(f, "ZY")
        MenuScreen.waitFor("pinyin initials") { results(f) == listOf("中央新闻") }

        MenuScreen.row(f.rvResult, 0).performClick()
        // Choosing a result ends the search screen at once; playback is checked afterwards.
        assertTrue(search.isFinishing)
        LiveScreen.waitPlaying("zyxw")
        assertEquals("中央新闻", Config.getInstance().channel!!.name)
        // restart then resume bring the main screen back to the front, as happens when the search
        // screen finishes.
        mainScreen.restart().resume() // back on the main screen, the menu is closed
        assertTrue(MenuScreen.menu(main)!!.isHidden)
    }
}
