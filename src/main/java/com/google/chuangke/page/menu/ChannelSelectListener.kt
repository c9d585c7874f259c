package com.google.chuangke.page.menu

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean

interface ChannelSelectListener {
    /**
     * Receives the tag, the chosen channel and the programme to play back, or null for live.
     */
    fun onChannelSelected(tag: TagBean, selectedChannel: ChannelBean, epg: EpgBean?)
}
