/*
 * OtherApp starts the login-by-code screen the way another app would. It builds an implicit action
 * intent limited to this package, resolves it through the package manager (which checks the
 * manifest's filter and export flag) and builds the activity it resolved to. The screen answers
 * through RESULT broadcasts, and results() reads them from the shadow application's record as code
 * and message pairs. Each test class covers one case: a valid code, an empty code, an unknown code
 * and no network. The success case goes on through LiveService to the main screen.
 */
package com.google.chuangke.page

import android.app.AlertDialog
import android.content.Intent
import android.os.Process
import com.google.chuangke.BackendRule
import com.google.chuangke.page.Launch.app
import com.google.chuangke.page.Launch.next
import com.google.chuangke.page.Launch.waitFor
import com.google.chuangke.player.LiveScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** Another app starts the login by code, as its intent resolves through the manifest, and reads the answers. */
object OtherApp {
    fun start(code: String): ActivityController<OtherAppActivity> {
        // setPackage restricts resolution to this app's own components.
        val intent = Intent("com.google.chuangke.intent.START_OUTSIDE").setPackage(app.packageName).putExtra("code", code)
        // resolveActivity gives null when no intent filter matches, and then the !! fails.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Only an exported activity can be started by another app.
        assertTrue(info.exported)
        // The resolved class is set on the same intent, so the code extra still reaches the
        // activity.
        return Robolectric.buildActivity(OtherAppActivity::class.java, intent.setClassName(info.packageName, info.name)).setup()
    }

    /**
     * The shadow keeps every broadcast sent so far, so the list only grows; a missing code reads
     * as 0.
     */
    fun results(): List<Pair<Int, String?>> = shadowOf(app).broadcastIntents
        .filter { it.action == "com.google.chuangke.intent.RESULT" }.map { it.getIntExtra("code", 0) to it.getStringExtra("msg") }

    fun awaitResult(): Pair<Int, String?> {
        waitFor("RESULT broadcast") { results().isNotEmpty() }
        // single() also fails if more than one answer was sent.
        return results().single()
    }
}

@RunWith(RobolectricTestRunner::class)
class OtherAppValidCodeTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun validCodeAnswersSuccessAndGoesOnToTheMainScreen() {
        Launch.online(true)
        val screen = OtherApp.start("480213")
        assertEquals(202 to "success", OtherApp.awaitResult())
        Launch.runLiveService()
        next(MainActivity::class.java, screen)
        // The code screen finishes itself once the main screen starts.
        assertTrue(screen.get().isFinishing)
        // Success keeps the process alive; the refusals below end it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        // no splash stored this device's country: the first channel plays all the same
        LiveScreen.runEngineService()
        LiveScreen.waitPlaying("wn24")
    }
}

@RunWith(RobolectricTestRunner::class)
class OtherAppEmptyCodeTest {
    /**
     * No backend here: the empty code is answered before any request.
     */
    @Test
    fun emptyCodeAnswers401AndEnds() {
        Launch.online(true)
        // The answer is sent during setup, so results() is read without waiting.
        OtherApp.start("")
        assertEquals(listOf(401 to "Empty Account Code"), OtherApp.results())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Koin's global context is JVM-wide, so it is stopped here to let the next test's app
        // start Koin afresh.
        org.koin.core.context.GlobalContext.stopKoin()
    }
}

@RunWith(RobolectricTestRunner::class)
class OtherAppUnknownCodeTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun unknownCodeShowsTheServersMessageAndAnswersOtherError() {
        Launch.online(true)
        OtherApp.start("000000")
        // The broadcast carries only a generic 405, while the toast below shows the server's own
        // text.
        assertEquals(405 to "other error", OtherApp.awaitResult())
        waitFor("message") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid login code", ShadowToast.getTextOfLatestToast())
        // A refused code stores no token.
        assertNull(app.getSharedPreferences("traveler_cfg_data", 0).getString("token", null))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}

@RunWith(RobolectricTestRunner::class)
class OtherAppOfflineTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun offlineShowsItsDialogAndAnswersNoNetwork() {
        Launch.online(false)
        OtherApp.start("480213")
        assertEquals("Unable to access the Internet, please check the network and try again.", Launch.dialogText())
        // The no-network answer is sent at once; the process stays alive so that TRY AGAIN can
        // still run.
        assertEquals(listOf(301 to "Network not connect"), OtherApp.results())
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))

        // TRY AGAIN once the network is back signs in
        Launch.online(true)
        Launch.shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The first answer stays in the list, so a successful retry makes two.
        waitFor("sign-in") { OtherApp.results().size == 2 }
        assertEquals(202 to "success", OtherApp.results()[1])
    }
}
