package com.google.chuangke.page.menu

import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.player.PlayerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelMenuTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun menuListsTagsChannelsAndEpgAndPlaysTheChosenChannel() {
        MenuScreen.signInAndDownload()
        val activity = MenuScreen.launchMain().get()
        val page = MenuScreen.openChannelPage(activity)
        assertEquals(0, MenuScreen.menu(activity)!!.currentPosition)

        MenuScreen.selectTag(page, "Sports")
        MenuScreen.waitFor("sports channels") { MenuScreen.shownChannels(page) == listOf("Goal Sports", "Tennis Plus") }
        MenuScreen.selectTag(page, "News")
        MenuScreen.waitFor("news channels") { MenuScreen.shownChannels(page) == listOf("World News 24", "City Weather", "Tennis Plus", "中央新闻") }

        // the channel row selected shows its programmes of today
        MenuScreen.row(page.channelGrid, 0)
        MenuScreen.waitFor("epg") { page.epgAdapter.size() > 0 }
        val first = page.epgAdapter[0] as EpgBean
        assertEquals(101, first.channelId)

        MenuScreen.row(page.channelGrid, 1).performClick()
        MenuScreen.waitFor("menu hidden") { MenuScreen.menu(activity)!!.isHidden }
        MenuScreen.waitFor("City Weather playing") { PlayerController.getInstance().url?.contains("/850/w-102") == true }
        assertEquals("City Weather", Config.getInstance().channel!!.name)
    }
}
