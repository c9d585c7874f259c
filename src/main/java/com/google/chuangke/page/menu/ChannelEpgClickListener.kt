/*
 * Handles a click in the channel menu in one of two ways, chosen by mode. Mode 0 passes the
 * current epgActive flag to setTagMode, flips the flag and sets keepActivatedOnLeave on the
 * presenter. Any other mode takes the selected channel, the clicked EPG entry and the selected
 * tag, and sends them to the fragment's listener.
 */
package com.google.chuangke.page.menu

import android.util.Log
import android.view.View
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.ifibrego.supertv.R
import app.doh.DohConfig
import util.showToast

/**
 * Mode 0 toggles the channel mode; any other mode plays the clicked EPG entry.
 */
internal class ChannelEpgClickListener(
    private val fragment: ChannelFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                DohConfig.instance.log(Log.DEBUG, "mIvRight", fragment.epgActive.toString())
                // setTagMode gets the flag before it is flipped, so the log shows the value
                // this switch used.
                fragment.setTagMode(fragment.epgActive)
                fragment.epgActive = !fragment.epgActive
                fragment.channelPresenter.keepActivatedOnLeave = true
            }

            else -> {
                // The channel comes from the grid's selected position, not from the clicked view,
                // while the view's tag must hold an EpgBean or the cast throws.
                val channel = fragment.channelAdapter.get(fragment.channelGrid.selectedPosition) as ChannelBean
                val epg = v.tag as EpgBean

                //区分回看
                if (channel.playback != 0 && epg.endTime!! <= System.currentTimeMillis() / 1000) {
                    fragment.listener.onChannelSelected(
                        fragment.tagAdapter.get(fragment.tagGrid.selectedPosition) as TagBean,
                        channel,
                        epg
                    )
                } else {
                    // Programmes that have not ended, or channels with playback 0, select the
                    // channel with no EPG entry and show a toast.
                    fragment.listener.onChannelSelected(
                        fragment.tagAdapter.get(fragment.tagGrid.selectedPosition) as TagBean,
                        channel,
                        null
                    )
                    fragment.requireActivity().showToast(fragment.getString(R.string.no_playback_to_live))
                }
            }
        }
    }
}
