/*
 * Plays the VOD stream the engine reports, resuming at the owner's saved start position instead of
 * 0.
 */
package app.runnables

import com.alibaba.fastjson.JSONObject
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvStreamListener

/**
 * id 8: the VOD engine has the stream ready; it plays from the manager's saved position.
 */
class VodStreamReadyRunnable(val id: Int, val target: Any, val payload: Any?) : Runnable {
    override fun run() {
        val listener = target as TvStreamListener
        // A payload with no "http" value returns here, so nothing is loaded.
        val url = (payload as JSONObject).getString("http") ?: return
        PlayerController.getInstance().loadMedia(listener.owner.startPosition, url, null)
    }
}
