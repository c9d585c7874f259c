/*
 * Test helpers that drive the app under Robolectric the way a device would. launcher() builds the
 * splash from the package's launch intent, and next() takes each activity the app starts, checks
 * its class and builds it, destroying the screen it came from if that screen finished. waitFor()
 * is the polling loop behind every wait: it runs the main looper against a wall-clock deadline
 * while background threads do their work. signIn() and signInAndLoadCatalogue() put prefs and the
 * base URL where the splash would have left them. They then call the request client and start
 * LiveService, so a test can skip the start screens. screen() and dialogText() read back what the
 * user sees and feed the timeout messages; screen() depends on the splash field that launcher()
 * sets.
 */
package com.google.chuangke.page

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.ContentStore
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.common.Config
import com.google.chuangke.common.LiveService
import com.wochuang.json.NativeLib
import kotlinx.coroutines.job
import network.ApiCallback
import network.RequestClient
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** Runs the app as the system does: the launcher intent, then each screen and service the app starts. */
object Launch {
    /**
     * A getter rather than a stored value, so each use reads the application of the test now
     * running.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper until cond holds. Robolectric's clock stays still unless clockStep (ms) is given: the live
     * screen's timers need it to run with the threads, while the players' positions must follow only the test's moves.
     */
    fun waitFor(what: String, seconds: Int = 30, clockStep: Long = 0, cond: () -> Boolean) {
        // The deadline is in real time, not Robolectric's clock, because with clockStep 0 that
        // clock never moves; for example, seconds = 30 gives now + 30000 ms.
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!cond()) {
            // The message carries screen(), so a timeout shows the splash step, dialog and toast
            // it stopped on.
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what; screen: ${screen()}")
            // Advances the clock by clockStep and runs what is due; with 0 it only runs tasks
            // already posted.
            ShadowLooper.idleMainLooper(clockStep, TimeUnit.MILLISECONDS)
            // Sleeps at least 20 ms so network and coroutine threads can progress; with clockStep
            // 100 it sleeps 100 ms, keeping the looper's clock roughly in step with real time.
            Thread.sleep(maxOf(clockStep, 20))
        }
    }

    /** True once every job the view model launched has ended: its loads run off the main thread, then land on it. */
    fun settled(model: ViewModel) = model.viewModelScope.coroutineContext.job.children.none()

    /** The device's network: with internet, or none (Robolectric's default active network has no capabilities). */
    fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // On: a capability set holding only INTERNET. Off: null, so the active network reports no
        // capabilities at all.
        val caps = if (on) ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) } else null
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Null until launcher() runs; from then on it holds that splash for screen().
     */
    private var splash: SplashActivity? = null

    /**
     * The instance is captured before setup(), so screen() can already report it while setup()
     * runs the create, start and resume calls.
     */
    fun launcher(): ActivityController<SplashActivity> =
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .also { splash = it.get() }.setup()

    /** Waits for the app to start an activity, checks it is the expected one and runs it; a finished screen is destroyed. */
    fun <T : Activity> next(type: Class<T>, from: ActivityController<*>?): ActivityController<T> {
        // Peeks without consuming, so the intent is still queued for the next line.
        waitFor(type.simpleName) { shadowOf(app).peekNextStartedActivity() != null }
        // Consumes the intent, so a later next() waits for the start that follows it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // A previous screen that has not called finish() is left running, as it would stay in the
        // back stack.
        if (from != null && from.get().isFinishing) from.pause().stop().destroy()
        // Built from the app's own intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** alice signs in through the app's request client, as the login screen does; the token is kept and returned. */
    fun signIn(): String {
        Config.getInstance().baseUrl = System.getProperty(NativeLib.BASE_URL_PROPERTY) // as the splash's base URL step leaves it
        // Written only from onSuccess; a failed sign-in leaves it null, and the wait below times
        // out.
        var token: String? = null
        val params = JSONObject().fluentPut("id", "alice").fluentPut("password", "alice2024")
        RequestClient.getInstance().request("login", params, object : ApiCallback() {
            override fun onSuccess(obj: JSONObject) {
                token = obj.getJSONObject("reData").getString("token")
            }
        })
        waitFor("sign-in") { token != null }
        // commit() writes synchronously, so the token is stored before the caller goes on.
        app.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        // Cannot be null here: waitFor returned only once the callback had set it.
        return token!!
    }

    /** alice signs in and LiveService downloads the whole catalogue into the store; returns the token. */
    fun signInAndLoadCatalogue(clockStep: Long = 0): String {
        app.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
            .putString("ip", "{\"countryCode\":\"US\"}").commit() // as the splash's place check leaves it
        val token = signIn()
        // Built directly rather than waited for, with start flags 0 and start id 1.
        Robolectric.buildService(LiveService::class.java).create().startCommand(0, 1)
        val store = ContentStore.getInstance()
        // clockStep is passed through so that timers the download depends on can fire; with the
        // default 0 the clock stays still.
        waitFor("catalogue", clockStep = clockStep) {
            // All five boxes must be filled; a partial download keeps waiting until the timeout.
            store.channelBox.count() > 0 && store.epgBox.count() > 0 && store.vodBox.count() > 0 && store.vodItemBox.count() > 0 && store.infoBox.count() > 0
        }
        return token
    }

    /** Runs LiveService once the app has started it (the live player's engine service may start too). */
    fun runLiveService() {
        var intent: Intent? = null
        waitFor("LiveService") {
            // Each read consumes one started service, so other services, such as the player's
            // engine service, are dropped while looking for this one.
            intent = shadowOf(app).nextStartedService
            intent != null && intent!!.component!!.className == LiveService::class.java.name
        }
        // Built with the app's intent, so its extras reach onStartCommand.
        Robolectric.buildService(LiveService::class.java, intent).create().startCommand(0, 1)
    }

    /** What the user sees: the splash step and the dialog, if any. */
    fun screen(): String {
        // String concatenation prints any missing part as "null".
        return "step=" + splash?.mTvInfo?.text + " dialog=" + dialogText() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
    }

    fun dialogText(): String? {
        // The latest dialog may be an old one; null when none was shown.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? ?: return null
        // Only a dialog still showing counts; the text is read from the standard message view.
        return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() else null
    }

    /**
     * Unlike dialogText(), this does not check that the dialog is showing, and it fails if no
     * dialog was ever shown.
     */
    fun shownDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
}
