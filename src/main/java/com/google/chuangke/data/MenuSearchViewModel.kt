/*
 * Exposes a fixed list of index characters and publishes the channels that a keyword search
 * returns. The database query runs on the IO dispatcher.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MenuSearchViewModel(private val mMenuSearchRepository: MenuSearchRepository) : BaseViewModel() {

    val matchedChannels = MutableLiveData<List<ChannelBean>>()

    val letters = MutableLiveData<MutableList<Char>>().apply {
        mutableListOf<Char>().apply {
            // 'A' + i gives A through Z, then '0' + i gives 1 through 9, so the list holds 35
            // characters and leaves out 0.
            for (i in 0..25) {
                add('A' + i)
            }
            for (i in 1..9) {
                add('0' + i)
            }
        }.let {
            this.value = it
        }
    }

    fun getChannelListByKeyword(keyword: String) = launch {
        withContext(Dispatchers.IO) {
            mMenuSearchRepository.dbApi.searchChannels(keyword)
        }.let {
            // Assigned on the main thread once the IO call returns.
            matchedChannels.value = it.toList()
        }
    }

}
