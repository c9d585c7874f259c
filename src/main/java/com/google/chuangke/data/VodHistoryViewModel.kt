/*
 * Builds the watch history as labelled groups: today's records, yesterday's, and those before
 * yesterday's date, each turned into VodBean entries through the repository. loadHistory does the
 * lookups inside launch and posts the finished list once to history. Groups with no records are
 * left out, so the list holds zero to three pairs.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.VodBean
import java.util.Calendar

class VodHistoryViewModel(private val mVodRepository: VodRepository) : BaseViewModel() {

    /**
     * Each pair is a group label with its VodBean entries, in Today, Yesterday, After order.
     */
    val history = MutableLiveData<List<Pair<String, List<VodBean>>>>()


    fun loadHistory() {
        val groups = arrayListOf<Pair<String, List<VodBean>>>()
        launch {
            val calendar = Calendar.getInstance()
            var date = calendar.time // 获取当前日期
            val todayHistory = mVodRepository.getVodHistoryByDate(date)
            if (todayHistory.isNotEmpty()) {
                val todayList = arrayListOf<VodBean>()
                // getVodById returns a list, so one history record may add several beans; a null
                // vodId throws here.
                todayHistory.forEach { todayList.addAll(mVodRepository.getVodById(it.vodId!!)) }
                groups.add("Today" to todayList)
            }

            // 从日历中减去一天以获取昨天
            calendar.add(Calendar.DAY_OF_YEAR, -1)

            date = calendar.time // 获取昨天的日期

            val yesterdayHistory = mVodRepository.getVodHistoryByDate(date)
            if (yesterdayHistory.isNotEmpty()) {
                val yesterdayList = arrayListOf<VodBean>()
                yesterdayHistory.forEach { yesterdayList.addAll(mVodRepository.getVodById(it.vodId!!)) }
                groups.add("Yesterday" to yesterdayList)
            }

            date = calendar.time // 仍为昨天的日期，用于查询更早的记录
            val afterHistory = mVodRepository.getVodHistoryByDateBefore(date)

            if (afterHistory.isNotEmpty()) {
                val afterList = arrayListOf<VodBean>()
                afterHistory.forEach { afterList.addAll(mVodRepository.getVodById(it.vodId!!)) }
                groups.add("After" to afterList)
            }
            // postValue lets the result be set from inside the coroutine without needing the main
            // thread.
            history.postValue(groups)
        }
    }
}
