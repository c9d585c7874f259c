/*
 * Holds a fixed key list for a search screen and publishes repository keyword matches through
 * LiveData.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.VodBean

class VodSearchViewModel(private val repository: VodRepository) : BaseViewModel() {
    val letters = MutableLiveData<List<Char>>()
    val searchResults = MutableLiveData<List<VodBean>>()

    init {
        // Letters A to Z, then digits 1 to 9, giving 35 keys.
        letters.value = ('A'..'Z').toList() + ('1'..'9').toList()
    }

    fun searchByKeyword(keyword: String) {
        launch {
            val result = repository.getVodByKeyword(keyword)
            searchResults.postValue(result)
        }
    }
}
