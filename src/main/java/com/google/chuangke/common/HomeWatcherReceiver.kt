/*
 * Ignores every broadcast except ACTION_CLOSE_SYSTEM_DIALOGS, then checks its reason extra and
 * pauses the PlayerController singleton only for the two listed reasons.
 */
package com.google.chuangke.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.chuangke.player.PlayerController

/**
 * Home and recent-apps keys (ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey/recentapps): the
 * app leaves the screen, so the player pauses.
 */
class HomeWatcherReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            return
        }
        // A missing reason extra gives null, which matches neither value.
        val reason = intent.getStringExtra("reason")
        if (reason == "homekey" || reason == "recentapps") {
            PlayerController.getInstance().pause()
        }
    }
}
