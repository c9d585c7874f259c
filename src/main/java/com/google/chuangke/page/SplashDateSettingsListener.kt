package com.google.chuangke.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class SplashDateSettingsListener(private val activity: SplashActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Throws if alertDialog is null, so this must only be attached after alertDialog is assigned.
        activity.alertDialog!!.dismiss()
        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
        activity.startActivity(intent)
    }
}
