/*
 * Loads all channels and the count of stored favourite records, then keeps that count and the
 * database in step as favourites are toggled. clickItem flips a channel's flag and hands off to
 * saveChannelCollection, which adjusts channelCount and adds or removes the record on the IO
 * dispatcher.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelCollectionBean_
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MenuFavoriteViewModel(private val mMenuFavoriteRepository: MenuFavoriteRepository) : BaseViewModel() {

    val channelList = MutableLiveData<List<ChannelBean>>()

    val channelCount = MutableLiveData<Int>()

    init {
        launch {
            // Both reads run off the main thread one after the other, and the count is the size of
            // the collection records rather than of channelList.
            channelList.value = withContext(Dispatchers.IO) {
                mMenuFavoriteRepository.dbApi.channels
            }
            channelCount.value = withContext(Dispatchers.IO) {
                mMenuFavoriteRepository.dbApi.channelCollections
            }.size
        }
    }

    /**
     * Long press on a channel: flips its collection flag (1 favourite, 0 not) and stores the toggle.
     */
    fun clickItem(channel: ChannelBean) {
        channel.collection = if (channel.collection == 1) 0 else 1
        // The channel id must be non-null here, or this call throws.
        saveChannelCollection(channel.id!!, channel.collection == 1)
    }

    /**
     * 存储 收藏记录：已收藏则删除，未收藏则新增，collection 决定收藏数的增减
     */
    fun saveChannelCollection(channelId: Long, collection: Boolean) = launch {
        // Skipped while the initial count is still null; for example, a count of 3 with collection
        // true posts 4.
        channelCount.value?.let {
            channelCount.postValue(if (collection) it + 1 else it - 1)
        }
        ChannelCollectionBean().apply {
            unid = channelId
            // Stored as seconds since the epoch, truncated to Int.
            createTime = (System.currentTimeMillis() / 1000).toInt()
        }.let {
            withContext(Dispatchers.IO) {
                mMenuFavoriteRepository.dbApi.run {
                    val box = channelCollectionBox
                    val builder = box.query(ChannelCollectionBean_.unid.equal(it.unid!!))
                    val existing = builder.build().find()
                    // The builder is closed once the query has run, and the found records stay
                    // usable after that.
                    builder.close()
                    if (existing.isNotEmpty()) {
                        for (item in existing) {
                            box.remove(item)
                        }
                    } else {
                        box.put(it)
                    }
                }
            }
        }
    }

}
