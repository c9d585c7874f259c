/*
 * Shared singleton for focus moves: setVisibleFocus, also reachable under three alias names, opens
 * or closes focus on a view or a ViewGroup's children and may request it. The companion styles
 * dialog buttons and makes a blocking HTTP call built on the first entry of NativeLib.getBase's
 * JSON array.
 */
package com.google.chuangke.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.alibaba.fastjson.JSONArray
import com.google.chuangke.MyApplication
import com.ifibrego.supertv.R
import com.wochuang.json.NativeLib
import network.RequestClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Focus moves between rows of the TV pages, the focus look of dialog buttons, and the fallback IP
 * lookup of the start.
 */
class FocusHelper private constructor() {

    /**
     * focusable lets the focus reach the view, or the cells of a row or a grid, or keeps it out
     * when false (a row keeps the focus it holds); request then moves the focus onto it.
     */
    fun setVisibleFocus(view: View?, focusable: Boolean, request: Boolean) {
        if (view == null) return
        // For a ViewGroup, only its descendants' focusability changes; the group's own focusable
        // flag is left as is.
        if (view is ViewGroup) {
            view.descendantFocusability = if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
        } else {
            view.isFocusable = focusable
            view.isFocusableInTouchMode = focusable
        }
        // request is ignored when focusable is false, so moveFocus(v, false, true) only blocks
        // focus.
        if (focusable && request) {
            view.requestFocus()
        }
    }

    fun setFocusable(view: View?, focusable: Boolean, request: Boolean) = setVisibleFocus(view, focusable, request)

    fun moveFocus(view: View?, focusable: Boolean, request: Boolean) = setVisibleFocus(view, focusable, request)

    fun requestFocus(view: View?, focusable: Boolean, request: Boolean) = setVisibleFocus(view, focusable, request)

    object InstanceHolder {
        @JvmField
        val INSTANCE = FocusHelper()
    }

    companion object {
        @JvmStatic
        fun getInstance(): FocusHelper = InstanceHolder.INSTANCE

        /**
         * Dialog button look: text and background that show the focus.
         */
        @JvmStatic
        fun applyFocusStyle(activity: Activity, button: Button) {
            // Resources.getColorStateList with a Theme argument needs API 23 or later.
            button.setTextColor(activity.resources.getColorStateList(R.color.selector_dialog_text, null))
            button.setBackgroundResource(R.drawable.selector_dialog_button)
            button.setPadding(20, 0, 20, 0)
        }

        /**
         * Blocking: asks the app's server (`<base>api/ipinfo.htm`) for the caller's IP, country and
         * time, as ip-api's JSON (countryCode, currentTime, query).
         */
        @JvmStatic
        fun getIpInfo(packageName: String, versionCode: Int): String {
            val base = NativeLib.getBase(MyApplication.context, 0)
            val baseUrl = JSONArray.parseArray(base).getJSONObject(0).getString("s")
            // "api/ipinfo.htm" is appended without a separator, so the base must end in a slash.
            // toHttpUrl throws IllegalArgumentException if the result is not a valid http or https
            // URL.
            val url = (baseUrl + "api/ipinfo.htm").toHttpUrl().newBuilder()
                .addQueryParameter("package", packageName)
                .addQueryParameter("versionCode", versionCode.toString())
                .build()
            // newBuilder shares the app client's pool and settings; callTimeout limits the whole
            // call, from connecting to reading the body, to 5 seconds.
            val client = RequestClient.getInstance().client.newBuilder()
                .callTimeout(5, TimeUnit.SECONDS)
                .build()
            // execute blocks the calling thread, so this must not run on Android's main thread;
            // use closes the response even if reading throws.
            client.newCall(Request.Builder().url(url).build()).execute().use {
                return it.body!!.string()
            }
        }
    }
}
