/*
 * Runnable that switches playback to a programme's stream. It shows the loading dialog, stops the
 * current TvPlayerManager playback and starts LibtvcarManager on playUrl from position 0. It then
 * stores page index 1 and the programme in Config.
 */
package app.playback

import com.google.chuangke.common.Config
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LibtvcarManager
import com.google.chuangke.player.TvPlayerManager

/**
 * 回放任务 Runnable
 */
class PlayEpgTask(
    private val activity: MainActivity,
    private val playUrl: String?,
    private val epgBean: EpgBean,
    private val type: Int
) : Runnable {

    override fun run() {
        LoadingDialogHelper.Holder.instance.show(activity)
        TvPlayerManager.getInstance().stopPlayback()
        LibtvcarManager.getInstance().apply {
            streamUrl = playUrl
            startPosition = 0L
            LibtvcarManager.startStream(playUrl)
        }

        Config.getInstance().pageIndex = 1
        Config.getInstance().epg = epgBean
    }
}
