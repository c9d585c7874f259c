/*
 * A Runnable that pushes the player's duration and position into the helper's dialog, and does
 * nothing when the helper has no dialog.
 */
package com.google.chuangke.page.dialog

import com.google.chuangke.player.PlayerController

class ChannelInfoRefresher(private val helper: ChannelInfoDialogHelper) : Runnable {
    override fun run() {
        helper.dialog?.updateProgress(
            PlayerController.getInstance().duration,
            PlayerController.getInstance().position
        )
    }
}
