/*
 * Helpers shared by the live tests, acting on the app's singletons: PlayerController's player,
 * ChannelInfoDialogHelper's banner and ContentStore's EPG. runEngineService and waitPlaying poll
 * through MenuScreen.waitFor and return once their condition holds.
 */
package com.google.chuangke.player

import android.app.Dialog
import android.view.KeyEvent
import app.data.ContentStore
import com.google.chuangke.MyApplication
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.menu.MenuScreen
import com.i18n.langs.BrSi
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The live screen as a user drives it: remote keys go to the window on top, the engine's service runs when the app starts it. */
object LiveScreen {

    /** A key press, sent to the banner while it is showing (it is the window on top), else to the activity. */
    fun press(activity: MainActivity, keyCode: Int, banner: Dialog?) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, keyCode)
            // The check runs for each action, so if the DOWN dismisses the banner, the UP goes to
            // the activity.
            if (banner != null && banner.isShowing) banner.dispatchKeyEvent(event) else activity.dispatchKeyEvent(event)
        }
    }

    /** A TV box (leanback): the banner then leaves OK to the live screen, which plays a typed number at once. */
    fun becomeTv() = shadowOf(MyApplication.context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true)

    /** Runs the tvbus host service once the app has asked for it, as Android would. */
    fun runEngineService() {
        val app = shadowOf(MyApplication.context as android.app.Application)
        // Only peeks, so the wait goes on while a different service is at the head of the queue.
        // Once it matches, nextStartedService removes that intent and create() runs the service's
        // onCreate.
        MenuScreen.waitFor("engine service started") { app.peekNextStartedService()?.component?.className == BrSi::class.java.name }
        Robolectric.buildService(BrSi::class.java, app.nextStartedService).create()
    }

    /**
     * Compares only the URI path, so the query is ignored: uid wn24 matches /stream/live/wn24.
     */
    fun waitPlaying(uid: String) =
        MenuScreen.waitFor("$uid playing") { PlayerController.getInstance().player.currentMediaItem?.localConfiguration?.uri?.path == "/stream/live/$uid" }

    /** The banner hides itself 6 s after it shows, by the wall clock; a test that reads it stops that countdown once it shows. */
    fun holdBanner() = ChannelInfoDialogHelper.instance.countdownTask!!.cancel()

    /** The programme of that channel on the air now and the one after it, from the EPG the app downloaded. */
    fun nowAndNext(channelId: Long): Pair<String, String> {
        val now = System.currentTimeMillis() / 1000
        val (onAir, next) = ContentStore.getInstance().epgBox.all
            .filter { it.channelId!!.toLong() == channelId && it.endTime!! > now }.sortedBy { it.beginTime }
        // Programmes ending after now are sorted by start, and the first two are taken as on air
        // and next. If fewer than two are left, the destructuring throws
        // IndexOutOfBoundsException.
        return onAir.name!! to next.name!!
    }
}
