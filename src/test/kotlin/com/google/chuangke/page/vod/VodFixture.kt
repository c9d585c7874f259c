/*
 * Helpers shared by the VOD tests. waitUntil polls a condition and then drains the main looper.
 * openVodPage builds MainActivity, opens a menu entry and returns the Movies or Series fragment
 * found by its tag. texts lays a grid out at a fixed large size so every item gets a child view,
 * then reads one TextView from each child in order.
 */
package com.google.chuangke.page.vod

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.chuangke.page.Launch
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.menu.MenuScreen
import com.google.chuangke.page.menu.VodFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Test set-up shared by the VOD tests: alice signs in, LiveService downloads the catalogue, the menu opens a VOD page. */
object VodFixture {
    /**
     * Waits 20 seconds by default. The looper is idled after the condition holds, so UI work
     * posted by the finished load has run.
     */
    fun waitUntil(what: String, seconds: Int = 20, cond: () -> Boolean) {
        Launch.waitFor(what, seconds, cond = cond)
        ShadowLooper.idleMainLooper()
    }

    fun signInAndLoadCatalogue() = Launch.signInAndLoadCatalogue()

    /** Opens the menu on the live screen and moves down to the Movies (1) or Series (2) entry. */
    fun openVodPage(position: Int): Pair<MainActivity, VodFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = MenuScreen.openPage(activity, position)
        waitUntil("menu page") { menu.movieFragment?.view != null || menu.tvSeriesFragment?.view != null }
        // Position 1 selects the Movies tag, and any other value selects Series. The cast fails if
        // no fragment has that tag.
        val page = menu.childFragmentManager.findFragmentByTag(if (position == 1) "mMovieFragment" else "mTvSeriesFragment") as VodFragment
        return activity to page
    }

    /** The texts of the views with this id under each child of the grid, in order; the window lays the grid out again at its own size. */
    fun texts(grid: ViewGroup, id: Int): List<String> {
        // A fixed 1920×4000 px layout gives every item a bound child. requestLayout afterwards
        // lets the window lay the grid out at its real size again.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1920, 4000)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(id).text.toString() }
            .also { grid.requestLayout() }
    }
}
