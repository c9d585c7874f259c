/*
 * Switches from the first channel to number 4 on a TV box, tears the main screen down, clears what
 * memory would hold, and starts the main screen again. The restarted screen must log a third play
 * naming the last channel, play its stream and show its name on the banner.
 */
package com.google.chuangke.player

import android.view.KeyEvent
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The channel watched last is played again on the next start of the main screen.
@RunWith(RobolectricTestRunner::class)
class RememberedChannelTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun lastChannelPlaysOnNextStart() {
        MenuScreen.signInAndDownload()
        LiveScreen.becomeTv()
        val first = MenuScreen.launchMain()
        LiveScreen.waitPlaying("wn24")
        LiveScreen.press(first.get(), KeyEvent.KEYCODE_4, ChannelInfoDialogHelper.instance.dialog)
        LiveScreen.press(first.get(), KeyEvent.KEYCODE_ENTER, ChannelInfoDialogHelper.instance.dialog)
        LiveScreen.runEngineService()
        LiveScreen.waitPlaying("tennis")
        ChannelInfoDialogHelper.instance.dismissDialog()
        first.pause().stop().destroy()

        // a new process knows only what was saved: nothing is held in memory
        Config.getInstance().tag = null
        Config.getInstance().channel = null
        LivePlayHelper.getInstance().firstPlay = true
        MenuScreen.launchMain()
        // Three plays in all: the first channel, the switch, and the one on restart.
        MenuScreen.waitFor("third play") { backend.server.records("operationlog").size == 3 }
        assertTrue(backend.server.records("operationlog")[2].getString("optData").contains("Tennis Plus"))
        LiveScreen.waitPlaying("tennis")
        assertEquals("Tennis Plus", ChannelInfoDialogHelper.instance.dialog!!.tvName.text.toString())
    }
}
