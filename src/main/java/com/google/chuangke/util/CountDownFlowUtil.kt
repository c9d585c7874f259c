/*
 * The returned Job runs in scope; cancelling it ends the ticks, and onFinish still runs because
 * onCompletion fires on cancellation too.
 */
package com.google.chuangke.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * A seconds countdown in a coroutine scope: onTick gets total, total-1, ... 0, one a second;
 * onFinish runs when it ends or is cancelled.
 */
object CountDownFlowUtil {
    @JvmStatic
    fun countDown(
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        total: Int = 5,
        onFinish: () -> Unit
    ): Job = flow {
        for (i in total downTo 0) {
            emit(i)
            // No delay follows the 0 tick, so onFinish comes right after it; a negative total
            // emits nothing and finishes at once.
            if (i > 0) delay(1000)
        }
    }.onEach { onTick(it) }
        .onCompletion { onFinish() }
        .launchIn(scope)
}
