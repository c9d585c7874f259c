/*
 * Tests the Favourites list. From the Movies page, cards 0 and 1 each open their detail page from
 * the intent. Each page waits for its favourite status to read false, is marked, waits for true,
 * and is destroyed before the next card opens. The Favourites button then starts
 * VodFavoriteActivity, which must list the two titles in reverse marking order. Clicking a row
 * must open the detail page for that title's id.
 */
package com.google.chuangke.page.vod

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.google.chuangke.BackendRule
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Titles marked favourite on their detail page are listed, newest first, by Favourites of the Movies page.
@RunWith(RobolectricTestRunner::class)
class VodFavoriteActivityTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun favouritesListTheMarkedMoviesNewestFirstAndOpenOne() {
        VodFixture.signInAndLoadCatalogue()
        val (main, page) = VodFixture.openVodPage(1)
        val cards = page.requireView().findViewById<VerticalGridView>(R.id.rv_movie_card)
        VodFixture.waitUntil("movies") { cards.adapter!!.itemCount > 0 }
        for (card in listOf(0, 1)) { // Fast Road, then Office Days
            // Called for its layout side effect, so the cards are bound as children before
            // getChildAt.
            VodFixture.texts(cards, R.id.tv_item_vod_movies_title)
            cards.getChildAt(card).performClick()
            val detail = Robolectric.buildActivity(VodInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            // Waiting for false first means the click toggles from a known state.
            VodFixture.waitUntil("favourite status") { detail.get().viewModel.favoriteLiveData.value == false }
            detail.get().findViewById<TextView>(R.id.tv_activity_vod_info_favorite).performClick()
            VodFixture.waitUntil("favourite") { detail.get().viewModel.favoriteLiveData.value == true }
            detail.pause().stop().destroy()
            Thread.sleep(5)
        }
        page.requireView().findViewById<View>(R.id.fav_st).performClick()
        val favourites = Robolectric.buildActivity(VodFavoriteActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = favourites.findViewById<VerticalGridView>(R.id.rv_activity_vod_favorite)
        VodFixture.waitUntil("favourites") { grid.adapter!!.itemCount == 2 }
        // Office Days was marked last, so it comes first.
        assertEquals(listOf("Office Days", "Fast Road"), VodFixture.texts(grid, R.id.tv_item_vod_movies_title))
        grid.getChildAt(1).performClick()
        val opened = shadowOf(favourites).nextStartedActivity
        assertEquals(VodInfoActivity::class.java.name, opened.component!!.className)
        // The second row is Fast Road, which opens with id 5001.
        assertEquals(5001L, opened.getLongExtra("intent_data", -1))
    }
}
