/*
 * Wraps a lambda as a TimerTask, so a java.util.Timer can run it later.
 */
package com.google.chuangke.view

import java.util.TimerTask

class DelayedTask(val callback: () -> Unit) : TimerTask() {
    override fun run() {
        callback()
    }
}
