/*
 * Decides, on each call, whether a repeated user action passes. Mode 0 keeps a queue of recent
 * press times; mode 1 keeps the time of the last call that passed. handle is synchronized, so
 * calls from several threads update that state one at a time, and shouldExit and accept are the
 * same check under two names. Builder and Options set the same three values under different field
 * names.
 */
package app.media

import android.os.SystemClock

/**
 * Filters repeated presses. Mode 0: an action passes on the count-th press within timeout ms
 * (press Back twice to leave). Mode 1: an action passes only when timeout ms went by since the
 * last one that passed (one login or logout request at a time).
 */
class BackEventFilter(builder: Builder) {

    private val mode = builder.type
    private val timeout = builder.timeout.toLong()
    /**
     * A count below 1 is raised to 1, so in mode 0 with count 1 every press passes.
     */
    private val count = maxOf(builder.count, 1)
    private val presses = ArrayDeque<Long>()
    private var lastAccepted = 0L

    constructor(options: Options) : this(Builder().also {
        it.type = options.mode
        it.timeout = options.interval
        it.count = options.count
    })

    @Synchronized
    fun handle(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Any mode other than 1 uses the counting path below.
        if (mode == 1) {
            // lastAccepted is 0 until a call passes, so the first call always passes. With timeout
            // 1000, a call 400 ms after the last accepted one fails and leaves lastAccepted
            // unchanged.
            if (lastAccepted != 0L && now - lastAccepted < timeout) {
                return false
            }
            lastAccepted = now
            return true
        }
        presses.addLast(now)
        // Presses older than timeout are dropped before counting. With count 2 and timeout 2000,
        // presses at t and t+1500 pass on the second. Presses at t and t+2500 leave only the
        // second in the queue, so that press fails.
        while (presses.isNotEmpty() && now - presses.first() > timeout) {
            presses.removeFirst()
        }
        if (presses.size >= count) {
            // The queue is emptied on success, so a third quick press starts a new count instead
            // of passing again.
            presses.clear()
            return true
        }
        return false
    }

    fun shouldExit(): Boolean = handle()

    fun accept(): Boolean = handle()

    class Builder {
        var type = 0
        var timeout = 0
        var count = 1

        var mode: Int
            get() = type
            set(value) {
                type = value
            }

        fun setBackEventLimit(limit: Int) {
            type = limit
        }

        fun setBackEventCount(backCount: Int) {
            count = backCount
        }

        fun setBackEventTimeSeed(timeSeed: Int) {
            timeout = timeSeed
        }

        fun build(): BackEventFilter = BackEventFilter(this)
    }

    class Options {
        var mode = 0
        var interval = 0
        var count = 1
    }
}
