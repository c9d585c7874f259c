package com.google.chuangke.common

import android.content.Context
import app.data.ContentStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.BackendRule
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.chuangke.page.Launch
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.SplashActivity
import com.google.chuangke.page.menu.MenuScreen
import network.RequestClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveServiceTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
    private val dbs = listOf("other.db", "epg.db", "vod.db")

    private fun data(name: String) = JSON.parseObject(File(System.getProperty("basedir"), "stubs/backend/data/$name").readText())

    @Test
    fun splashStartFillsTheStoreFromTheThreeDatabasesAndASecondStartKeepsTheFiles() {
        // alice signs in as the login screen does, and keeps the token
        val token = Launch.signIn()

        // the splash, with its base URL, goes on from the user info to the resources: it starts LiveService
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        Config.getInstance().baseUrl = backend.baseUrl
        splash.onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_USER_INFO))
        MenuScreen.waitFor("LiveService started", 30) { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals(LiveService::class.java.name, intent.component!!.className)
        Robolectric.buildService(LiveService::class.java, intent).create().startCommand(0, 1)

        MenuScreen.waitFor("the three md5s", 30) { dbs.all { !prefs.getString("$it.zip", "").isNullOrEmpty() } }
        // COMPLETE reached the splash, which opened the main screen
        MenuScreen.waitFor("MainActivity", 30) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val store = ContentStore.getInstance()
        val live = data("live.json")
        val vod = data("vod.json")
        assertEquals(live.getJSONArray("channels").size.toLong(), store.channelBox.count())
        assertEquals(live.getJSONArray("tags").size.toLong(), store.tagBox.count())
        assertTrue(store.epgBox.count() > 0)
        assertEquals(vod.getJSONArray("vods").size.toLong(), store.vodBox.count())
        assertEquals(vod.getJSONArray("categories").size.toLong(), store.vodTagBox.count())
        val items = vod.getJSONArray("vods").sumOf { (it as JSONObject).getJSONArray("items").size }
        assertEquals(items.toLong(), store.vodItemBox.count())
        // each saved md5 is that of the zip the server serves
        for (db in dbs) {
            val md5 = RequestClient.getInstance().client.newCall(
                Request.Builder().url("${backend.baseUrl}data/$db.zip?token=$token").build()
            ).execute().body!!.byteString().md5().hex()
            assertEquals(md5, prefs.getString("$db.zip", ""))
        }

        // a second start with unchanged md5s imports the files on disk again without fetching them
        val saved = dbs.associateWith { prefs.getString("$it.zip", "") }
        for (db in dbs) assertTrue(app.getDatabasePath(db).setLastModified(12_345_000L))
        store.channelBox.removeAll()
        store.epgBox.removeAll()
        store.vodItemBox.removeAll()
        Robolectric.buildService(LiveService::class.java, intent).create().startCommand(0, 2)
        MenuScreen.waitFor("the store filled again", 30) {
            store.channelBox.count() > 0 && store.epgBox.count() > 0 && store.vodItemBox.count() > 0
        }
        for (db in dbs) {
            assertEquals(12_345_000L, app.getDatabasePath(db).lastModified())
            assertEquals(saved[db], prefs.getString("$db.zip", ""))
        }
    }
}
