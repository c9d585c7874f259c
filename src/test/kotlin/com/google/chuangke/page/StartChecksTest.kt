/*
 * Four start checks, each in its own class, built on the Launch helpers. On the login screen, a
 * refused account gets the server's message and the button comes back, and it comes back again
 * when the server is down. The splash shows an offline dialog whose buttons open the Wi-Fi
 * settings or retry. A stored token the server rejects stops the start and is removed. For the
 * region check, the test copies the stub backend data into a temporary folder and changes its
 * country code. It then starts its own server on a free port, so it sets and clears the base URL
 * property and Koin itself.
 */
package com.google.chuangke.page

import android.app.AlertDialog
import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.google.chuangke.BackendRule
import com.wochuang.json.NativeLib
import java.io.File
import org.junit.After
import org.junit.rules.TemporaryFolder
import org.koin.core.context.GlobalContext
import com.google.chuangke.page.Launch.next
import com.google.chuangke.page.Launch.waitFor
import com.google.chuangke.page.dialog.LoadingDialogHelper
import java.util.concurrent.TimeUnit
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** An account past its end date is refused on the login screen with the server's message, and the button comes back; so it does with the server down. */
@RunWith(RobolectricTestRunner::class)
class ExpiredAccountLoginTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun bobIsRefusedWithTheServersMessage() {
        Launch.online(true)
        // Passing the launcher destroys the splash if it finished.
        val login = next(LoginActivity::class.java, Launch.launcher()).get()
        login.findViewById<EditText>(R.id.et_activity_login_account_number).setText("bob")
        login.findViewById<EditText>(R.id.et_activity_login_account_number2).setText("bob2024")
        val button = login.findViewById<TextView>(R.id.tv_activity_login_login)
        button.performClick()
        // The button is disabled as soon as it is clicked, while the request runs.
        assertTrue(!button.isClickable)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This account expired on 2025-06-30", ShadowToast.getTextOfLatestToast())
        assertTrue(button.isClickable)
        // A refused login starts no activity.
        assertNull(shadowOf(Launch.app).peekNextStartedActivity())
        assertNull(login.getSharedPreferences("traveler_cfg_data", 0).getString("token", null))

        // the server down: LOGIN again tells why, and the button and the screen come back
        backend.server.stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the button takes one request a second
        button.performClick()
        assertTrue(!button.isClickable)
        // Waits on the button rather than the toast, because the earlier refusal's toast is still
        // the latest.
        waitFor("connection error") { button.isClickable }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"))
        // The loading dialog is hidden again after the failure.
        assertTrue(!LoadingDialogHelper.Holder.instance.dialog!!.isShowing)
    }
}

/** No network: the splash shows the offline dialog; once the network is back, TRY AGAIN runs the start on. */
@RunWith(RobolectricTestRunner::class)
class OfflineStartTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun offlineDialogAndTryAgain() {
        Launch.online(false)
        val splash = Launch.launcher()
        // Shown during setup, so no wait is needed.
        assertEquals("Unable to access the Internet, please check the network and try again.", Launch.dialogText())
        assertNull(shadowOf(Launch.app).peekNextStartedActivity())

        // OPEN NETWORK SETTINGS opens the Wi-Fi settings; back from there, still offline, the dialog is shown again
        Launch.shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted.
        ShadowLooper.idleMainLooper()
        // Consuming the settings intent leaves the queue clear for next() below.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(Launch.app).nextStartedActivity.action)
        // Pausing and resuming stands for coming back from the settings; the resume shows the
        // dialog again.
        splash.pause().resume()
        assertEquals("Unable to access the Internet, please check the network and try again.", Launch.dialogText())

        Launch.online(true)
        // The network is back before TRY AGAIN, so the start goes on to the login screen.
        Launch.shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        next(LoginActivity::class.java, splash)
    }
}

/** A stored session the server no longer accepts: the user info check stops the start with the server's message. */
@RunWith(RobolectricTestRunner::class)
class RefusedSessionTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun userInfoRefusalShowsWhyAndDropsTheToken() {
        Launch.online(true)
        val prefs = Launch.app.getSharedPreferences("traveler_cfg_data", 0)
        // A stored token, as an earlier session would leave it, written before launch so that the
        // splash finds it.
        prefs.edit().putString("token", "no-such-session").commit()
        Launch.launcher()
        // The refusal comes from the server, so the test waits for it.
        waitFor("refusal") { Launch.dialogText() != null }
        assertEquals("Please sign in again", Launch.dialogText())
        assertEquals("Exit", Launch.shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertNull(prefs.getString("token", null))
        // The start stops before any service is started.
        assertNull(shadowOf(Launch.app).peekNextStartedService())
    }
}

/** A device whose address the server places in CN: the start stops with the region message, and EXIT closes the splash. */
@RunWith(RobolectricTestRunner::class)
class RegionBlockTest {
    /**
     * A fresh copy of the stub data for each run, deleted afterwards.
     */
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Started here rather than by a rule, because its data must be changed before it starts.
     */
    private lateinit var server: BackendServer

    @After
    fun stop() {
        server.stop()
        // Clears the URL so that later tests in this JVM do not reach this stopped server.
        System.clearProperty(NativeLib.BASE_URL_PROPERTY)
        GlobalContext.stopKoin()
    }

    @Test
    fun cnStopsTheStartWithItsMessage() {
        // The stub data is found under the directory named by the basedir property and copied with
        // overwrite on.
        File(System.getProperty("basedir"), "stubs/backend/data").copyRecursively(data.root, true)
        val site = File(data.root, "site.json")
        // An exact text replacement: if the file's spacing differed, nothing would change and the
        // server would still answer US.
        site.writeText(site.readText().replace("\"countryCode\": \"US\"", "\"countryCode\": \"CN\""))
        server = BackendServer(data.root)
        // start(0) takes a free port and returns it, and the base URL is built from it.
        System.setProperty(NativeLib.BASE_URL_PROPERTY, "http://api.supertv.test:" + server.start(0) + "/")

        Launch.online(true)
        val splash = Launch.launcher()
        waitFor("region message") { Launch.dialogText() != null }
        // The message includes the caller's address as the server sees it.
        assertEquals("No service provided in the region\n(127.0.0.1)", Launch.dialogText())
        Launch.shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(splash.get().isFinishing)
        // EXIT finishes the splash without starting another screen.
        assertNull(shadowOf(Launch.app).peekNextStartedActivity())
    }
}
