/*
 * Plays the first channel on a TV box and removes the stored token. It then types 3 and OK, so the
 * next channel is requested without the token. The test waits for the player's error text, then
 * checks that the error image shows, the banner names the new channel, and no media item is
 * loaded.
 */
package com.google.chuangke.player

import android.content.Context
import android.view.KeyEvent
import android.view.View
import com.google.chuangke.BackendRule
import com.google.chuangke.MyApplication
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A channel whose address the engine refuses (the user's token is gone: "-1") shows error code 304 over the video.
@RunWith(RobolectricTestRunner::class)
class LiveErrorTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun refusedChannelShowsItsErrorCode() {
        MenuScreen.signInAndDownload()
        LiveScreen.becomeTv()
        val activity = MenuScreen.launchMain().get()
        LiveScreen.waitPlaying("wn24")
        val controller = PlayerController.getInstance()
        // Before the token is removed nothing is wrong, so the error text starts hidden.
        assertEquals(View.GONE, controller.errorText.visibility)

        // commit writes at once, so the switch below already finds no token.
        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().remove("token").commit()
        LiveScreen.press(activity, KeyEvent.KEYCODE_3, ChannelInfoDialogHelper.instance.dialog)
        LiveScreen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, ChannelInfoDialogHelper.instance.dialog) // OK plays the typed number at once
        MenuScreen.waitFor("error shown") { controller.errorText.visibility == View.VISIBLE }
        assertEquals("304", controller.errorText.text.toString())
        assertEquals(View.VISIBLE, controller.errorImage.visibility)
        assertEquals("Goal Sports", ChannelInfoDialogHelper.instance.dialog!!.tvName.text.toString())
        assertEquals(null, controller.player.currentMediaItem) // the old channel was stopped, nothing new plays
    }
}
