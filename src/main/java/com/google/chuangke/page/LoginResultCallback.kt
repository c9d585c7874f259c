/*
 * Handles the login reply for LoginActivity. On code 1 it drops any earlier session, stores the
 * new token under traveler_cfg_data and then requests user info. Otherwise it shows the server's
 * msg. Transport errors are shown the same way, and both messages are posted to the UI thread.
 */
package com.google.chuangke.page

import android.content.Context
import android.text.TextUtils
import app.media.AppUtils
import app.media.UserInfoCallback
import com.alibaba.fastjson.JSONObject
import network.ApiCallback
import network.RequestClient

class LoginResultCallback(private val activity: LoginActivity) : ApiCallback() {
    override fun onSuccess(obj: JSONObject) {
        val code = obj.getInteger("code")
        if (code != null && code == 1) {  // Check if code is not null before comparing
            // A stored token means an earlier session exists, and a logout request is sent for it
            // before the new token overwrites it.
            if (!TextUtils.isEmpty(activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null))) {
                RequestClient.getInstance().post("logout", JSONObject(), LoginLogoutCallback())
            }
            val reData: JSONObject = JSONObject.parseObject(obj.getString("reData"))
            val token = reData.getString("token")
            val editor = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
            editor.putString("token", token)
            // commit writes synchronously, so the token is saved before the userinfo request below
            // is sent.
            editor.commit()
            val appUtils = AppUtils.InstanceHolder.INSTANCE
            val infoCallback = UserInfoCallback(activity, appUtils)
            RequestClient.getInstance().post("userinfo", JSONObject(), infoCallback)
        } else {
            // On failure reData is read as a nested object and must carry msg.
            val reData = obj.getJSONObject("reData")
            val msg = reData.getString("msg")
            activity.runOnUiThread(app.runnables.ToastLogRunnables(8, activity, msg))
        }
    }

    override fun onError(err: String) {
        activity.runOnUiThread(app.runnables.ToastLogRunnables(8, activity, err))
    }

    /**
     * Adds nothing to ApiCallback, so the logout reply is not inspected here.
     */
    class LoginLogoutCallback : ApiCallback()
}
