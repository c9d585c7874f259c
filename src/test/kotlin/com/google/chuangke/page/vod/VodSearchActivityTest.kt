/*
 * Opens the search screen from the movies page and enters text by clicking the on-screen keyboard.
 * Every edit starts a background search in VodSearchViewModel, so each typed key, delete and clear
 * is followed by pause, which polls until Launch.settled reports that model idle. shown pauses
 * again before reading the result titles. The input is cleared between queries, so each query
 * starts from empty text.
 */
package com.google.chuangke.page.vod

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import com.google.chuangke.BackendRule
import com.google.chuangke.data.VodSearchViewModel
import com.google.chuangke.page.Launch
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Search from the Movies page: the on-screen keys type initials (or pinyin initials), delete and clear edit,
// the results are the movies that match, and a result opens its detail page.
@RunWith(RobolectricTestRunner::class)
class VodSearchActivityTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun typingInitialsListsMatchingMoviesAndAResultOpensItsDetailPage() {
        VodFixture.signInAndLoadCatalogue()
        val (main, page) = VodFixture.openVodPage(1)
        page.requireView().findViewById<View>(R.id.search_st).performClick()
        val search = Robolectric.buildActivity(VodSearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val keys = search.findViewById<VerticalGridView>(R.id.rv_activity_vod_search_key)
        val results = search.findViewById<VerticalGridView>(R.id.rv_activity_vod_search_result)
        // The keyboard must be fully bound before any key is looked up by its label.
        VodFixture.waitUntil("keyboard") { keys.adapter!!.itemCount == 35 }
        // each edit searches in the background; as a user waits for the list, the test waits until the searches end
        val searches = ViewModelProvider(search)[VodSearchViewModel::class.java]
        fun pause() = VodFixture.waitUntil("search") { Launch.settled(searches) }
        fun type(text: String) = text.forEach { c ->
            keys.getChildAt(VodFixture.texts(keys, R.id.tv_item_fragment_menu_search_key).indexOf(c.toString())).performClick()
            pause()
        }
        fun shown(): List<String> {
            pause()
            return VodFixture.texts(results, R.id.tv_item_vod_movies_title)
        }
        fun input() = search.findViewById<TextView>(R.id.tv_activity_vod_search_input).text.toString()

        type("RO") // a part of the name (letters of a latin name are their own pinyin)
        assertEquals("RO", input())
        assertEquals("2/30", search.findViewById<TextView>(R.id.tv_activity_vod_search_count).text.toString())
        assertEquals(listOf("Fast Road"), shown())
        type("Z")
        assertEquals(emptyList<String>(), shown())
        // Delete drops the last character, so ROZ goes back to RO and its match returns.
        search.findViewById<View>(R.id.iv_activity_vod_search_delete).performClick()
        pause()
        assertEquals("RO", input())
        assertEquals(listOf("Fast Road"), shown())
        search.findViewById<View>(R.id.iv_activity_vod_search_clear).performClick()
        pause()
        assertEquals("", input())
        type("GFZW") // pinyin initials of 功夫之王
        assertEquals(listOf("功夫之王"), shown())
        // a series is not a result on the Movies page
        search.findViewById<View>(R.id.iv_activity_vod_search_clear).performClick()
        pause()
        type("HARB")
        assertEquals(emptyList<String>(), shown())

        search.findViewById<View>(R.id.iv_activity_vod_search_clear).performClick()
        pause()
        type("OFF")
        assertEquals(listOf("Office Days"), shown())
        results.getChildAt(0).performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(VodInfoActivity::class.java.name, opened.component!!.className)
        // The -1 default makes a missing extra fail the check instead of passing as zero.
        assertEquals(5002L, opened.getLongExtra("intent_data", -1))
    }
}
