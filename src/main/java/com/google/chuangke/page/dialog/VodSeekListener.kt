/*
 * Turns seek bar progress changes into player seeks. A change made by the user, or one made while
 * the dialog's userSeeking flag is set, calls seekTo with the progress as a Long.
 */
package com.google.chuangke.page.dialog

import android.widget.SeekBar
import com.google.chuangke.player.PlayerController

class VodSeekListener(
    val dialog: VodInfoDialog
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser || dialog.userSeeking) {
            // Cleared first, so only one non-user change triggers a seek per setting of the flag.
            dialog.userSeeking = false
            PlayerController.getInstance().seekTo(progress.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
