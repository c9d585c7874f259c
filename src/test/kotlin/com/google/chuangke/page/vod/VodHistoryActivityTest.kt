/*
 * Tests the viewing history. On the Series page, card 1 opens its detail page, and its first
 * episode is clicked. The player activity is then only created. The History button opens
 * VodHistoryActivity, which must show one "Today" row holding that series, with a card tall enough
 * for its title. MENU on the card removes the entry, and after pause and resume the reloaded view
 * model must still leave the list empty.
 */
package com.google.chuangke.page.vod

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import com.google.chuangke.BackendRule
import com.google.chuangke.data.VodHistoryViewModel
import com.google.chuangke.page.Launch
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// An episode played from its detail page puts its series in History under "Today"; MENU on the card removes it.
@RunWith(RobolectricTestRunner::class)
class VodHistoryActivityTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun aPlayedSeriesIsListedUnderTodayAndMenuRemovesIt() {
        VodFixture.signInAndLoadCatalogue()
        val (main, page) = VodFixture.openVodPage(2)
        val cards = page.requireView().findViewById<VerticalGridView>(R.id.rv_movie_card)
        VodFixture.waitUntil("series") { cards.adapter!!.itemCount > 0 }
        // Called for its layout side effect, so card 1 is bound before it is clicked.
        VodFixture.texts(cards, R.id.tv_item_vod_movies_title)
        cards.getChildAt(1).performClick() // 长安十二时辰
        val detail = Robolectric.buildActivity(VodInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val episodes = detail.findViewById<VerticalGridView>(R.id.rv_activity_vod_info_series)
        VodFixture.waitUntil("episodes") { episodes.adapter!!.itemCount == 2 }
        // The same layout pass binds the episode rows before the first one is clicked.
        VodFixture.texts(episodes, R.id.tv_item_vod_series)
        episodes.getChildAt(0).performClick()
        android.provider.Settings.System.putInt(detail.contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 128) // as every device has it
        // Only create() runs, so the history entry asserted below must come from creating the
        // player activity.
        Robolectric.buildActivity(MobilePlayActivity::class.java, shadowOf(detail).nextStartedActivity).create()

        page.requireView().findViewById<View>(R.id.his_st).performClick()
        // The History button started VodHistoryActivity, and that intent builds it here.
        val controller = Robolectric.buildActivity(VodHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val history = controller.get()
        val rows = history.findViewById<VerticalGridView>(R.id.rv_activity_vod_history)
        VodFixture.waitUntil("history") { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("Today"), VodFixture.texts(rows, R.id.tv_item_vod_history_title))
        val row = rows.getChildAt(0).findViewById<HorizontalGridView>(R.id.rv_item_vod_history)
        val title = row.getChildAt(0).findViewById<TextView>(R.id.tv_item_vod_movies_title)
        assertTrue(title.height >= title.lineHeight) // the row is as high as its card, whose title shows
        assertEquals(listOf("长安十二时辰"), VodFixture.texts(row, R.id.tv_item_vod_movies_title))

        row.getChildAt(0).requestFocus()
        // The first card holds focus, so the MENU key sent to the row reaches that card.
        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        VodFixture.waitUntil("removed") { rows.adapter!!.itemCount == 0 }
        controller.pause().resume() // still gone when the screen shows again
        // ViewModelProvider returns the activity's existing view model, so settled checks the
        // reload that resume started.
        val loads = ViewModelProvider(history)[VodHistoryViewModel::class.java]
        VodFixture.waitUntil("reloaded") { Launch.settled(loads) }
        assertEquals(0, rows.adapter!!.itemCount)
    }
}
