/*
 * Covers the menu's Info page in two flows, reaching it either through MenuScreen.openPage at
 * position 3 or by remote keys. The signed-in flow fills the account text from a userinfo request
 * stored in the "traveler_cfg_data" preferences. It then opens the FAQ, Contact and Feedback
 * dialog fragments by their tags and logs out. The trial flow goes from Info to LoginActivity and
 * back to the one running main screen.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.view.KeyEvent
import android.os.Process
import android.content.pm.ActivityInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.BackendRule
import com.google.chuangke.MyApplication
import app.media.AppUtils
import app.media.UserInfoCallback
import com.alibaba.fastjson.JSONObject
import network.RequestClient
import com.google.chuangke.page.Launch
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.feedback.ContactFragment
import com.google.chuangke.page.feedback.FaqFragment
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.vod.VodFixture
import com.google.chuangke.player.LiveScreen
import com.ifibrego.supertv.R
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

// The menu's Info page after alice signs in: her account and end date from the
// server, FAQ / Contact / Feedback dialogs, and Logout, which ends the session and the app;
// on the free trial, Login signs in to an account and comes back to the main screen (so does Back).
@RunWith(RobolectricTestRunner::class)
class MenuInfoFragmentTest {
    @get:Rule val backend = BackendRule()

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun infoPageShowsTheAccountOpensItsDialogsAndLogsOut() {
        // alice signs in; the start's userinfo step stores her account as the app does
        VodFixture.signInAndLoadCatalogue()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // The userinfo request is made here with the same callback the app uses; waiting for the
        // userInfo key makes sure the Info page has its data when it opens.
        RequestClient.getInstance().request("userinfo", JSONObject(), UserInfoCallback(activity, AppUtils.getInstance()))
        VodFixture.waitUntil("user info") { prefs.contains("userInfo") }
        val info = openInfoPage(activity)
        assertEquals("Account ID: alice\nExpiry Date: 2099-12-31", info.mTvAccount.text.toString())
        assertEquals("Logout", info.mTvLogin.text.toString())

        // FAQ lists its entries, Contact shows the contact text, each at its panel's width on a 1280x720 TV;
        // Feedback opens the live reasons
        val fm = activity.supportFragmentManager
        // Each dialog is found by its fragment tag after the click and dismissed with dismissNow,
        // so it is gone before the next click.
        info.mTvFaq.performClick()
        val faq = fm.findFragmentByTag("mFaqFragment") as FaqFragment
        assertEquals(4, faq.requireView().findViewById<RecyclerView>(R.id.rv_fragment_faq).adapter!!.itemCount)
        VodFixture.waitUntil("faq") { true }
        // 560 and 480 are the decor view widths on this screen once the dialog's window has been
        // laid out.
        assertEquals(560, faq.dialog!!.window!!.decorView.width)
        faq.dismissNow()
        info.mTvContact.performClick()
        val contact = fm.findFragmentByTag("mContactFragment") as ContactFragment
        VodFixture.waitUntil("contact") { true }
        assertEquals(480, contact.dialog!!.window!!.decorView.width)
        contact.dismissNow()
        info.mTvFeedback.performClick()
        val feedback = fm.findFragmentByTag("mFeedbackDialogFragment") as FeedbackFragment
        assertEquals("Channel does not play", feedback.mFeedbackAdapter.getItem(0))
        feedback.dismissNow()

        // Logout: the server ends the session, the stored session is wiped and the app ends
        assertTrue(prefs.contains("token"))
        info.mTvLogin.performClick()
        // Logout ends the process; ShadowProcess records the kill instead of the test run ending.
        VodFixture.waitUntil("logout") { ShadowProcess.wasKilled(Process.myPid()) }
        assertNull(prefs.getString("token", null))
        assertNull(prefs.getString("userInfo", null))
    }

    @Test
    fun aTrialUserLogsInFromTheInfoPageAndComesBackToTheMainScreen() {
        // a device on the free trial starts the app and reaches the main screen
        backend.server.setTrialEnabled(true)
        LiveScreen.becomeTv()
        Launch.online(true)
        val splash = Launch.launcher()
        Launch.runLiveService()
        val main = Launch.next(MainActivity::class.java, splash)
        // on the remote: MENU, LEFT to the tags, LEFT to the menu, then DOWN past Movies and TV Series to Info
        MenuScreen.openMenu(main.get())
        repeat(2) { MenuScreen.remote(main.get(), KeyEvent.KEYCODE_DPAD_LEFT) }
        repeat(3) { MenuScreen.remote(main.get(), KeyEvent.KEYCODE_DPAD_DOWN) }
        val info = MenuScreen.menu(main.get())!!.childFragmentManager.findFragmentByTag("mMenuInfoFragment") as MenuInfoFragment
        assertEquals("Login", info.mTvLogin.text.toString())

        // Login opens the login screen; Back there returns to the main screen
        info.mTvLogin.performClick()
        val left = Launch.next(LoginActivity::class.java, null)
        MenuScreen.remote(left.get(), KeyEvent.KEYCODE_BACK)
        // Back only finishes the login screen; unlike Logout, it does not end the process.
        assertTrue(left.get().isFinishing)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        // The finished login activity is destroyed through its controller, so the second Login
        // starts a fresh one.
        left.pause().stop().destroy()

        // Login again (the button takes a click every 2 s); alice signs in there and the app goes back to the main screen
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        info.mTvLogin.performClick()
        val login = Launch.next(LoginActivity::class.java, null)
        login.get().findViewById<EditText>(R.id.et_activity_login_account_number).setText("alice")
        login.get().findViewById<EditText>(R.id.et_activity_login_account_number2).setText("alice2024")
        login.get().findViewById<TextView>(R.id.tv_activity_login_login).performClick()
        Launch.runLiveService()
        // The login screen starts the main screen through the application, so the started intent
        // is read from the application's shadow, not the activity's.
        Launch.waitFor("main screen") { shadowOf(Launch.app).peekNextStartedActivity() != null }
        val intent = shadowOf(Launch.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(login.get().isFinishing)
        // one main screen: the running one takes the intent instead of a second being made
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, Launch.app.packageManager.getActivityInfo(intent.component!!, 0).launchMode)
        login.pause().stop().destroy()
        // newIntent hands the login's intent to the existing controller, and the reopened Info
        // page then shows the signed-in account.
        main.newIntent(intent)
        assertEquals("Account ID: alice\nExpiry Date: 2099-12-31", openInfoPage(main.get()).mTvAccount.text.toString())
    }

    /**
     * Position 3 of the menu list is the Info entry, whose fragment is found by its tag in the
     * menu's child fragment manager.
     */
    private fun openInfoPage(activity: MainActivity) =
        MenuScreen.openPage(activity, 3).childFragmentManager.findFragmentByTag("mMenuInfoFragment") as MenuInfoFragment
}
