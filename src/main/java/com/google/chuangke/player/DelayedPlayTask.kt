/*
 * A TimerTask that, when the timer fires it, invokes the stored callback on the timer's thread.
 */
package com.google.chuangke.player

import java.util.TimerTask

/**
 * 延迟执行的 [TimerTask]。
 */
internal class DelayedPlayTask(val callback: () -> Unit) : TimerTask() {

    override fun run() {
        callback()
    }
}
