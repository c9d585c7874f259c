package com.google.chuangke.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.chuangke.MyApplication
import app.doh.DohConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import util.toast

open class BaseViewModel : ViewModel() {
    /**
     * Any throwable from task but a cancellation is caught, toasted, printed and passed to
     * DohConfig.onError. A null message becomes the text "null".
     */
    fun launch(task: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                task()
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                showToast(t.message.toString())
                t.printStackTrace()
                DohConfig.onError(t.message.toString())
            }
        }
    }
    /**
     * Same handling, but onFailure runs first and nothing is passed to DohConfig.
     */
    protected fun launch(task: suspend () -> Unit, onFailure: (() -> Unit)?) {
        viewModelScope.launch {
            try {
                task()
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                onFailure?.invoke()
                showToast(t.message.toString())
                t.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Uses the application context, so no activity is needed.
         */
        fun showToast(txt:String) {
            toast(MyApplication.context, txt)
        }
    }
}
