/*
 * Runs the splash start-up check. Action 0 fetches IP location data, falling back to
 * FocusHelper.getIpInfo, and rejects a device clock more than three days off. It then either saves
 * the data as pref "ip" and posts GET_BASE_URL, or stops with an error or region dialog. Action 0
 * blocks on the network, so it must run off the main thread, and it hands each UI step to
 * runOnUiThread. Action 1 shows the date-and-time dialog and must run on the UI thread.
 */
package com.google.chuangke.page

import android.app.AlertDialog
import android.text.TextUtils
import app.util.AppHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.common.Config
import com.google.chuangke.util.FocusHelper
import com.ifibrego.supertv.R
import network.RequestClient
import okhttp3.Request
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SplashCheckTask(private val activity: SplashActivity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                var ipJSONObject: JSONObject? = null
                var isFallback = false
                // Asks the lookup service for the country code, the current time and the caller's
                // IP, among other fields.
                val request = Request.Builder().url("https://pro.ip-api.com/json/?key=YOUR_IP_API_KEY&fields=status,country,countryCode,region,regionName,city,district,zip,lat,lon,timezone,currentTime,org,as,query,isp").build()
                try {
                    val myClient = RequestClient.getInstance().client
                    val clientBuilder = myClient.newBuilder()
                    clientBuilder.connectTimeout(5L, TimeUnit.SECONDS)
                    // execute blocks until the reply arrives. The 5 second connect timeout applies
                    // only to this derived client, and the shared one is unchanged. Any failure,
                    // including a missing body, leaves ipJSONObject null.
                    val response = clientBuilder.build().newCall(request).execute()
                    val body = response.body!!
                    ipJSONObject = JSON.parseObject(body.string())
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The fallback runs when the lookup failed or gave no country code. If the
                // fallback throws, the earlier result is kept, possibly without a country code.
                if (ipJSONObject == null || TextUtils.isEmpty(ipJSONObject.getString("countryCode"))) {
                    try {
                        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                        val versionCode = packageInfo.versionCode
                        // Only a successful fallback sets isFallback, which later changes how the
                        // IP is shown.
                        ipJSONObject = JSON.parseObject(FocusHelper.getIpInfo(activity.packageName, versionCode))
                        isFallback = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                if (ipJSONObject != null) {
                    try {
                        val currentTime = ipJSONObject.getString("currentTime")
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                        val parse = simpleDateFormat.parse(currentTime)
                        // The limit is 259,200,000 ms, or three days. A currentTime four days
                        // ahead differs by 345,600,000 ms and trips it, while a missing or
                        // unparsable time is caught and the check is skipped.
                        if (parse != null && abs(parse.time - Date().time) > 3 * 24 * 60 * 60 * 1000) {
                            // The date dialog replaces the country check, and return ends this
                            // task.
                            activity.runOnUiThread(SplashCheckTask(activity, 1))
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The TEST platform skips the country check and saves whatever was fetched; with
                // nothing fetched it stops as an unknown country does.
                if (Config.platform === Config.Platform.TEST && ipJSONObject != null) {
                    AppHelper.savePref(activity, "ip", ipJSONObject.toJSONString())
                    org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_BASE_URL))
                } else if (ipJSONObject == null || TextUtils.isEmpty(ipJSONObject.getString("countryCode"))) {
                    activity.runOnUiThread(app.runnables.VodErrorLogSplashRunnables(activity, 11))
                } else {
                    // Reaching here means a country code exists; it is compared upper-cased, so
                    // "cn" matches too.
                    val countryCode = ipJSONObject.getString("countryCode")
                    val upperCase = countryCode.uppercase(Locale.ROOT)
                    val msg: String
                    if (upperCase == "CN") {
                        // The query IP is wrapped in parentheses only when the data came from the
                        // fallback.
                        msg = if (isFallback) {
                            "(" + ipJSONObject.get("query") + ")"
                        } else {
                            "${ipJSONObject.get("query")}"
                        }
                        activity.runOnUiThread(app.runnables.ToastRegionDialogRunnables(3, activity, msg))
                    } else {
                        val jsonString = ipJSONObject.toJSONString()
                        // Any other country saves the full JSON and moves loading on to fetching
                        // the base URL.
                        AppHelper.savePref(activity, "ip", jsonString)
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_BASE_URL))
                    }
                }
            }
            else -> {
                var isShowing = false
                // A dialog that is already showing is left alone, so repeated clock failures do
                // not stack dialogs.
                if (activity.alertDialog != null && (activity.alertDialog != null && activity.alertDialog!!.isShowing)) {
                    isShowing = true
                }
                if (!isShowing) {
                    val date = Date()
                    val dateFormat: DateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                    Config.getInstance()
                    Config.pl = null
                    // The dialog cannot be cancelled, so the user must pick TRY AGAIN, which
                    // reruns onResume through MultiActionClickListener action 1, or open date
                    // settings.
                    val dateDialog = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                        .setMessage("""
     Please make sure your device Date and Time are set correctly.
     ${dateFormat.format(date)}""".trimIndent())
                        .setNegativeButton("TRY AGAIN", MultiActionClickListener(activity, 1))
                        .setPositiveButton("OPEN DATE SETTINGS", SplashDateSettingsListener(activity))
                        .setCancelable(false)
                        .create()
                    activity.alertDialog = dateDialog
                    dateDialog.show()
                    // Buttons are looked up after show(), since the dialog creates them only then.
                    val positiveButton = activity.alertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = activity.alertDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                    activity.styleButton(positiveButton)
                    activity.styleButton(negativeButton)
                    // Focus starts on TRY AGAIN for D-pad navigation.
                    negativeButton.requestFocus()
                }
            }
        }
    }
}
