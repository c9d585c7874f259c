package app.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.media.EpgDbCallback
import app.media.VodDbCallback
import com.google.chuangke.MyApplication
import com.google.chuangke.data.VodRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Writes a database into the app's databases folder, one table at a time: create statement, then its rows. */
fun writeDb(name: String, vararg tables: Pair<String, List<List<Any?>>>) {
    val file = MyApplication.context.getDatabasePath(name)
    file.parentFile!!.mkdirs()
    file.delete()
    val db = SQLiteDatabase.openOrCreateDatabase(file, null)
    for ((create, rows) in tables) {
        db.execSQL("create table $create")
        val table = create.substringBefore('(')
        val columns = create.substringAfter('(').removeSuffix(")").split(", ").map { it.substringBefore(' ') }
        for (row in rows) {
            val values = ContentValues()
            columns.forEachIndexed { i, column ->
                when (val v = row[i]) {
                    is Int -> values.put(column, v)
                    is Long -> values.put(column, v)
                    else -> values.put(column, v as String?)
                }
            }
            db.insert(table, null, values)
        }
    }
    db.close()
}

const val CHANNEL = "channel(unid INTEGER, id INTEGER, name TEXT, channelNumber INTEGER, tags TEXT, intOrder INTEGER, playback INTEGER, countryCode TEXT, uid TEXT, wid TEXT, provider TEXT)"
const val TAG = "tag(id INTEGER, name TEXT, intOrder INTEGER, passwordAccess INTEGER)"
const val VOD = "vod(channelId INTEGER, name TEXT, category TEXT, smallLogo TEXT, intOrder INTEGER)"
const val VOD_CATEGORY = "vodCategory(tagId INTEGER, name TEXT, intOrder INTEGER)"

/** The three downloaded databases imported as LiveService's callbacks import them, then read as the screens read them. */
@RunWith(RobolectricTestRunner::class)
class CatalogueImportTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @Test
    fun downloadedDatabasesAreImportedAndQueriedAsTheScreensQueryThem() {
        fun ch(unid: Long, name: String, number: Int, tags: String) =
            listOf(unid, unid + 100, name, number, tags, number, 1, "", "u$unid", "w$unid", "100")
        writeDb("other.db",
            CHANNEL to listOf(
                ch(1, "World News", 3, """[{"id":"1","p":0}]"""),
                ch(2, "中央新闻", 1, """[{"id":"3","p":0},{"id":"1","p":0}]"""),
                ch(3, "Late Night", 2, """[{"id":"4","p":1}]"""),
                ch(4, "湖南卫视", 4, """[{"id":"3","p":0}]"""),
                ch(5, "", 5, """[{"id":"1","p":0}]""")),
            TAG to listOf(listOf(1, "News", 2, 0), listOf(3, "中文频道", 1, 0), listOf(4, "Adult", 3, 1)),
            VOD to listOf(
                listOf(201, "Movie A", """[{"id":"12","name":"Action"}]""", "a", 1),
                listOf(202, "Movie B", """[{"id":"112","name":"Other"}]""", "b", 2),
                listOf(203, "流浪地球", """[{"id":"12","name":"Action"}]""", "c", 3)),
            VOD_CATEGORY to listOf(listOf(112, "Other", 2), listOf(12, "Action", 1)))
        writeDb("epg.db", "epg(id INTEGER, channelId INTEGER, name TEXT, description TEXT, beginTime INTEGER, endTime INTEGER)" to listOf(
            listOf(1, 102, "新闻联播", "", 1000, 2800),
            listOf(2, 102, "今日说法", "", 2800, 6400),
            listOf(3, 101, "Headlines", "", 1000, 5000)))
        writeDb("vod.db",
            "vodItem(id INTEGER, channelId INTEGER, subTitle TEXT, uid TEXT, duration INTEGER, sourceType INTEGER, captions TEXT, wid TEXT)" to
                listOf(listOf(301, 201, "1", "src-301", 5_400_000L, 1, "", "w")),
            "vodDescription(channelId INTEGER, description TEXT)" to listOf(listOf(201, "An action film.")))

        val store = ContentStore.instance
        assertTrue(store.refreshStore())
        EpgDbCallback().onSuccess("epg-md5")
        VodDbCallback().onSuccess("vod-md5")

        // channels by number, the protected one hidden, one without a name kept; a Chinese name gets upper-case pinyin and initials
        assertEquals(listOf("中央新闻", "World News", "湖南卫视", ""), store.channels.map { it.name })
        val cctv = store.channels[0]
        assertEquals("ZHONGYANGXINWEN" to "ZYXW", cctv.pinyin to cctv.pinyin2)
        assertEquals(listOf("湖南卫视"), store.searchChannels("hnws").map { it.name })
        assertEquals(emptyList<String>(), store.searchChannels("Late").map { it.name })
        assertEquals(listOf("中文频道", "News", "Adult"), store.tags.map { it.name })
        assertEquals(listOf("Action", "Other"), store.vodTags.map { it.name })

        // the programme playing at a time, and the one after it
        assertEquals(listOf("新闻联播"), store.getEpgList(cctv, Date(2000_000L)).map { it.name })
        assertEquals("今日说法", store.getEpgList(cctv.channelId!!, 2800)[0].name)

        // vods by tag (a whole id, intOrder descending), their episodes and description
        assertEquals(listOf("流浪地球", "Movie A"), store.getVodsByTag("12").map { it.name })
        assertEquals("LLDQ", store.getVodsByTag("12")[0].pinyin2)
        val repository = VodRepository(store)
        runBlocking {
            assertEquals(listOf("src-301"), repository.getVodItem(201).map { it.uid })
            assertEquals("An action film.", repository.getVodInfoById(201)[0].info)
        }
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        assertEquals("epg-md5" to "vod-md5", prefs.getString("epg.db.zip", null) to prefs.getString("vod.db.zip", null))
    }
}
