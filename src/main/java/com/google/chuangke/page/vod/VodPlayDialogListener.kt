/*
 * Dialog button handler that plays the item through VodInfoActivity.playVod, keeping its stored
 * position, unlike ResetPositionListener.
 */
package com.google.chuangke.page.vod

import android.content.DialogInterface
import com.google.chuangke.entity.VodItemBean

internal class VodPlayDialogListener(private val vodItem: VodItemBean, private val activity: VodInfoActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // 播放视频，播放界面
        activity.playVod(vodItem)
    }
}
