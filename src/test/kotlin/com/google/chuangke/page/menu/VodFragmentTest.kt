package com.google.chuangke.page.menu

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import com.google.chuangke.BackendRule
import com.google.chuangke.page.vod.VodFixture
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

// The menu's Movies page: categories, poster grid, category choice and the year/kind/country filter.
@RunWith(RobolectricTestRunner::class)
class VodFragmentTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun moviesPageListsCategoriesAndPostersAndFiltersTheGrid() {
        VodFixture.signInAndLoadCatalogue()
        val (_, page) = VodFixture.openVodPage(1)
        val root = page.requireView()
        val categories = root.findViewById<VerticalGridView>(R.id.rv_vod_category)
        val cards = root.findViewById<VerticalGridView>(R.id.rv_movie_card)
        VodFixture.waitUntil("movies") { cards.adapter!!.itemCount > 0 }
        assertEquals("Movies", root.findViewById<TextView>(R.id.vod_name).text.toString())
        // "All" first; the "Series " tags are not offered on the Movies page
        assertEquals(listOf("All", "Action", "Comedy", "华语电影"), VodFixture.texts(categories, R.id.category_name))
        assertEquals(listOf("Fast Road", "Office Days", "功夫之王"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        assertEquals("(Total:3)", root.findViewById<TextView>(R.id.tv_fragment_vod_total).text.toString())
        // every poster is fetched from the server through Glide
        VodFixture.waitUntil("posters") {
            (0 until cards.childCount).all { cards.getChildAt(it).findViewById<android.widget.ImageView>(R.id.iv_item_vod_movies_thumb).drawable != null }
        }

        // another category (touch: a click selects it)
        categories.getChildAt(2).performClick()
        VodFixture.waitUntil("comedy") { cards.adapter!!.itemCount == 1 }
        assertEquals(listOf("Office Days"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        assertEquals("Comedy", root.findViewById<TextView>(R.id.tv_fragment_vod_category).text.toString())

        // the filter panel opens on focus; year, kind and country are picked in turn
        root.findViewById<View>(R.id.filter_st).requestFocus()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.filter_ll).visibility)
        fun pick(grid: Int, text: String) {
            val row = root.findViewById<HorizontalGridView>(grid)
            ShadowLooper.idleMainLooper()
            val i = VodFixture.texts(row, R.id.filter_name).indexOf(text)
            row.getChildAt(i).performClick()
            ShadowLooper.idleMainLooper()
        }
        pick(R.id.filter_year_vg, "All"); pick(R.id.filter_kind_vg, "Action"); pick(R.id.filter_country_vg, "All")
        VodFixture.waitUntil("action") { cards.adapter!!.itemCount == 2 }
        assertEquals(listOf("Fast Road", "功夫之王"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        pick(R.id.filter_year_vg, "2024"); pick(R.id.filter_kind_vg, "Action"); pick(R.id.filter_country_vg, "China")
        VodFixture.waitUntil("no movie of 2024") { cards.adapter!!.itemCount == 0 }
    }
}
