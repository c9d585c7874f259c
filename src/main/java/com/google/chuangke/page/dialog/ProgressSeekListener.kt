/*
 * Seeks the player whenever the user moves the channel info dialog's seek bar.
 */
package com.google.chuangke.page.dialog

import android.widget.SeekBar
import com.google.chuangke.player.PlayerController

class ProgressSeekListener(private val dialog: ChannelInfoDialog): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code arrives with fromUser false and is ignored, so progress refreshes
        // don't trigger seeks.
        if (fromUser) {
            dialog.seekPosition = progress.toLong()
            val controller = PlayerController.getInstance()
            controller.seekTo(dialog.seekPosition)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
