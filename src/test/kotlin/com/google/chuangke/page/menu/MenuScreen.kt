/*
 * Test helpers that drive the main screen's menu the way a user or a remote does, and read back
 * what it shows. There are two key paths: press dispatches straight to the focused view, while
 * remote and input enter through the ViewRootImpl, so focus moves as on a device. Both idle the
 * main looper 50 ms afterwards, so posted work runs. openMenu, openChannelPage and openPage open
 * the menu with MENU and then wait for the parts a test needs.
 */
package com.google.chuangke.page.menu

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.InputEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewRootImpl
import androidx.leanback.widget.VerticalGridView
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.Launch
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.MenuFragment
import com.ifibrego.supertv.R
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The main screen with the catalogue of the backend replacement, as a signed-in user has it. */
object MenuScreen {

    /** Launch.waitFor with the main clock running with the threads. */
    fun waitFor(what: String, seconds: Int = 20, cond: () -> Boolean) = Launch.waitFor(what, seconds, 50, cond)

    fun signInAndDownload() = Launch.signInAndLoadCatalogue(50)

    fun launchMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(MyApplication.context, MainActivity::class.java)).setup()

    fun press(activity: MainActivity, keyCode: Int) {
        // With nothing focused, the decor view receives the key. This path skips the window's
        // input stages, so no focus search runs; it suits keys the screen handles itself, such as
        // MENU.
        val target = activity.currentFocus ?: activity.window.decorView
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    fun remote(activity: Activity, keyCode: Int) = remote(activity.window.decorView, keyCode)

    /** A remote key through the window's own input path, so the framework's focus search runs. */
    fun remote(root: View, keyCode: Int) {
        // Focus navigation expects a focused window; when Robolectric's root lacks it, the shadow
        // is told the window gained focus first.
        if (!root.hasWindowFocus()) (Shadow.extract(root.viewRootImpl) as ShadowViewRootImpl).callWindowFocusChanged(true)
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one time and a repeat count of 0, making a single press.
        input(root, KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0), KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    /** Keys or touches handed to the window as the system hands them on. */
    fun input(root: View, vararg events: InputEvent) {
        // dispatchInputEvent is looked up by reflection because it is hidden from the public SDK.
        // Events are dispatched in the order given, so DOWN must come before UP.
        val dispatch = ViewRootImpl::class.java.getMethod("dispatchInputEvent", InputEvent::class.java)
        events.forEach { dispatch.invoke(root.viewRootImpl, it) }
    }

    /** The list that holds the key focus, or the focused view itself when it is in none. */
    fun focusedList(activity: Activity): View? =
        activity.window.decorView.findFocus()?.let { (it.parent as? VerticalGridView) ?: it }

    fun menu(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("mMenuFragment") as MenuFragment?

    /** Opens the menu with the menu key and moves down to the entry at position, as the remote's DOWN does. */
    fun openPage(activity: MainActivity, position: Int): MenuFragment {
        press(activity, KeyEvent.KEYCODE_MENU)
        val menu = menu(activity)!!
        // Setting the selection shows the page at that position; in the tests 3 gives the Info
        // page and 4 the Settings page.
        menu.requireView().findViewById<VerticalGridView>(R.id.rv_fragment_menu_menu).setSelectedPosition(position)
        ShadowLooper.idleMainLooper()
        return menu
    }

    /** MENU on the remote once the start channel is current, then the channel page's focus on its channels (ChannelScrollRunnable). */
    fun openMenu(activity: MainActivity): ChannelFragment {
        // MENU is sent only once a start channel is set, and the method returns only when the
        // channel grid holds the focus, so callers can press remote keys at once.
        waitFor("start channel") { Config.getInstance().channel != null }
        remote(activity, KeyEvent.KEYCODE_MENU)
        waitFor("channel focus") { menu(activity)?.channelFragment?.let { focusedList(activity) === it.channelGrid } == true }
        return menu(activity)!!.channelFragment!!
    }

    /** Opens the menu with the menu key and waits for the channel page's tags. */
    fun openChannelPage(activity: MainActivity): ChannelFragment {
        press(activity, KeyEvent.KEYCODE_MENU)
        waitFor("channel page") { menu(activity)?.channelFragment?.view != null }
        val page = menu(activity)!!.channelFragment!!
        waitFor("tags") { page.tagGrid.adapter!!.itemCount > 2 }
        return page
    }

    /** Selects the tag with that name in the tag list. */
    fun selectTag(page: ChannelFragment, name: String) {
        // first throws NoSuchElementException when no tag has that name, failing the test at the
        // wrong name.
        val index = (0 until page.tagAdapter.size()).first { (page.tagAdapter[it] as TagBean).name == name }
        page.tagGrid.setSelectedPosition(index) // what DOWN/UP on the focused list does
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    fun shownChannels(page: ChannelFragment): List<String> =
        (0 until page.channelAdapter.size()).map { (page.channelAdapter[it] as ChannelBean).name!! }

    /** The row view of the item at position, laid out. */
    fun row(grid: VerticalGridView, position: Int): View {
        grid.setSelectedPosition(position)
        waitFor("row $position") {
            // Each try measures up to 1280 wide and exactly 720 high, then lays out, because the
            // grid creates row views only during layout. The loop repeats until the selected row
            // has a view.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, grid.measuredWidth, 720)
            grid.layoutManager!!.findViewByPosition(position) != null
        }
        return grid.layoutManager!!.findViewByPosition(position)!!
    }
}
