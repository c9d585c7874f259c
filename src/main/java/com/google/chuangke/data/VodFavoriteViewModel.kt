/*
 * Builds the favourite video list from the videos the repository returns for each stored
 * favourite's vodId. It posts an empty list when no favourites are stored.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.VodBean

class VodFavoriteViewModel(private val mVodRepository: VodRepository) : BaseViewModel() {

    val favoriteVods = MutableLiveData<List<VodBean>>()

    fun getFavorite() = launch {
        mVodRepository.getVodFavorite().let {
            if (it.isEmpty()) {
                favoriteVods.postValue(arrayListOf())
            } else {
                ArrayList<VodBean>().apply {
                    for (favorite in it) {
                        // Each vodId must be non-null, and all matches for an id are appended.
                        addAll(mVodRepository.getVodById(favorite.vodId!!))
                    }
                }.let {
                    favoriteVods.postValue(it)
                }
            }
        }
    }

}
