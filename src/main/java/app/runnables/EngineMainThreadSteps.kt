/*
 * Runs engine callback steps on the main thread. Id 16 loads the engine's ready stream address,
 * and any other id runs a reload watchdog on TvPlayerManager. The deadline uses System.nanoTime
 * because it is monotonic and unaffected by clock changes.
 */
package app.runnables

import com.google.android.exoplayer2.Player
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvEngineListener
import com.google.chuangke.player.TvPlayerManager

/**
 * Main-thread steps of the tvbus engine's callbacks; id picks the step and the target's type.
 */
class EngineMainThreadSteps(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            16 -> {
                // The engine has the stream ready on its local http address: play it from the start.
                val listener = target as TvEngineListener
                PlayerController.getInstance().loadMedia(0, listener.owner.streamInfo.url, null)
            }

            else -> {
                // Watchdog on each engine report: once the address's deadline has passed and the
                // player has stopped (idle after an error, or ended), reload it and wait 10 s more.
                val manager = target as TvPlayerManager
                val state = manager.streamInfo
                val controller = PlayerController.getInstance()
                if (state.url == null || manager.stopped || System.nanoTime() < state.expireNanos) return
                val playbackState = controller.player.playbackState
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    // The deadline is pushed forward before reloading, so reports in the next 10 s
                    // do not reload again; for example, if the clock reads 50 s now, the next
                    // reload can come only after 60 s.
                    state.expireNanos = System.nanoTime() + 10L * 1_000_000_000L
                    controller.loadMedia(0, state.url, null)
                }
            }
        }
    }
}
