/*
 * Runs the Settings page at menu position 4 and the lock screen it opens. The settings entries are
 * read and clicked by child index, and LiveLockActivity is built from the intent the click
 * started. A local type helper focuses a PIN field and clicks keypad positions. The new PIN,
 * stored under "lock", is then used on the channel page's locked tag.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import app.data.ContentStore
import com.google.chuangke.BackendRule
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.Launch
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.vod.VodFixture
import com.ifibrego.supertv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

// The menu's Settings page: Clear History empties the watch history; Parental Lock opens
// LiveLockActivity, where the PIN is changed (old, then new, Submit) on the keypad.
@RunWith(RobolectricTestRunner::class)
class MenuSettingLockTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun settingsClearTheHistoryAndChangeTheParentalPin() {
        VodFixture.signInAndLoadCatalogue()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val store = ContentStore.getInstance()
        // Waiting for a history record makes sure Clear History has something to remove.
        VodFixture.waitUntil("first channel in the history") { store.channelHistoryBox.count() > 0 }
        val menu = MenuScreen.openPage(activity, 4)
        val grid = menu.requireView().findViewById<VerticalGridView>(R.id.rv_fragment_menu_menu)
        val settings = menu.childFragmentManager.findFragmentByTag("mMenuSettingFragment") as MenuSettingFragment
        val entries = settings.recyclerView
        assertEquals(listOf("Parental Lock", "Clear History"),
            (0 until entries.childCount).map { entries.getChildAt(it).findViewById<TextView>(R.id.tv_item_menu_setting).text.toString() })

        // Child 1 is Clear History, in the order just asserted.
        entries.getChildAt(1).performClick()
        assertEquals(0L, store.channelHistoryBox.count())
        assertEquals("Watch history cleared", ShadowToast.getTextOfLatestToast())

        entries.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LiveLockActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the intent, so the lock activity is built from it here.
        val lockActivity = Robolectric.buildActivity(LiveLockActivity::class.java, intent).setup().get()
        val lock = lockActivity.supportFragmentManager.findFragmentByTag("mMenuLockFragment") as MenuLockFragment
        assertEquals(View.VISIBLE, lock.mTvOld.visibility)
        // moving onto a field opens the keypad for it; the keys are clicked
        fun type(field: TextView, keys: List<Int>) {
            field.requestFocus()
            ShadowLooper.idleMainLooper()
            // The keypad dialog exists only after the field gains focus and the looper runs, which
            // is why the helper focuses and idles before reading it.
            val pad = lock.mKeyboardDialog!!.recyclerView
            // Positions 1 to 4 give the digits 1 to 4 and position 0 gives 0, as the texts 1111,
            // 1234 and 0000 show.
            keys.forEach { pad.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
            ShadowLooper.idleMainLooper()
        }
        val prefs = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        type(lock.mTvOld, listOf(1, 1, 1, 1))
        type(lock.mTvInput, listOf(1, 2, 3, 4))
        assertEquals("1111", lock.mTvOld.text.toString())
        assertEquals("1234", lock.mTvInput.text.toString())
        lock.mTvSubmit.performClick()
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getString("lock", null))

        // Del (key 10) four times, then the default PIN 0000
        type(lock.mTvOld, listOf(10, 10, 10, 10, 0, 0, 0, 0))
        lock.mTvSubmit.performClick()
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast())
        // The stored value is the new PIN from mTvInput, 1234, not the old one typed.
        assertEquals("1234", prefs.getString("lock", null))
        lockActivity.finish()

        // the new PIN opens the locked tag in the channel page
        grid.setSelectedPosition(0)
        ShadowLooper.idleMainLooper()
        val channels = menu.childFragmentManager.findFragmentByTag("mChannelFragment") as ChannelFragment
        val tags = channels.tagGrid
        VodFixture.waitUntil("tags") { tags.adapter!!.itemCount > 0 && Launch.settled(channels.channelViewModel) }
        // Each tag is selected and laid out in turn, because its view holder, which carries the
        // TagBean as the item view's tag, exists only then. The first tag with passwordAccess 1 is
        // the locked one.
        val adult = (0 until tags.adapter!!.itemCount).first {
            tags.setSelectedPosition(it); ShadowLooper.idleMainLooper()
            (tags.findViewHolderForAdapterPosition(it)?.itemView?.tag as TagBean?)?.passwordAccess == 1
        }
        val lockPanel = channels.requireView().findViewById<View>(R.id.ll_fragment_channels_channel_lock)
        assertEquals(View.VISIBLE, lockPanel.visibility)
        channels.passwordView.performClick()
        ShadowLooper.idleMainLooper()
        val pad = channels.dialog!!.recyclerView
        // Positions 1, 2, 3 and 4 type the new PIN, and position 11 ends the entry, after which
        // the panel is gone.
        listOf(1, 2, 3, 4, 11).forEach { pad.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, lockPanel.visibility)
        // Opening the tag leaves the selection on the locked tag found above.
        assertEquals(adult, tags.selectedPosition)
    }
}
