package app.media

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

/**
 * Answer of the version check. When the server offers a newer versionCode, a dialog offers the
 * download (UPDATE opens reData.url) or to go on (LATER: ViewClickListener(dialog, 2) posts
 * CHECK_DEVICE_AUTH); otherwise, or when the check fails, the start goes on at once.
 */
class AppUpdater(private val activity: SplashActivity) : ApiCallback() {

    override fun onSuccess(obj: JSONObject) {
        val reData = if (obj.getInteger("code") == 1) obj.getJSONObject("reData") else null
        val versionCode = reData?.getInteger("versionCode") ?: 0
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        val url = reData?.getString("url")
        if (versionCode <= current || url.isNullOrEmpty()) {
            goOn()
            return
        }
        activity.runOnUiThread {
            val dialog = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                .setMessage(reData.getString("msg") ?: "A new version is available.")
                .setPositiveButton("UPDATE") { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                .setNegativeButton("LATER", null)
                .setCancelable(false)
                .create()
            activity.alter = dialog
            dialog.show()
            val later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            later.setOnClickListener(ViewClickListener(dialog, 2))
            activity.styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
            activity.styleButton(later)
            later.requestFocus()
        }
    }

    override fun onError(err: String) {
        goOn()
    }

    private fun goOn() {
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
    }
}
