/*
 * Shared steps for the player tests. openDetail builds VodInfoActivity for a title and waits for
 * its episodes. startPlayer takes the intent the detail page fired and builds the player activity
 * from it, then waits for the shared PlayerController to hold a media item. playSilence puts an
 * hour of silence into that same player and steps it until it is ready. The steps run in order:
 * sign in, open the detail page, click Play, start the player, then play silence.
 */
package com.google.chuangke.page.vod

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.google.chuangke.page.Launch
import com.google.chuangke.player.PlayerController
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The steps both player tests share: alice signed in, the catalogue loaded, the detail page open, its player started. */
internal object PlayFromDetail {
    /**
     * A getter rather than a stored value, so each test reads its own application instance.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Uses Launch's default timeout.
     */
    fun waitFor(what: String, cond: () -> Boolean) = Launch.waitFor(what, cond = cond)

    fun signInAndLoadCatalogue() = Launch.signInAndLoadCatalogue()

    fun openDetail(vodId: Long): ActivityController<VodInfoActivity> {
        val intent = Intent(app, VodInfoActivity::class.java).putExtra("intent_data", vodId)
        val detail = Robolectric.buildActivity(VodInfoActivity::class.java, intent).setup()
        // Polls the view model's episode list until it is non-empty, then idles so the observers
        // bind it to the views.
        waitFor("episodes") { !detail.get().viewModel.vodItems.value.isNullOrEmpty() }
        ShadowLooper.idleMainLooper()
        return detail
    }

    /** Starts the player the detail page asked for and waits until the engine has handed its URL to ExoPlayer. */
    fun <T : Activity> startPlayer(from: Activity, cls: Class<T>): ActivityController<T> {
        // nextStartedActivity removes the intent from the shadow's queue, so a second call would
        // return a later intent.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        val player = Robolectric.buildActivity(cls, intent).setup()
        waitFor("media item") { PlayerController.getInstance().player.currentMediaItem != null }
        return player
    }

    /**
     * The backend's stream is a minute of silence (a WAV ExoPlayer decodes here too): once the app has loaded its URL,
     * the same player is given an hour of silence through its own API, so seeks by a share of the length have room.
     */
    fun playSilence(): ExoPlayer {
        val player = PlayerController.getInstance().player
        // SilenceMediaSource takes microseconds, so 3_600_000_000 µs is 3600 s, one hour.
        player.setMediaSource(SilenceMediaSource(3_600_000_000L))
        // with no audio output the position follows Robolectric's clock, which moves only when the test moves it
        player.trackSelectionParameters =
            player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build()
        player.prepare()
        // Allows at most 3000 rounds of 10 ms looper time plus 5 ms real sleep, about 15 s of wall
        // time. After that, check fails with the player's state, error, duration and renderer
        // count.
        var left = 3000
        while (player.playbackState != Player.STATE_READY) {
            check(left-- > 0) { "player never ready: state ${player.playbackState} error ${player.playerError} duration ${player.duration} renderers ${player.rendererCount}" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            // The real sleep gives ExoPlayer's playback thread, which the main looper does not
            // run, time to make progress.
            Thread.sleep(5)
        }
        return player
    }
}
