/*
 * Adapts a lambda to a TimerTask, so it runs on the Timer's thread.
 */
package com.google.chuangke.page.dialog

import java.util.TimerTask

class InvokeTimerTask(private val action: () -> Unit) : TimerTask() {
    override fun run() {
        action.invoke()
    }
}
