/*
 * Routes a view click by id to one of three menu pages, casting target to that page's fragment.
 * The info page starts an update check on the background pool, the lock page opens its keyboard,
 * and the settings page acts on the MenuSettingType held in the clicked view's tag.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.data.ContentStore
import app.media.AppUpdater
import app.media.BackgroundTasks
import com.google.chuangke.page.menu.LiveLockActivity
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuLockFragment
import com.google.chuangke.page.menu.MenuSettingFragment
import com.google.chuangke.page.presenter.MenuSettingType
import com.ifibrego.supertv.R
import task.RequestTask
import util.showToast

/**
 * Click handlers of the live menu pages, chosen by id: 3 the info page's update button, 4 the lock
 * page's new-PIN field, 5 an entry of the settings page.
 */
class MenuPageClickListener(val target: Any, val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            3 -> {
                val fragment = target as MenuInfoFragment
                // The request runs on BackgroundTasks, so the click returns at once. Its answer
                // goes to AppUpdater, which on this page, which is not the splash, reports the
                // result with a toast or an update dialog.
                BackgroundTasks.submit(RequestTask(1, true, AppUpdater(fragment.requireActivity())))
            }

            4 -> {
                val fragment = target as MenuLockFragment
                fragment.showKeyboard()
            }

            else -> {
                val fragment = target as MenuSettingFragment
                // Every id other than 3 and 4 lands here, and the clicked view's tag must be a
                // MenuSettingType. A setting type not listed below does nothing.
                when (v.tag as MenuSettingType) {
                    MenuSettingType.LOCK_SETTING -> {
                        fragment.startActivity(Intent(fragment.requireActivity(), LiveLockActivity::class.java))
                    }

                    MenuSettingType.CLEAR_HISTORY -> {
                        // The watch history of live channels and of movies and series.
                        ContentStore.instance.channelHistoryBox.removeAll()
                        ContentStore.instance.vodHistoryBox.removeAll()
                        // The toast is shown only after both boxes have been emptied.
                        fragment.requireActivity().showToast(fragment.getString(R.string.menu_setting_history_cleared))
                    }
                }
            }
        }
    }
}
