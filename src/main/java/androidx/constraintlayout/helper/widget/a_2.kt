package androidx.constraintlayout.helper.widget

import com.google.chuangke.page.dialog.VodInfoDialog
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvEngineListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * id 10: the tvbus engine is ready, so the requested channel starts. id 7: refreshes the VOD
 * info dialog's progress from the player.
 */
class a_2(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            10 -> (target as TvEngineListener).owner.startPlayback()

            else -> {
                val dialog = target as VodInfoDialog
                val duration = PlayerController.getInstance().duration
                val position = PlayerController.getInstance().position
                dialog.seekBar.max = duration.toInt()
                dialog.seekBar.progress = position.toInt()
                // Milliseconds shown as elapsed time, e.g. 3,725,000 ms as 01:02:05.
                val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                format.timeZone = TimeZone.getTimeZone("GMT+00:00")
                dialog.positionView.text = format.format(position)
                dialog.totalView.text = format.format(duration)
            }
        }
    }
}
