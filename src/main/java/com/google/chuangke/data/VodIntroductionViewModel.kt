/*
 * Loads a vod and its info record by id and publishes each through its own LiveData; the two loads
 * are independent of each other.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.VodBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VodIntroductionViewModel(private val mVodRepository: VodRepository) : BaseViewModel() {

    val vodLiveData = MutableLiveData<VodBean>()
    val infoLiveData = MutableLiveData<InfoBean>()

    fun loadVodById(id: Long) {
        launch {
            val vodBeans = mVodRepository.getVodById(id)
            // Only the first match is posted; an empty result posts nothing, leaving observers on
            // their prior value.
            if (vodBeans.isNotEmpty()) {
                val vodBean = vodBeans[0]
                vodLiveData.postValue(vodBean)
            }
        }
    }

    fun loadVodInfoById(id: Long) {
        launch {
            // Unlike loadVodById, this query is moved to the IO dispatcher.
            val infoBeans = withContext(Dispatchers.IO) {
                mVodRepository.getVodInfoById(id)
            }
            // The same first-row rule applies here as in loadVodById.
            if (infoBeans.isNotEmpty()) {
                val infoBean = infoBeans[0]
                infoLiveData.postValue(infoBean)
            }
        }
    }
}
