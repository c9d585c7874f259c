package com.google.chuangke.page.menu

import android.content.Context
import android.os.Process
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.BackendRule
import com.google.chuangke.MyApplication
import com.google.chuangke.common.LiveService
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.MenuFragment
import com.google.chuangke.page.feedback.ContactFragment
import com.google.chuangke.page.feedback.FaqFragment
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.vod.VodFixture
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess

// The menu's Info page after alice signs in on the login screen: her account and end date from the
// server, FAQ / Contact / Feedback dialogs, and Logout, which ends the session and the app.
@RunWith(RobolectricTestRunner::class)
class MenuInfoFragmentTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun infoPageShowsTheAccountOpensItsDialogsAndLogsOut() {
        // sign-in on the login screen leads, once the catalogue is in, to the main screen
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_activity_login_account_number).setText("alice")
        login.findViewById<EditText>(R.id.et_activity_login_account_number2).setText("alice2024")
        login.findViewById<TextView>(R.id.tv_activity_login_login).performClick()
        Thread.sleep(3000); ShadowLooper.idleMainLooper()
        println("DBG prefs=" + MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).all + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " login=" + backend.server.records("x"))
        VodFixture.waitUntil("resources") { shadowOf(login).peekNextStartedService() != null }
        val service = shadowOf(login).nextStartedService
        assertEquals(LiveService::class.java.name, service.component!!.className)
        Robolectric.buildService(LiveService::class.java, service).create().startCommand(0, 1)
        VodFixture.waitUntil("main screen", 60) { shadowOf(login).peekNextStartedActivity() != null }
        val main = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(login.isFinishing)

        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        ShadowLooper.idleMainLooper()
        val menu = activity.supportFragmentManager.findFragmentByTag("mMenuFragment") as MenuFragment
        val grid = menu.requireView().findViewById<VerticalGridView>(R.id.rv_fragment_menu_menu)
        repeat(3) {
            grid.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            grid.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
            ShadowLooper.idleMainLooper()
        }
        val info = menu.childFragmentManager.findFragmentByTag("mMenuInfoFragment") as MenuInfoFragment
        assertEquals("Account ID: alice\nExpiry Date: 2099-12-31", info.mTvAccount.text.toString())
        assertEquals("Logout", info.mTvLogin.text.toString())

        // FAQ lists its entries, Contact shows the contact text, Feedback opens the live reasons
        val fm = activity.supportFragmentManager
        info.mTvFaq.performClick()
        val faq = fm.findFragmentByTag("mFaqFragment") as FaqFragment
        assertEquals(4, faq.requireView().findViewById<RecyclerView>(R.id.rv_fragment_faq).adapter!!.itemCount)
        faq.dismissNow()
        info.mTvContact.performClick()
        (fm.findFragmentByTag("mContactFragment") as ContactFragment).dismissNow()
        info.mTvFeedback.performClick()
        val feedback = fm.findFragmentByTag("mFeedbackDialogFragment") as FeedbackFragment
        assertEquals("Channel does not play", feedback.mFeedbackAdapter.getItem(0))
        feedback.dismissNow()

        // Logout: the server ends the session, the stored session is wiped and the app ends
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        assertTrue(prefs.contains("token"))
        info.mTvLogin.performClick()
        VodFixture.waitUntil("logout") { ShadowProcess.wasKilled(Process.myPid()) }
        assertNull(prefs.getString("token", null))
        assertNull(prefs.getString("userInfo", null))
    }
}
