/*
 * Loads one vod and its related data for a detail screen, and publishes each piece through its own
 * LiveData. loadVodById drives the main path. It posts the vod, fetches its episodes, overlays
 * saved progress on them and posts them. For single-episode vods it then starts a separate load of
 * recommendations by the first tag. Favorite status, info and history are independent calls that
 * share only the repository.
 */
package com.google.chuangke.data

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VodInfoViewModel(private val mVodRepository: VodRepository) : BaseViewModel() {

    /**
     * Filled only for vods with exactly one episode and a non-empty tag list; otherwise this class
     * never posts to it.
     */
    val recommendVods = MutableLiveData<List<VodBean>>()
    val vodLiveData = MutableLiveData<VodBean>()
    val infoLiveData = MutableLiveData<InfoBean>()
    val favoriteLiveData = MutableLiveData<Boolean>()
    val vodItems = MutableLiveData<List<VodItemBean>>()

    fun loadVodById(id: Long) {
        launch {
            // Only the first matching vod is used; an empty result posts nothing, so observers
            // keep their previous values.
            val vodBeans = mVodRepository.getVodById(id)
            if (vodBeans.isNotEmpty()) {
                val vodBean = vodBeans[0]
                vodLiveData.postValue(vodBean)
                // The id must be non-null here, since it keys the episode lookup.
                val vodId = vodBean.id!!

                val items = withContext(Dispatchers.IO) {
                    mVodRepository.getVodItem(vodId)
                }
                // Restore the saved playback progress of each episode
                for (j in items.indices) {
                    val itemId = items[j].id!!
                    // There is one history lookup per episode, run in sequence, so n episodes cost
                    // n extra queries before vodItems is posted.
                    val historyItem = withContext(Dispatchers.IO) {
                        mVodRepository.getVodHistoryItem(itemId)
                    }
                    if (historyItem != null) {
                        items[j].position = historyItem.position
                        items[j].duration = historyItem.duration
                    }
                }
                // Posted before the tag query, so the episode list does not wait on
                // recommendations.
                vodItems.postValue(items)
                if (items.size == 1 && !TextUtils.isEmpty(vodBean.tags)) {
                    // Tags are held as a JSON array string; only the first object's id is used to
                    // find related vods.
                    val array: JSONArray = JSON.parseArray(vodBean.tags)
                    if (array.isNotEmpty()) {
                        val firstTag = array[0] as JSONObject
                        val tagId = firstTag.getLong("id").toString()
                        // A child coroutine, so the recommendation load runs apart from the rest
                        // of this call.
                        launch {
                            val tagVods = withContext(Dispatchers.IO) {
                                mVodRepository.getVodByTagId(tagId)
                            }
                            // Recommend vods sharing the first tag, excluding the current one
                            val recommended = ArrayList<VodBean>()
                            for (j in tagVods.indices) {
                                if (tagVods[j].id != vodBean.id) {
                                    recommended.add(tagVods[j])
                                }
                                // The stop check comes after the add, so indices 0 to 10 are
                                // examined. With 20 tag vods and the current one at index 3, ten
                                // are recommended; if it is absent from those eleven, eleven are.
                                if (j == 10) {
                                    break
                                }
                            }
                            recommendVods.postValue(recommended)
                        }
                    }
                }
            }
        }
    }

    fun loadFavoriteStatus(vodId: Long) {
        launch {
            val favorite = withContext(Dispatchers.IO) {
                mVodRepository.searchVodFavoriteStatus(vodId)
            }
            favoriteLiveData.postValue(favorite)
        }
    }

    fun loadVodInfoById(id: Long) {
        launch {
            val infoBeans = withContext(Dispatchers.IO) {
                mVodRepository.getVodInfoById(id)
            }
            if (infoBeans.isNotEmpty()) {
                val infoBean = infoBeans[0]
                infoLiveData.postValue(infoBean)
            }
        }
    }

    fun saveVodFavorite(vodId: Long) {
        launch {
            withContext(Dispatchers.IO) {
                // The save completes before the read-back below, so the posted status includes it.
                mVodRepository.saveVodFavorite(vodId)
            }
            // The new status is read back from the store, not flipped from the last posted value.
            favoriteLiveData.postValue(mVodRepository.searchVodFavoriteStatus(vodId))
        }
    }

    fun saveVodHistory(vodId: Long) {
        launch {
            withContext(Dispatchers.IO) {
                mVodRepository.saveVodHistory(vodId)
            }
        }
    }
}
