/*
 * Turns the server's version-check JSON into one of two outcomes: an update dialog, or carrying
 * on. Whether the activity is a SplashActivity decides how each outcome is shown. On the splash,
 * "carry on" posts the device-auth step through EventBus. On any other activity it shows a toast.
 * Every UI step is posted through runOnUiThread.
 */
package app.media

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import app.listeners.ViewClickListener
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.chuangke.page.SplashActivity
import com.ifibrego.supertv.R
import network.ApiCallback
import org.greenrobot.eventbus.EventBus
import util.showToast

/**
 * Answer of the version check, asked by the splash or by the info page's update button. When the
 * server offers a newer versionCode, a dialog offers the download (UPDATE opens reData.url) or to
 * go on (LATER; on the splash ViewClickListener(dialog, 2) posts CHECK_DEVICE_AUTH). Otherwise, or
 * when the check fails, the splash goes on at once and the info page tells the user why.
 */
class AppUpdater(private val activity: Activity) : ApiCallback() {
    private val splash = activity as? SplashActivity

    override fun onSuccess(obj: JSONObject) {
        // Any code other than 1 leaves reData null. versionCode then becomes 0, which takes the
        // no-update path.
        val reData = if (obj.getInteger("code") == 1) obj.getJSONObject("reData") else null
        val versionCode = reData?.getInteger("versionCode") ?: 0
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        val url = reData?.getString("url")
        // For example, server 42 against installed 41 with a url shows the dialog, while 41
        // against 41, or a missing url, does not.
        if (versionCode <= current || url.isNullOrEmpty()) {
            if (splash != null) goOn() else tell(activity.getString(R.string.menu_info_newest))
            return
        }
        activity.runOnUiThread {
            // setCancelable lets Back dismiss the dialog only off the splash. On the splash the
            // user has to pick a button.
            val dialog = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                .setMessage(reData.getString("msg") ?: "A new version is available.")
                .setPositiveButton("UPDATE") { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                .setNegativeButton("LATER", null)
                .setCancelable(splash == null)
                .create()
            splash?.alertDialog = dialog
            dialog.show()
            if (splash != null) {
                val later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                // getButton returns the buttons only once show() has run, which is why this comes
                // after it. The new listener replaces the handler the builder installed for LATER.
                later.setOnClickListener(ViewClickListener(dialog, 2))
                splash.styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
                splash.styleButton(later)
                // Focus starts on LATER, so an immediate confirm press carries on without
                // downloading.
                later.requestFocus()
            }
        }
    }

    override fun onError(err: String) {
        if (splash != null) goOn() else tell(err)
    }

    private fun tell(message: String) {
        activity.runOnUiThread { activity.showToast(message) }
    }

    private fun goOn() {
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
    }
}
