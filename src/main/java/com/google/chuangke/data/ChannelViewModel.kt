/*
 * Each column is a LiveData filled by a coroutine from launch: database reads run on
 * Dispatchers.IO, and the result is assigned after withContext returns. loadChannels reads the tag
 * list that loadTags filled, and loadEpg(date) reuses the channel remembered by the three-argument
 * loadEpg. If those have not run first, the call does nothing.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.ifibrego.supertv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

/**
 * The four columns of the channel page: tags, the channels of the selected tag, the programmes of
 * the selected channel for the selected day, and the days (index 7 is today).
 */
class ChannelViewModel(
    private val mChannelRepository: ChannelRepository,
    private val mMenuFavoriteRepository: MenuFavoriteRepository
) : BaseViewModel() {

    val tags = MutableLiveData<List<TagBean>>()
    val channels = MutableLiveData<List<ChannelBean>>()
    val epgs = MutableLiveData<List<EpgBean>>()
    val dates = MutableLiveData<List<Date>>()

    // The latest channel-list request; an older one that ends later is dropped.
    private var channelsRequest = 0

    // The channel whose programmes are shown, for loadEpg(date).
    private var epgChannel: ChannelBean? = null

    init {
        // Tags load as soon as the view model is created. A loadChannels call made before they
        // arrive finds no tag and does nothing.
        loadTags()
    }

    /**
     * The search tag (-1) first, then favourites (-4) and history (-3), then the stored tags in
     * their order.
     */
    fun loadTags() = launch {
        val list = ArrayList<TagBean>()
        list.add(TagBean(-1, MyApplication.context.getString(R.string.menu_tag_search), 0, 0))
        list.add(TagBean(-4, MyApplication.context.getString(R.string.menu_tag_favorite), 0, 0))
        list.add(TagBean(-3, MyApplication.context.getString(R.string.menu_tag_history), 0, 0))
        list.addAll(withContext(Dispatchers.IO) { mChannelRepository.getTags() })
        tags.value = list
    }

    /**
     * Loads the channels of the tag at position in the tag list; the search tag has none.
     */
    fun loadChannels(position: Int) = launch {
        // The counter rises before the tag lookup, so even a call with a bad position supersedes
        // earlier ones. Example: calls 1 and 2 are made in quick order and call 1 finishes last;
        // call 2's list stays, since 1 no longer equals channelsRequest.
        val request = ++channelsRequest
        val tag = tags.value?.getOrNull(position) ?: return@launch
        val list = withContext(Dispatchers.IO) {
            when (tag.id) {
                -1L -> emptyList()
                -4L -> {
                    // Favourites follow the store's channel order, not the order in which they
                    // were added.
                    val ids = mMenuFavoriteRepository.dbApi.channelCollections.map { it.unid }.toSet()
                    mMenuFavoriteRepository.dbApi.channels.filter { it.id in ids }
                }
                -3L -> mChannelRepository.getHistoryChannels()
                else -> mChannelRepository.getChannelsByTag(tag.id)
            }
        }
        if (request == channelsRequest) channels.value = list
    }

    fun loadEpg(tag: TagBean, channel: ChannelBean, date: Date) {
        epgChannel = channel
        loadEpg(date)
    }

    fun loadEpg(date: Date) = launch {
        val channel = epgChannel ?: return@launch
        epgs.value = withContext(Dispatchers.IO) { mChannelRepository.getEpgList(channel, date) }
    }

    /**
     * Seven past days for catch-up, today at index 7, then the three days the guide covers ahead.
     */
    fun loadDates() {
        val list = ArrayList<Date>()
        // Example: -7..3 is 11 days, and i = 0 lands at index 7. Each date keeps the current time
        // of day, and getEpgList cuts it to midnight.
        for (i in -7..3) {
            list.add(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, i) }.time)
        }
        dates.value = list
    }
}
