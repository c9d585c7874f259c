package androidx.navigation

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import app.data.ContentStore
import app.media.LogReporter
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.menu.LiveLockActivity
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuLockFragment
import com.google.chuangke.page.menu.MenuSettingFragment
import com.google.chuangke.page.presenter.MenuSettingType
import com.ifibrego.supertv.R
import network.ApiCallback
import task.RequestTask
import util.showToast

/**
 * Click handlers of the live menu pages, chosen by id: 3 the info page's update button, 4 the lock
 * page's new-PIN field, 5 an entry of the settings page.
 */
class a_2(val target: Any, val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            3 -> {
                val fragment = target as MenuInfoFragment
                val activity = fragment.requireActivity()
                // The version check asked by the user: a newer version offers its download,
                // otherwise the user is told the app is up to date.
                LogReporter.submit(RequestTask(1, true, object : ApiCallback() {
                    override fun onSuccess(obj: JSONObject) {
                        val reData = if (obj.getInteger("code") == 1) obj.getJSONObject("reData") else null
                        val versionCode = reData?.getInteger("versionCode") ?: 0
                        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                        val url = reData?.getString("url")
                        activity.runOnUiThread {
                            if (versionCode <= current || url.isNullOrEmpty()) {
                                activity.showToast(activity.getString(R.string.menu_info_newest))
                            } else {
                                AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                                    .setMessage(reData.getString("msg") ?: "A new version is available.")
                                    .setPositiveButton("UPDATE") { _, _ ->
                                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    }
                                    .setNegativeButton("LATER", null)
                                    .show()
                            }
                        }
                    }

                    override fun onError(err: String) {
                        activity.runOnUiThread { activity.showToast(err) }
                    }
                }))
            }

            4 -> {
                val fragment = target as MenuLockFragment
                fragment.showKeyboard()
            }

            else -> {
                val fragment = target as MenuSettingFragment
                when (v.tag as MenuSettingType) {
                    MenuSettingType.LOCK_SETTING -> {
                        fragment.startActivity(Intent(fragment.requireActivity(), LiveLockActivity::class.java))
                    }

                    MenuSettingType.CLEAR_HISTORY -> {
                        // The watch history of live channels and of movies and series.
                        ContentStore.instance.channelHistoryBox.removeAll()
                        ContentStore.instance.vodHistoryBox.removeAll()
                        fragment.requireActivity().showToast(fragment.getString(R.string.menu_setting_history_cleared))
                    }
                }
            }
        }
    }
}
