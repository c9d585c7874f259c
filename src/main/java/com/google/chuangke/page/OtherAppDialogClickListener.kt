/*
 * Dialog handler for OtherAppActivity: action 0 closes the dialog and opens Wi-Fi settings, and
 * any other value finishes the activity.
 */
package com.google.chuangke.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class OtherAppDialogClickListener(private val activity: OtherAppActivity, private val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                activity.dialog!!.dismiss()
                activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            else -> activity.finish()
        }
    }
}
