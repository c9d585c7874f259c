/*
 * Drives the channel page of a signed-in main screen through two stores. A long press on a channel
 * row toggles a record in ContentStore's channelCollectionBox, and the Favorites tag lists it. A
 * click plays a channel and adds a record to channelHistoryBox, and the History tag lists it. Each
 * step waits on a store count or the shown list, because loads finish off the main thread.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.ifibrego.supertv.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelFavoriteHistoryTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun longPressMarksAFavouriteAndTheFavouritesAndHistoryTagsListThem() {
        MenuScreen.signInAndDownload()
        val activity = MenuScreen.launchMain().get()
        var page = MenuScreen.openChannelPage(activity)

        // no favourite yet: the favourites tag shows its notice
        MenuScreen.selectTag(page, "Favorites")
        MenuScreen.waitFor("no-favourite notice") { page.requireView().findViewById<View>(R.id.no_favorite_notice_tv).visibility == View.VISIBLE }

        MenuScreen.selectTag(page, "Sports")
        MenuScreen.waitFor("sports channels") { MenuScreen.shownChannels(page) == listOf("Goal Sports", "Tennis Plus") }
        // Row 1 of Sports is Tennis Plus, the channel the Favorites tag must list next.
        MenuScreen.row(page.channelGrid, 1).performLongClick()
        MenuScreen.waitFor("favourite stored") { ContentStore.getInstance().channelCollectionBox.count() == 1L }
        // the row is drawn again (after its change animation) with the star
        MenuScreen.waitFor("star shown") { MenuScreen.row(page.channelGrid, 1).findViewById<View>(R.id.iv_item_channel_favorite_collection).visibility == View.VISIBLE }

        MenuScreen.selectTag(page, "Favorites")
        MenuScreen.waitFor("favourites listed") { MenuScreen.shownChannels(page) == listOf("Tennis Plus") }

        // a second long press removes it again
        MenuScreen.row(page.channelGrid, 0).performLongClick()
        MenuScreen.waitFor("favourite removed") { ContentStore.getInstance().channelCollectionBox.count() == 0L }

        // play a channel, then the history lists it with the one played at start
        MenuScreen.selectTag(page, "News")
        MenuScreen.waitFor("news channels") { MenuScreen.shownChannels(page).size == 4 }
        MenuScreen.row(page.channelGrid, 1).performClick()
        // Two records: the channel played at start plus City Weather, row 1 of News.
        MenuScreen.waitFor("history written") { ContentStore.getInstance().channelHistoryBox.count() == 2L }
        MenuScreen.press(activity, KeyEvent.KEYCODE_MENU)
        // The click hid the menu, so MENU reopens it and the channel page is fetched again instead
        // of reusing the earlier reference.
        page = MenuScreen.menu(activity)!!.channelFragment!!
        MenuScreen.selectTag(page, "History")
        // The lists are compared as sets, so the test does not depend on the order of the history.
        MenuScreen.waitFor("history listed") { MenuScreen.shownChannels(page).toSet() == setOf("City Weather", "World News 24") }
    }
}
