/*
 * Wraps a callback as a TimerTask; run invokes it on the timer's thread.
 */
package com.google.chuangke.page.dialog

import java.util.TimerTask

class CallbackTimerTask(val callback: () -> Unit) : TimerTask() {

    override fun run() {
        callback.invoke()
    }
}
