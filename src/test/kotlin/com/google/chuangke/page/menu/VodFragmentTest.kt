/*
 * Robolectric tests of the menu's Movies page. The first test taps Movies on a phone-sized screen
 * and checks the category list, the poster grid, the total and the card width. It then drives
 * focus with remote keys across the categories, the cards and the header buttons, chooses a
 * category twice in a row, and picks values in the year, kind and country filter rows. The second
 * test runs as a TV, stores a nameless tag once the import has finished, and walks the filter rows
 * with D-pad keys only. Every asynchronous load is polled with VodFixture.waitUntil, which also
 * idles the main looper before the assertions.
 */
package com.google.chuangke.page.menu

import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.page.vod.VodFixture
import com.ifibrego.supertv.R
import com.google.chuangke.page.Launch
import com.google.chuangke.page.MainActivity
import com.google.chuangke.player.LiveScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The menu's Movies page on an 800dp-wide phone with a remote: categories, poster grid, category choice and the
// year/kind/country filter; taps and keys go through the window's own input path.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class VodFragmentTest {
    /**
     * Each test runs against the backend this rule provides, and the titles, tags and counts
     * asserted below come from its catalogue.
     */
    @get:Rule val backend = BackendRule()

    /**
     * Sends a DOWN and UP pair at the view's centre in window coordinates, both sharing downTime t
     * so they form one gesture. For example, a view at (100, 40) sized 200×80 is touched at (200,
     * 80). The main looper is idled afterwards so click handlers posted by the view run before the
     * caller asserts.
     */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int) = MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            .apply { source = InputDevice.SOURCE_TOUCHSCREEN }
        // The root view is passed rather than the target, so the events go through the window's
        // own dispatch path.
        MenuScreen.input(view.rootView, touch(MotionEvent.ACTION_DOWN), touch(MotionEvent.ACTION_UP))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun moviesPageListsCategoriesAndPostersAndFiltersTheGrid() {
        VodFixture.signInAndLoadCatalogue()
        // setup() runs create, start and resume, so the activity is showing before any key
        // arrives.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = activity.window.decorView
        // MENU, then a tap on Movies opens the page
        MenuScreen.remote(screen, KeyEvent.KEYCODE_MENU)
        tap(screen.findViewById<ViewGroup>(R.id.rv_fragment_menu_menu).getChildAt(1))
        // The page fragment appears only after the tap's handlers have run, so its view is polled
        // for rather than read at once.
        VodFixture.waitUntil("movies page") { MenuScreen.menu(activity)!!.movieFragment?.view != null }
        val page = MenuScreen.menu(activity)!!.movieFragment!!
        val root = page.requireView()
        val categories = root.findViewById<VerticalGridView>(R.id.rv_vod_category)
        val cards = root.findViewById<VerticalGridView>(R.id.rv_movie_card)
        // The cards and the categories fill from separate loads, so the wait covers both before
        // anything is asserted.
        VodFixture.waitUntil("movies") { cards.adapter!!.itemCount > 0 && categories.adapter!!.itemCount > 0 }
        assertEquals("Movies", root.findViewById<TextView>(R.id.vod_name).text.toString())
        // "All" first; the "Series " tags are not offered on the Movies page
        assertEquals(listOf("All", "Action", "Comedy", "华语电影"), VodFixture.texts(categories, R.id.category_name))
        assertEquals(listOf("Fast Road", "Office Days", "功夫之王"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        // The total counts the titles of the current category, and under All that is the three
        // cards listed above.
        assertEquals("(Total:3)", root.findViewById<TextView>(R.id.tv_fragment_vod_total).text.toString())
        // The grid is five columns wide. Integer division gives the expected width, so a 1000 px
        // grid expects 200 px cards.
        assertEquals(cards.width / 5, cards.getChildAt(0).width) // a card fills its column, none overlaps
        // every poster is fetched from the server through Glide
        VodFixture.waitUntil("posters") {
            (0 until cards.childCount).all { cards.getChildAt(it).findViewById<android.widget.ImageView>(R.id.iv_item_vod_movies_thumb).drawable != null }
        }

        // the remote reaches the buttons: RIGHT into the categories and the cards, UP to Favorites, RIGHT to
        // History, Search and Filter, whose RIGHT enters the filter rows; UP from there returns to Favorites
        repeat(2) { MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT) }
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(page.mFavSt.isFocused)
        repeat(2) { MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT) }
        assertTrue(root.findViewById<View>(R.id.search_st).isFocused)
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(page.mFilterSt.isFocused)
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_RIGHT)
        // hasFocus() is used instead of isFocused because focus sits on a cell inside the year
        // row, not on the row itself.
        assertTrue(page.mRvFilterYear.hasFocus())
        MenuScreen.remote(screen, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(page.mFavSt.isFocused)

        // another category (touch: a click selects it), clicked again while its first load runs
        repeat(2) { categories.getChildAt(2).performClick() }
        VodFixture.waitUntil("comedy") { cards.adapter!!.itemCount == 1 }
        assertEquals(listOf("Office Days"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        assertEquals("Comedy", root.findViewById<TextView>(R.id.tv_fragment_vod_category).text.toString())

        // the filter panel opens on focus, which a tap gives; year, kind and country are picked in turn
        tap(page.mFilterSt)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.filter_ll).visibility)
        // Idles first so the row is bound, then finds the cell by its text and clicks it, and
        // idles again so the selection handlers run. A text not in the row gives index -1, a null
        // child and an exception, which fails the test.
        fun pick(grid: Int, text: String) {
            val row = root.findViewById<HorizontalGridView>(grid)
            ShadowLooper.idleMainLooper()
            val i = VodFixture.texts(row, R.id.filter_name).indexOf(text)
            row.getChildAt(i).performClick()
            ShadowLooper.idleMainLooper()
        }
        // All years, Action and all countries leave the two Action titles.
        pick(R.id.filter_year_vg, "All"); pick(R.id.filter_kind_vg, "Action"); pick(R.id.filter_country_vg, "All")
        VodFixture.waitUntil("action") { cards.adapter!!.itemCount == 2 }
        assertEquals(listOf("Fast Road", "功夫之王"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        // Action from China in 2024 matches no title in the catalogue, so the grid empties.
        pick(R.id.filter_year_vg, "2024"); pick(R.id.filter_kind_vg, "Action"); pick(R.id.filter_country_vg, "China")
        VodFixture.waitUntil("no movie of 2024") { cards.adapter!!.itemCount == 0 }

        // a category closes the panel; Filter opens it again, also when the tap is a click on Filter holding the focus
        repeat(2) {
            // it is 0 and then 1, so the passes tap All and then Action, each followed by a tap on
            // Filter.
            tap(categories.getChildAt(it))
            tap(page.mFilterSt)
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.filter_ll).visibility)
        }
    }

    @Test
    fun aTvRemoteTakesTheFilterRowsInTurn() {
        // From here on the app runs as on a TV, so the page is reached and navigated with remote
        // keys only.
        LiveScreen.becomeTv()
        MenuScreen.signInAndDownload()
        // a category with no name in the catalogue, once this start's import has stored its checksum
        MenuScreen.waitFor("import") { !Launch.app.getSharedPreferences("traveler_cfg_data", 0).getString("other.db.zip", "").isNullOrEmpty() }
        // The tag is stored before the activity starts, so the page's first load reads it and the
        // category count of 5 includes it.
        ContentStore.getInstance().vodTagBox.put(VodTagBean(14, null, 5))
        val activity = MenuScreen.launchMain().get()
        MenuScreen.openMenu(activity)
        fun keys(vararg codes: Int) = codes.forEach { MenuScreen.remote(activity, it) }
        // If no cell is focused, the safe calls yield null and toString gives "null", so the
        // assertion fails on that text rather than throwing.
        fun focused(row: HorizontalGridView) = row.focusedChild?.findViewById<TextView>(R.id.filter_name)?.text.toString()
        // from the channels LEFT to the tags and the menu, DOWN to Movies
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN)
        VodFixture.waitUntil("movies page") { MenuScreen.menu(activity)!!.movieFragment?.view != null }
        val page = MenuScreen.menu(activity)!!.movieFragment!!
        VodFixture.waitUntil("movies") { page.mRvMovieCard.adapter!!.itemCount > 0 && page.mRvVodCategory.adapter!!.itemCount > 0 }
        assertEquals(5, page.mRvVodCategory.adapter!!.itemCount) // All, three named and the nameless one
        // the categories, the cards, Favorites, along the buttons to Filter, and into the year row
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, *IntArray(4) { KeyEvent.KEYCODE_DPAD_RIGHT })
        assertEquals("All", focused(page.mRvFilterYear))

        // OK on a year far along the row, DOWN: the kind row; OK on a kind, DOWN: the country row
        keys(*IntArray(9) { KeyEvent.KEYCODE_DPAD_RIGHT }, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Action", focused(page.mRvFilterKind))
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("All", focused(page.mRvFilterCountry))
        // with the filter done, LEFT reaches Filter, whose RIGHT enters the year row at its first cell
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(page.mFilterSt.isFocused)
        keys(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("All", focused(page.mRvFilterYear))
    }
}
