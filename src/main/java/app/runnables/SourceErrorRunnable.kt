/*
 * Runs a SourceErrorToast for code on the thread this runnable is posted to.
 */
package app.runnables

import com.google.chuangke.player.SourceErrorToast

/**
 * id 1: the VOD engine failed with this code; the user is told the source failed.
 */
class SourceErrorRunnable(val target: Any, val code: Int, val id: Int) : Runnable {
    override fun run() {
        SourceErrorToast(code).run()
    }
}
