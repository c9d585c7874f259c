/*
 * Handles the user-info reply. On code 1 it saves reData and posts the event that moves loading on
 * to fetching resources. Any other code clears the saved token and shows a blocking error dialog.
 * Both prefs writes use commit, which writes to disk synchronously before the next step runs.
 */
package app.media

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import network.ApiCallback
import org.greenrobot.eventbus.EventBus

/**
 * Answer of `userinfo`: code 1 stores reData as the `userInfo` pref and moves the start on to
 * GET_RESOURCE. A refusal (unknown or expired account, bad token) drops the stored token and
 * shows the server's message with an Exit button; so does a failed call.
 */
class UserInfoCallback(private val activity: BaseActivity, private val appUtils: AppUtils) : ApiCallback() {

    override fun onSuccess(obj: JSONObject) {
        val prefs = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        if (obj.getInteger("code") != 1) {
            prefs.edit().remove("token").commit()
            // Falls back to the numeric code when reData or its msg is absent; for example, code 3
            // with no msg shows "code 3".
            val msg = obj.getJSONObject("reData")?.getString("msg") ?: "code ${obj.getInteger("code")}"
            AppUtils.showError(activity, msg)
            return
        }
        prefs.edit().putString("userInfo", obj.getString("reData")).commit()
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_RESOURCE))
    }

    override fun onError(err: String) {
        AppUtils.showError(activity, err)
    }
}
