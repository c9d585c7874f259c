package app.data

import android.content.Context
import app.media.VodDbCallback
import com.google.chuangke.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** A database that cannot be read: nothing is replaced, and only its own md5 is cleared so that it is fetched again. */
@RunWith(RobolectricTestRunner::class)
class BrokenCatalogueImportTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @Test
    fun unreadableDatabasesClearTheirOwnMd5AndLeaveTheStoreAsItWas() {
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        prefs.edit().putString("other.db.zip", "o").putString("epg.db.zip", "e").putString("vod.db.zip", "v").commit()
        val store = ContentStore.instance

        // vod.db is not a database at all
        MyApplication.context.getDatabasePath("vod.db").apply { parentFile!!.mkdirs() }.writeText("not a database")
        assertNull(LocalContentDao.instance!!.loadVodItems())
        assertEquals("" to "e", prefs.getString("vod.db.zip", null) to prefs.getString("epg.db.zip", null))
        prefs.edit().putString("vod.db.zip", "v").commit()
        VodDbCallback().onSuccess("v2")
        assertEquals("", prefs.getString("vod.db.zip", null))
        assertEquals(0L, store.vodItemBox.count())

        // other.db holds channels and tags, but its vod table lacks a column
        writeDb("other.db",
            CHANNEL to listOf(listOf(1, 101, "One", 1, "[{\"id\":\"1\",\"p\":0}]", 1, 0, "", "u", "w", "100")),
            TAG to listOf(listOf(1, "News", 1, 0)),
            "vod(channelId INTEGER, name TEXT, category TEXT, intOrder INTEGER)" to emptyList(),
            VOD_CATEGORY to emptyList())
        assertFalse(store.refreshStore())
        assertEquals(0L, store.channelBox.count())
        assertEquals("" to "e", prefs.getString("other.db.zip", null) to prefs.getString("epg.db.zip", null))
    }
}
