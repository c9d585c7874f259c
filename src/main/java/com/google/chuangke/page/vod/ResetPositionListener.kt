/*
 * Dialog button handler that sets the item's remembered position to 0 before calling
 * VodInfoActivity.playVod, so playback restarts from the beginning.
 */
package com.google.chuangke.page.vod

import android.content.DialogInterface
import com.google.chuangke.entity.VodItemBean

internal class ResetPositionListener(private val vodItem: VodItemBean, private val activity: VodInfoActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        vodItem.position = 0       // 重置播放的电视剧剧集的记忆播放位置
        // 播放视频，播放界面
        activity.playVod(vodItem)
    }
}
