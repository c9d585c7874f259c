/*
 * A single end-to-end run. The launcher intent starts the splash, next() follows it to the login
 * screen, and the form is filled and submitted. Launch.runLiveService() then runs the service the
 * sign-in starts before the main screen is expected. The checks afterwards read the stored user
 * info and the channel store.
 */
package com.google.chuangke.page

import android.widget.EditText
import android.widget.TextView
import app.data.ContentStore
import com.alibaba.fastjson.JSON
import com.google.chuangke.BackendRule
import com.google.chuangke.page.Launch.next
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app as a user starts it, against the backend replacement: `mvn -B test -Dtest=LaunchTest`.
 * A new device without a trial goes through the splash checks to the login screen, signs in as alice
 * and reaches the main screen with the catalogue in the store.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun launcherThroughSplashAndLoginReachesTheMainScreen() {
        // Set before launch, because the splash checks the network during setup.
        Launch.online(true)
        val splash = Launch.launcher()
        // Passing the splash controller lets next() destroy it if it finished.
        val login = next(LoginActivity::class.java, splash)
        println("splash: " + splash.get().mTvInfo.text + " -> login screen (no trial for a new device)")

        login.get().findViewById<EditText>(R.id.et_activity_login_account_number).setText("alice")
        login.get().findViewById<EditText>(R.id.et_activity_login_account_number2).setText("alice2024")
        login.get().findViewById<TextView>(R.id.tv_activity_login_login).performClick()
        // Runs the service the login flow starts; the channel store checked below is filled by
        // this service.
        Launch.runLiveService()
        val main = next(MainActivity::class.java, login)
        println("alice signed in -> main screen " + main.get().javaClass.simpleName)

        // The user info is kept as a JSON string in the shared prefs.
        val userInfo = JSON.parseObject(Launch.app.getSharedPreferences("traveler_cfg_data", 0).getString("userInfo", ""))
        assertEquals("alice", userInfo.getString("accountName"))
        assertTrue(ContentStore.getInstance().channelBox.count() > 0)
        assertFalse(main.get().isFinishing)
    }
}
