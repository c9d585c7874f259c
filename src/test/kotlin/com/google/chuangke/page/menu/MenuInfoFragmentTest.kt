package com.google.chuangke.page.menu

import android.content.Context
import android.os.Process
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.BackendRule
import com.google.chuangke.MyApplication
import app.media.AppUtils
import app.media.UserInfoCallback
import com.alibaba.fastjson.JSONObject
import network.RequestClient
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess

// The menu's Info page after alice signs in: her account and end date from the
// server, FAQ / Contact / Feedback dialogs, and Logout, which ends the session and the app.
@RunWith(RobolectricTestRunner::class)
class MenuInfoFragmentTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun infoPageShowsTheAccountOpensItsDialogsAndLogsOut() {
        // alice signs in; the start's userinfo step stores her account as the app does
        VodFixture.signInAndLoadCatalogue()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        RequestClient.getInstance().request("userinfo", JSONObject(), UserInfoCallback(activity, AppUtils.getInstance()))
        VodFixture.waitUntil("user info") { prefs.contains("userInfo") }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        ShadowLooper.idleMainLooper()
        val menu = activity.supportFragmentManager.findFragmentByTag("mMenuFragment") as MenuFragment
        val grid = menu.requireView().findViewById<VerticalGridView>(R.id.rv_fragment_menu_menu)
        // the remote moves down the menu to the entry
        grid.setSelectedPosition(3)
        ShadowLooper.idleMainLooper()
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
        assertTrue(prefs.contains("token"))
        info.mTvLogin.performClick()
        VodFixture.waitUntil("logout") { ShadowProcess.wasKilled(Process.myPid()) }
        assertNull(prefs.getString("token", null))
        assertNull(prefs.getString("userInfo", null))
    }
}
