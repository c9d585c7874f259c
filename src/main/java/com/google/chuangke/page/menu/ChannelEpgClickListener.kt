package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.ifibrego.supertv.R
import config.DohConfig
import extensions.showToast

/**
 * Position 0 toggles the channel mode; any other position plays the clicked EPG entry.
 */
internal class ChannelEpgClickListener(
    private val fragment: ChannelFragment,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (position) {
            0 -> {
                DohConfig.instance.log(3, "mIvRight", fragment.refreshPending.toString())
                // switchChannelMode gets the flag before it is flipped, so the log shows the value
                // this switch used.
                fragment.switchChannelMode(fragment.refreshPending)
                fragment.refreshPending = !fragment.refreshPending
                fragment.mChannelPresenter.movedRight = true
            }

            else -> {
                // Both casts throw if the selected item or the view tag holds another type.
                val channel = fragment.mChannelAdapter.get(fragment.mRvChannel.selectedPosition) as ChannelBean
                val epg = v.tag as EpgBean

                //区分回看
                if (channel.playback != 0 && epg.endTime!! <= System.currentTimeMillis() / 1000) {
                    fragment.mOnProgramSelectListener.onChannelSelected(
                        fragment.mTagAdapter.get(fragment.mRvTag.selectedPosition) as TagBean,
                        channel,
                        epg
                    )
                } else {
                    // No playback, or the programme is still running: plays live and shows a
                    // toast.
                    fragment.mOnProgramSelectListener.onChannelSelected(
                        fragment.mTagAdapter.get(fragment.mRvTag.selectedPosition) as TagBean,
                        channel,
                        null
                    )
                    fragment.requireActivity().showToast(fragment.getString(R.string.no_playback_to_live))
                }
            }
        }
    }
}
