/*
 * Looks the typed number up among the store's channels on Dispatchers.IO, then asks
 * LivePlayHelper's single instance to play the match.
 */
package com.google.chuangke.data

import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.player.LivePlayHelper
import app.data.ContentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Main screen: plays the channel whose number was typed on the remote.
 */
class MainViewModel(private val contentStore: ContentStore) : BaseViewModel() {

    /**
     * A number that no listed channel carries plays nothing.
     */
    fun playChannelByNumber(number: Int) = launch {
        // If two channels share a number, the one listed first in the store wins.
        withContext(Dispatchers.IO) {
            contentStore.channels.firstOrNull { it.channelNumber == number }
        }?.let {
            LivePlayHelper.InstanceHolder.INSTANCE.playChannel(it, false)
        }
    }
}
