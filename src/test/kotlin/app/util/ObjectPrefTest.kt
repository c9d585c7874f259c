package app.util

import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The last tag and channel are not kept in prefs while a locked tag is current (RememberedChannelTest plays the kept one). */
@RunWith(RobolectricTestRunner::class)
class ObjectPrefTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @Test
    fun lastTagAndChannelAreKeptButNotThoseOfALockedTag() {
        val config = Config.getInstance()
        config.setTag(TagBean(3, "中文频道", 1, 0))
        config.setChannel(ChannelBean().apply { id = 5; channelId = 105; name = "中央新闻" })
        config.setTag(TagBean(4, "Adult", 3, 1))
        config.setChannel(ChannelBean().apply { id = 7; channelId = 107; name = "Late Night" })

        val context = MyApplication.context
        assertEquals("中文频道", (AppHelper.readObjectPref(context, "lastTimeTagId") as TagBean).name)
        assertEquals(105L, (AppHelper.readObjectPref(context, "lastTimeChannelId") as ChannelBean).channelId)
    }
}
