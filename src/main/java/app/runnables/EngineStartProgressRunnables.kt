/*
 * Runs one of two main-thread steps. Id 10 starts the engine owner's requested playback, and every
 * other id pushes the player's duration and position to the VOD info dialog's progress.
 */
package app.runnables

import com.google.chuangke.page.dialog.VodInfoDialogHelper
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvEngineListener

/**
 * id 10: the tvbus engine is ready, so the requested channel starts. id 7: refreshes the VOD
 * info dialog's progress from the player (target is that dialog, the helper's current one).
 */
class EngineStartProgressRunnables(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            10 -> (target as TvEngineListener).owner.startPlayback()

            else -> VodInfoDialogHelper.instance.updateProgress(PlayerController.getInstance().duration, PlayerController.getInstance().position)
        }
    }
}
