/*
 * Tapping the overlay background dismisses the dialog first, then toggles the player between
 * playing and paused.
 */
package com.google.chuangke.page.dialog

import android.view.View
import com.google.chuangke.player.PlayerController

class VodInfoClickListener(
    val dialog: VodInfoDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        PlayerController.getInstance().togglePlayPause()
    }
}
