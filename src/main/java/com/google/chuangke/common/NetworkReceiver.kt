/*
 * Records the current connection state on each connectivity broadcast. An available network stores
 * its type under connectType and clears the sticky NetworkStateEvent. No network stores -1, resets
 * the saved ip value to an empty JSON object, and posts a sticky NetworkStateEvent(0).
 */
package com.google.chuangke.common

import app.util.AppHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.chuangke.MyApplication
import org.greenrobot.eventbus.EventBus
import app.media.NetworkStateEvent

class NetworkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = connectivityManager.activeNetworkInfo
        if (mNetworkInfo != null && mNetworkInfo.isAvailable) {
            mNetworkInfo.type.also {
                // Stores the ConnectivityManager type constant, for example 1 for TYPE_WIFI, while
                // -1 below marks no connection.
                AppHelper.writeObjectPref(MyApplication.context, "connectType", it)
            }
            EventBus.getDefault().removeStickyEvent(NetworkStateEvent::class.java)
        } else {
            AppHelper.writeObjectPref(MyApplication.context, "connectType", -1)
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                    .edit().apply {
                        putString("ip", "{}")
                    }.commit()
            // Sticky, so subscribers that register later still receive the lost state until it is back.
            EventBus.getDefault().postSticky(NetworkStateEvent(0))
        }
    }
}
