/*
 * Shows a non-focusable loading dialog and, while it is created, builds a one-line device summary
 * into deviceInfo. The summary joins the MAC address, the app's version name and a cached IP,
 * separated by double tabs. The IP comes from a JSON string kept in the traveler_cfg_data
 * preferences and is tagged by connection type. onStart runs after onCreate and makes the window
 * non-focusable, so key input stays with the activity underneath.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView
import com.google.chuangke.MyApplication
import com.google.chuangke.base.ImmersionDialog
import com.google.chuangke.view.MyLVCircularJump
import com.ifibrego.supertv.R
import com.wochuang.json.DeviceIdUtil
import app.util.AppHelper

class LoadingDialog(
    activity: Activity
) : ImmersionDialog(activity) {

    lateinit var circularView: MyLVCircularJump
    lateinit var infoBottomView: TextView
    lateinit var deviceInfo: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)

        circularView = findViewById(R.id.lv_circularring)
        infoBottomView = findViewById(R.id.tv_dialog_loading_info_bottom)
        val sb = StringBuilder()
        sb.append(DeviceIdUtil.getMac() ?: "")
            .append("\t\t")
            .append(MyApplication.context.packageManager.getPackageInfo(MyApplication.context.packageName, 0).versionName ?: "")
            .append("\t\t")
        // The value read here is compared against ConnectivityManager int constants in the when
        // below.
        val connectType = AppHelper.readObjectPref(activity, "connectType")
        val travelerSp = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // cached ip lookup result, stored as JSON
        val ipJson = travelerSp.getString("ip", null)
        // Stays empty when there is no cached JSON, so deviceInfo then ends with the two trailing
        // tabs.
        var ip: String? = ""
        if (TextUtils.isEmpty(ipJson) == false) {
            val ipInfo = com.alibaba.fastjson.JSON.parseObject(ipJson)
            // Only the JSON's query field is used as the IP text.
            ip = ipInfo.getString("query")
            // Wi-Fi appends " W" and Ethernet appends " L"; any other connection type leaves the
            // query value untagged.
            when (connectType) {
                ConnectivityManager.TYPE_WIFI -> { ip += " W" }
                ConnectivityManager.TYPE_ETHERNET -> { ip += " L" }
            }
        }
        sb.append(ip);
        deviceInfo = sb.toString()
    }

    override fun onStart() {
        super.onStart()
        window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
