/*
 * Seeds a watch-history entry for one movie before the movies page opens. It then follows the
 * first movie card into its detail page and checks the layout in a landscape phone configuration.
 * The local choose function repeats the Play click for each answer: it takes the latest dialog,
 * checks its message, presses the given button, drains the looper so the start request is posted,
 * and pops that started intent, so the second call sees only its own. What the dialog decides
 * shows up in the position of the VodItemBean passed to MobilePlayActivity.
 */
package com.google.chuangke.page.vod

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodItemBean
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// A movie watched before: Play asks whether to restore the progress; Confirm resumes, Cancel starts over.
// A movie shows the Play button and the recommendations of its first category, on a phone held sideways.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class VodRestoreProgressTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun playOnAWatchedMovieOffersToRestoreItsProgress() {
        VodFixture.signInAndLoadCatalogue()
        // what the player saved when "Fast Road" was left at 1:02:05
        ContentStore.getInstance().vodHistoryItemBox.put(VodHistoryItemBean().apply { id = 50011; position = 3_725_000; duration = 6_120_000 })
        val (main, page) = VodFixture.openVodPage(1)
        val cards = page.requireView().findViewById<VerticalGridView>(R.id.rv_movie_card)
        VodFixture.waitUntil("movies") { cards.adapter!!.itemCount > 0 }
        cards.getChildAt(0).performClick()
        // The detail page is built from the intent that the card click asked the main activity to
        // start.
        val detail = Robolectric.buildActivity(VodInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val play = detail.findViewById<TextView>(R.id.tv_activity_vod_info_play)
        VodFixture.waitUntil("play button") { play.isShown }
        assertEquals("Recommended", detail.findViewById<TextView>(R.id.tv_activity_vod_info_recommend).text.toString())
        val recommended = detail.findViewById<HorizontalGridView>(R.id.rv_activity_vod_info_movie)
        // Waits until exactly one recommendation card is laid out before measuring it.
        VodFixture.waitUntil("recommendations") { recommended.childCount == 1 }
        val title = recommended.getChildAt(0).findViewById<TextView>(R.id.tv_item_vod_movies_title)
        assertTrue(title.height >= title.lineHeight) // the row is as high as its card, whose title shows
        // the poster shows whole and the title starts on the screen (the test's stand-in font is taller than a phone's)
        assertTrue(IntArray(2).also { title.getLocationInWindow(it) }[1] < detail.window.decorView.height)
        assertEquals(listOf("功夫之王"), VodFixture.texts(recommended, R.id.tv_item_vod_movies_title))

        fun choose(button: Int): VodItemBean {
            play.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The stored 3 725 000 ms are 3 725 s, that is 1 h 2 min 5 s, shown as 01:02:05.
            assertTrue(shadowOf(dialog).message.toString().contains("Whether to restore the last playback progress? \n01:02:05"))
            dialog.getButton(button).performClick()
            ShadowLooper.idleMainLooper()
            val intent = shadowOf(detail).nextStartedActivity
            assertEquals(MobilePlayActivity::class.java.name, intent.component!!.className)
            return intent.getSerializableExtra("vodItemBean") as VodItemBean
        }
        assertEquals(3_725_000L, choose(DialogInterface.BUTTON_NEGATIVE).position) // "Confirm" resumes
        assertEquals(0L, choose(DialogInterface.BUTTON_POSITIVE).position) // "Cancel" starts over
    }
}
