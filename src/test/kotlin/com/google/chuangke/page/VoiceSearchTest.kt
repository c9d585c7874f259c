/*
 * Voice search driven through Robolectric's speech recognizer shadow. After sign-in, the main
 * screen and the engine service are running. The search key first meets a refused microphone
 * permission and then a granted one. The test fires the recognizer's ready and results callbacks
 * itself. The dialog shows each phrase followed by " \t ", the same text is uploaded, and once the
 * looper is moved 3 s on, the dialog closes and the first phrase picks the channel. The say helper
 * repeats that cycle for a number and for a Chinese name, and a results bundle with no phrase list
 * is shown to change nothing.
 */
package com.google.chuangke.page

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.page.menu.MenuScreen
import com.google.chuangke.player.LiveScreen
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VoiceSearchTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun voiceKeyListensShowsThePhraseUploadsItAndPlaysTheChannelSaid() {
        MenuScreen.signInAndDownload()
        val main = MenuScreen.launchMain().get()
        // The engine service must run for a channel to reach playing.
        LiveScreen.runEngineService()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // no microphone permission yet: the voice key asks for it, and a refusal is told
        app.denyPermissions(Manifest.permission.RECORD_AUDIO)
        MenuScreen.press(main, KeyEvent.KEYCODE_SEARCH)
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(304, request.requestCode)
        // Robolectric records the request but gives no answer, so the test delivers the refusal
        // with the recorded request code.
        main.onRequestPermissionsResult(304, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast())

        app.grantPermissions(Manifest.permission.RECORD_AUDIO)
        MenuScreen.press(main, KeyEvent.KEYCODE_SEARCH)
        // The recognizer the press just created and started.
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.lastRecognizerIntent.action)

        // Ready for speech opens the dialog with its hint text.
        recognizer.triggerOnReadyForSpeech(Bundle())
        assertTrue(main.dialog.isShowing)
        assertEquals(main.getString(R.string.speech_dialog_hint), main.dialog.resultView.text.toString())
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("goal sports", "gold sport"))
        })
        // Each phrase is followed by " \t ": two phrases give "goal sports \t gold sport \t ".
        assertEquals("goal sports \t gold sport \t ", main.dialog.resultView.text.toString())
        MenuScreen.waitFor("upload") { backend.server.records("saveVoiceCommand").isNotEmpty() }
        assertEquals("goal sports \t gold sport \t ", backend.server.records("saveVoiceCommand")[0].getString("voiceCommand"))

        // 3 s later the dialog closes and the first phrase is searched and played
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(main.dialog.isShowing)
        // Only the first phrase, "goal sports", is searched.
        LiveScreen.waitPlaying("goal")
        assertEquals("Goal Sports", Config.getInstance().channel!!.name)

        // One full round: key, ready, a single phrase, then 3 s so that the dialog closes and the
        // search runs.
        fun say(phrase: String) {
            MenuScreen.press(main, KeyEvent.KEYCODE_SEARCH)
            recognizer.triggerOnReadyForSpeech(Bundle())
            recognizer.triggerOnResults(Bundle().apply {
                putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(phrase))
            })
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        }
        // results without a phrase list change nothing
        MenuScreen.press(main, KeyEvent.KEYCODE_SEARCH)
        // A bundle without RESULTS_RECOGNITION.
        recognizer.triggerOnResults(Bundle())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("Goal Sports", Config.getInstance().channel!!.name)
        // a spoken number plays the channel of that number
        say("4")
        LiveScreen.waitPlaying("tennis")
        // a spoken Chinese name is searched by its pinyin, as the names are kept
        say("湖南卫视")
        LiveScreen.waitPlaying("hnws")
    }
}
