/*
 * Starts a resolved live channel or shows a blocking error, chosen by id; any id other than 9
 * takes the error path.
 */
package app.runnables

import android.app.Activity
import app.media.AppUtils
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvPlayerManager
import kotlin.jvm.internal.Ref

/**
 * id 9 starts a live channel with its resolved address; id 7 shows a blocking error message.
 */
class LiveStartErrorRunnables(val id: Int, val target: Any, val payload: Any?) : Runnable {
    override fun run() {
        when (id) {
            9 -> {
                // The provider and the address arrive in Ref holders, so run reads whatever values
                // they hold when it executes, not when it was posted.
                val provider = target as Ref.IntRef
                @Suppress("UNCHECKED_CAST")
                val url = (payload as Ref.ObjectRef<String>).element
                if (provider.element == 0) {
                    // Provider 0 goes through the tvbus engine, which hands its stream to the player.
                    val manager = TvPlayerManager.getInstance()
                    manager.streamUrl = url
                    manager.startPlayback()
                } else {
                    // Providers 850 and 100 give an address the player opens itself.
                    PlayerController.getInstance().loadMedia(0, url, null)
                }
            }

            else -> AppUtils.showError(target as Activity, payload as String?)
        }
    }
}
