/*
 * TimerTask that invokes the given callback each time its Timer fires.
 */
package com.google.chuangke.page.dialog

import java.util.TimerTask

class ActionTimerTask(val callback: () -> Unit) : TimerTask() {

    override fun run() {
        callback.invoke()
    }
}
