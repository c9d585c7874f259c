package com.google.chuangke.page.menu

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean

interface ChannelSelectListener {
    /**
     * Receives the tag, the chosen channel and an EpgBean, all non-null.
     */
    fun onChannelSelected(tag: TagBean, selectedChannel: ChannelBean, epg: EpgBean)
}
