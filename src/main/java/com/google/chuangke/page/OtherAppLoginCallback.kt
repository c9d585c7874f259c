/*
 * Handles the login reply for OtherAppActivity and reports the outcome through onLoginResult. A
 * reply without code 1 shows the server message in a region dialog, hides the loading dialog and
 * reports OTHER_ERROR. Code 1 replaces any stored token under traveler_cfg_data and reports
 * SUCCESS. Transport errors are logged to DohConfig and also report OTHER_ERROR.
 */
package com.google.chuangke.page

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.dialog.LoadingDialogHelper
import app.doh.DohConfig
import network.ApiCallback
import network.RequestClient

class OtherAppLoginCallback(private val activity: OtherAppActivity) : ApiCallback() {
    
    override fun onSuccess(obj: JSONObject) {
        val code = obj.getInteger("code")
        // A missing code counts as a failure, the same as any value other than 1.
        if (code == null || code != 1) {
            val reData = obj.getJSONObject("reData")
            val msg = reData.getString("msg")
            activity.runOnUiThread(app.runnables.ToastRegionDialogRunnables(2, activity, msg))
            LoadingDialogHelper.Holder.instance.dismissDialog()
            DohConfig.report("code != 1")
            activity.onLoginResult(ResultInfo.OTHER_ERROR)
        } else {
            // An existing token is logged out on the server before the new one replaces it.
            if (!TextUtils.isEmpty(activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null))) {
                val logoutCallback = OtherAppLogoutCallback()
                RequestClient.getInstance().post("logout", JSONObject(), logoutCallback)
            }
            val reData = JSON.parseObject(obj.getString("reData"))
            val token = reData.getString("token")
            val editor: SharedPreferences.Editor = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
            editor.putString("token", token)
            // commit saves synchronously, so the token is in place before onLoginResult reports
            // SUCCESS.
            editor.commit()
            activity.onLoginResult(ResultInfo.SUCCESS)
        }
    }

    override fun onError(err: String) {
        DohConfig.report("login onError")
        activity.onLoginResult(ResultInfo.OTHER_ERROR)
    }

    /**
     * Adds nothing to ApiCallback.
     */
    class OtherAppLogoutCallback : ApiCallback()
}
