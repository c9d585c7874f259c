/*
 * Loads video-on-demand lists for one screen into the vodList LiveData, plus a tag list headed by
 * a synthetic "all" tag with id -2. Tag, filter, history and favorite loads run in launch
 * coroutines, and each one posts into vodList. currentTagId and tagRequestCount let selectTag skip
 * the current tag and drop stale tag results.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.common.Config
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodTagBean
import com.ifibrego.supertv.R

class VodViewModel(val repository: VodRepository) : BaseViewModel() {
    /**
     * Bumped by each selectTag that loads and by each filterVod.
     */
    private var tagRequestCount = 0
    private val itemType = Config.getInstance().vodItemType
    val tags = MutableLiveData<List<VodTagBean>>()
    val vodList = MutableLiveData<List<VodBean>>()
    /**
     * -1 means no tag is shown, so the first selectTag in init always loads.
     */
    private var currentTagId: Long = -1

    init {
        launch {
            val result = repository.getVodTag()
            val tagList = mutableListOf<VodTagBean>()
            tagList.add(VodTagBean(-2, MyApplication.context.getString(R.string.txt_tag_all)))
            tagList.addAll(result)
            tags.postValue(tagList)
        }

        // Shows the "all" tag's list first; only its id -2 links it to the header entry.
        selectTag(VodTagBean(-2, MyApplication.context.getString(R.string.txt_tag_all)))
    }

    fun selectTag(vodTag: VodTagBean) {
        if (currentTagId == vodTag.id) {
            return
        }
        // Only a call that loads takes a new number, so an ignored reselect keeps the load in flight.
        val requestCount = ++tagRequestCount
        currentTagId = vodTag.id
        launch {
            // Tag -2 maps to an empty tag string for the repository; for example, id 7 is sent as
            // "7".
            val result = repository.getVodByTagId(
                if (vodTag.id == (-2).toLong()) "" else vodTag.id.toString(),
                itemType
            )
            // Only the most recent tag request may publish its result
            if (requestCount == tagRequestCount) {
                vodList.postValue(result)
            }
        }
    }


    fun filterVod(filterStr: Array<String>) {
        // Resetting the tag lets a later selectTag of the same tag reload instead of being
        // skipped.
        currentTagId = -1
        tagRequestCount++ // a tag load still running then drops its result
        launch {
            val result = repository.getFilterVod(filterStr)
            vodList.postValue(result)
        }
    }

    fun getHistory() {
        launch {
            val vodHistoryList = repository.getVodHistory()
            if (vodHistoryList.isEmpty()) {
                vodList.postValue(ArrayList())
                return@launch
            }
            // Fetches each history entry's vod in history order and concatenates the results; this
            // local shadows the vodList field.
            val vodList = mutableListOf<VodBean>()
            vodHistoryList.forEach { vodHistoryBean ->
                vodList.addAll(repository.getVodById(vodHistoryBean.vodId!!))
            }
            this@VodViewModel.vodList.postValue(vodList)
        }
    }

    fun getVodFavorite() {
        launch {
            val vodFavoriteList = repository.getVodFavorite()
            if (vodFavoriteList.isEmpty()) {
                vodList.postValue(ArrayList())
                return@launch
            }
            val vodList = mutableListOf<VodBean>()
            vodFavoriteList.forEach { vodFavoriteBean ->
                vodList.addAll(repository.getVodById(vodFavoriteBean.vodId!!))
            }
            this@VodViewModel.vodList.postValue(vodList)
        }
    }
}
