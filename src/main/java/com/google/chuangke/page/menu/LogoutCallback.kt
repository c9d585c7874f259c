/*
 * Handles the reply to the logout request made from the menu's info page. A network error is
 * posted to the UI thread as DispatchRunnable mode 11. A refused reply is posted as
 * ToastLogRunnables mode 10 with the server's message. A success clears all stored preferences and
 * then runs PlayerReleaseRunnable mode 0.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.content.SharedPreferences
import app.runnables.ToastLogRunnables
import network.ApiCallback
import com.alibaba.fastjson.JSONObject
import app.runnables.DispatchRunnable

class LogoutCallback(val infoFragment: MenuInfoFragment) :
    ApiCallback() {

    override fun onError(err: String) {
        // runOnUiThread runs the runnable on the main thread, whichever thread delivered the
        // error.
        infoFragment.requireActivity()
            .runOnUiThread(DispatchRunnable(infoFragment, err, 11))
    }

    override fun onResponse(response: JSONObject) {
        val code = response.getInteger("code")
        // A missing code counts as failure just like any value other than 1, and reData.msg is
        // then expected to be present.
        if (code == null || code != 1) {
            val msg = response.getJSONObject("reData").getString("msg")
            infoFragment.requireActivity()
                .runOnUiThread(
                    ToastLogRunnables(10, infoFragment, msg)
                )
            return
        }
        val preferences = infoFragment.requireContext()
            .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        // Success wipes every key in traveler_cfg_data, the "lock" PIN included. commit() writes
        // synchronously before the UI runnable is posted.
        editor.clear()
        editor.commit()
        // Runs after commit returns; mode 0 makes PlayerReleaseRunnable call
        // AppUtils.releaseAll().
        infoFragment.requireActivity()
            .runOnUiThread(PlayerReleaseRunnable(0))
    }
}
