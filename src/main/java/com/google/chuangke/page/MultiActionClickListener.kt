/*
 * Dialog button handler whose action picks the work: 0 closes the splash dialog and opens Wi-Fi
 * settings, 1 closes it and reruns the splash onResume, and any other value restarts live playback
 * on MainActivity. activity must be the matching subclass or the cast throws.
 */
package com.google.chuangke.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.player.LivePlayHelper

class MultiActionClickListener(private val activity: BaseActivity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val splashActivity = activity as SplashActivity
                splashActivity.alertDialog!!.dismiss()
                splashActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            1 -> {
                val splashActivity = activity as SplashActivity
                splashActivity.alertDialog!!.dismiss()
                // onResume is called directly, so whatever it starts runs again without waiting
                // for a lifecycle change.
                splashActivity.onResume()
            }
            else -> {
                val mainActivity = activity as MainActivity
                // Resets to the first page, marks the next play as a first play and clears the
                // cached EPG before reselecting.
                Config.getInstance().pageIndex = 0
                LivePlayHelper.InstanceHolder.INSTANCE.firstPlay = true
                Config.getInstance().epg = null
                val tag: TagBean = Config.getInstance().getTag()
                val channel: ChannelBean = Config.getInstance().getChannel()
                // Reselects the current tag and channel from Config, passing null as the third
                // argument.
                mainActivity.onChannelSelected(tag, channel, null)
            }
        }
    }
}
