/*
 * Tests the Series page and a detail page. The page must list only series titles and offer a
 * Series tag. Card 0 opens VodInfoActivity, whose title, description and descending episodes are
 * checked. Clicking an episode must start MobilePlayActivity with that episode's item. Favourite
 * must change its icon and keep it when the page is rebuilt from the same intent. Introduction
 * must open VodIntroductionActivity with the full text. Finally, three pages destroyed right after
 * create() must end their loads without showing a toast.
 */
package com.google.chuangke.page.vod

import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.viewModelScope
import com.google.chuangke.BackendRule
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.Launch
import com.ifibrego.supertv.R
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// The menu's Series page lists series only; a title opens its detail page: episodes, description,
// Favourite (toggles and is kept), Introduction (the full text).
@RunWith(RobolectricTestRunner::class)
class VodInfoActivityTest {
    @get:Rule val backend = BackendRule()

    /**
     * Returns the resource id the left compound drawable was created from, as recorded by its
     * Robolectric shadow.
     */
    private fun favouriteIcon(detail: VodInfoActivity) =
        shadowOf(detail.findViewById<TextView>(R.id.tv_activity_vod_info_favorite).compoundDrawables[0]).createdFromResId

    @Test
    fun seriesPageOpensADetailPageWithEpisodesFavouriteAndIntroduction() {
        VodFixture.signInAndLoadCatalogue()
        val (main, page) = VodFixture.openVodPage(2)
        val root = page.requireView()
        val cards = root.findViewById<VerticalGridView>(R.id.rv_movie_card)
        VodFixture.waitUntil("series") { cards.adapter!!.itemCount > 0 && root.findViewById<VerticalGridView>(R.id.rv_vod_category).adapter!!.itemCount > 0 }
        assertEquals("TV Series", root.findViewById<TextView>(R.id.vod_name).text.toString())
        assertEquals(listOf("Harbour Lights", "长安十二时辰"), VodFixture.texts(cards, R.id.tv_item_vod_movies_title))
        // contains is used because the list also holds All and the other tags.
        assertTrue(VodFixture.texts(root.findViewById(R.id.rv_vod_category), R.id.category_name).contains("Series Drama"))

        cards.getChildAt(0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(VodInfoActivity::class.java.name, opened.component!!.className)
        var controller = Robolectric.buildActivity(VodInfoActivity::class.java, opened).setup()
        var detail = controller.get()
        val episodes = detail.findViewById<VerticalGridView>(R.id.rv_activity_vod_info_series)
        VodFixture.waitUntil("detail page") { episodes.adapter!!.itemCount == 3 && Launch.settled(detail.viewModel) } // title, text, favourite too
        assertEquals("Harbour Lights", detail.findViewById<TextView>(R.id.tv_activity_vod_info_title).text.toString())
        assertEquals("A family runs a lighthouse through three stormy winters.",
            detail.findViewById<TextView>(R.id.tv_activity_vod_info_description).text.toString())
        assertEquals(listOf("Episode 3", "Episode 2", "Episode 1"), VodFixture.texts(episodes, R.id.tv_item_vod_series)) // names descending, as the repository orders them
        // an episode plays (phone: MobilePlayActivity) with its item
        episodes.getChildAt(1).performClick()
        val play = shadowOf(detail).nextStartedActivity
        assertEquals(MobilePlayActivity::class.java.name, play.component!!.className)
        assertEquals(60012L, (play.getSerializableExtra("vodItemBean") as VodItemBean).id)

        // Favourite toggles, and the choice is kept when the page opens again
        assertEquals(R.mipmap.ic_vod_info_favorite, favouriteIcon(detail))
        detail.findViewById<TextView>(R.id.tv_activity_vod_info_favorite).performClick()
        VodFixture.waitUntil("favourite") { favouriteIcon(detail) == R.mipmap.ic_vod_info_favorite_selected }
        // The page is destroyed and rebuilt from the same intent, so the selected icon must come
        // from stored state.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(VodInfoActivity::class.java, opened).setup()
        detail = controller.get()
        VodFixture.waitUntil("kept favourite") { favouriteIcon(detail) == R.mipmap.ic_vod_info_favorite_selected }

        // Introduction shows the full text
        detail.findViewById<TextView>(R.id.tv_activity_vod_info_introduce).performClick()
        val intro = shadowOf(detail).nextStartedActivity
        assertEquals(VodIntroductionActivity::class.java.name, intro.component!!.className)
        val introduction = Robolectric.buildActivity(VodIntroductionActivity::class.java, intro).setup().get()
        val text = introduction.findViewById<TextView>(R.id.tv_activity_vod_introduction_description)
        val title = introduction.findViewById<TextView>(R.id.tv_activity_vod_introduction_title)
        VodFixture.waitUntil("introduction") { text.text.isNotEmpty() && title.text.isNotEmpty() }
        assertEquals("A family runs a lighthouse through three stormy winters.", text.text.toString())
        assertEquals("Harbour Lights", title.text.toString())

        // pages left while their loads run (a load that ends at once has none to cancel): the loads end with no message
        val toasts = ShadowToast.shownToastCount()
        repeat(3) {
            // Only create() runs before destroy, so the view model's loads are still running when
            // the page goes.
            val left = Robolectric.buildActivity(VodInfoActivity::class.java, opened).create()
            // The job of viewModelScope. Destroying the activity clears the view model, which
            // cancels this scope, and the wait needs the job to complete.
            val loads = left.get().viewModel.viewModelScope.coroutineContext.job
            left.destroy()
            VodFixture.waitUntil("loads ended") { loads.isCompleted }
        }
        // The toast count taken before the loop must be unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}
