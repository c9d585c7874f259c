/*
 * Scrolls the channel grid smoothly to the first channel whose id equals Config's current channel
 * id and focuses the grid. If no id matches, nothing changes.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean

internal class ChannelScrollRunnable(
    private val channels: List<ChannelBean>,
    private val fragment: ChannelFragment
) : Runnable {
    override fun run() {
        val index = channels
            .indexOfFirst { it.id == Config.instance.channel?.id }
        if (index != -1) {
            fragment.channelGrid.setSelectedPositionSmooth(index)
            fragment.channelGrid.requestFocus()
        }
    }
}
