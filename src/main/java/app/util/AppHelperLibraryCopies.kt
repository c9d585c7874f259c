/*
 * Groups standalone helpers that share no state and need no call order: a file delete that logs
 * failures, a list-to-Parcel-bytes marshaller, a coroutine resume routine, a suspending delay, and
 * an MP4 probe that peeks box headers through an ExtractorInput. Only probeMp4Boxes reads the
 * constant table mp4BoxTypes; every other function works from its arguments alone.
 */
package app.util

import android.os.Bundle
import android.os.Parcel
import app.extractor.ExtractorInput
import app.logging.LogHolder
import app.media.BundleUtil
import app.media.ProgramSelectListener
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.internal.s_2
import kotlinx.coroutines.q1_2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.t_2
import kotlinx.coroutines.y0_2

/**
 * Copies of library internals (kotlinx-coroutines resume/delay, ExoPlayer's mp4 sniffer, a logging
 * and a bundle helper) that R8 merged into AppHelper. Nothing in the app calls them, and they do not
 * compile against the real libraries: this file is left out of the build.
 */
object AppHelperLibraryCopies {

    /**
     * These are the accepted brand-list entries beyond the two that probeMp4Boxes tests directly.
     * It scans all 29 in order and stops at the first equal value.
     */
    @JvmField
    val mp4BoxTypes = intArrayOf(
        1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793, 1635148593, 1752589105,
        1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134,
        862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153,
        1769172332, 1885955686,
    )
    @JvmField
    val UNDEFINED = s_2("UNDEFINED")
    @JvmField
    val REUSABLE_CLAIMED = s_2("REUSABLE_CLAIMED")

    @JvmStatic
    fun deleteFileOrLog(file: File) {
        // File.delete signals failure by returning false, so a file that does not exist or a
        // non-empty directory is logged as well, and nothing is thrown for it.
        if (!file.delete()) {
            LogHolder.logger.log(LogHolder.level, "Could not delete file: $file")
        }
    }
    /**
     * The list is stored under the key "c" of a Bundle; readers must unmarshall the bytes and read
     * that same key.
     */
    @JvmStatic
    fun marshallList(list: List<*>): ByteArray {
        val bundles = BundleUtil.toBundleList(list)
        val bundle = Bundle()
        bundle.putParcelableArrayList("c", bundles)
        // Parcel.obtain takes a parcel from a shared pool, which is why it goes back through
        // recycle once the bytes are out.
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        // The bytes are copied out before recycle(), after which the parcel must not be used.
        val bytes = parcel.marshall()
        parcel.recycle()
        return bytes
    }
    /**
     * A continuation of type f_2 is resumed through its dispatcher or the thread's event loop; any
     * other continuation is resumed directly and onCancellation is ignored.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> dispatchResume(
        onCancellation: ((Throwable) -> Unit)?, result: Result<T>, continuation: Continuation<T>
    ) {
        if (continuation is kotlinx.coroutines.internal.f_2<*>) {
            val receiver = continuation as kotlinx.coroutines.internal.f_2<T>
            // A null exception marks a success, whose value may itself be null.
            val exception = result.exceptionOrNull()
            // A success is paired with onCancellation only when one is given. A failure carries
            // the exception instead of the value.
            val resumeResult = if (exception == null) {
                if (onCancellation != null) t_2(result.getOrNull(), onCancellation) else result.getOrNull()
            } else {
                kotlinx.coroutines.s_2(false, exception)
            }

            // The delegate is the continuation that the undispatched branch finally resumes.
            val delegate = receiver.g

            val dispatcher = receiver.f
            val receiverContext = receiver.context
            // When dispatch is needed, the result is stored on the receiver before it is handed to
            // the dispatcher, which will read it back later.
            if (dispatcher.isDispatchNeeded(receiverContext)) {
                receiver.n = resumeResult
                receiver.e = 1
                dispatcher.dispatch(receiver.context, receiver)
            } else {
                val eventLoop = q1_2.a()
                // When I() is true, the receiver is given the stored result, as in the dispatch
                // branch, and passed to G instead of being resumed on this call.
                if (eventLoop.I()) {
                    receiver.n = resumeResult
                    receiver.e = 1
                    eventLoop.G(receiver)
                } else {
                    // H(true) here is paired with F(true) in the finally block, so every exit
                    // path, including a throw, runs both.
                    eventLoop.H(true)
                    try {
                        // The Job is looked up in the receiver's context, not the delegate's.
                        val job = receiver.context[y0_2.b.c]
                        run {
                            // An inactive Job turns any result into a failure carrying the cause
                            // taken from that Job.
                            if (job != null && !job.isActive) {
                                val cause = job.j()
                                receiver.a(resumeResult, cause)
                                receiver.resumeWith(Result.failure(cause))
                            } else {
                                val delegateContext = delegate.context
                                // The delegate's thread context is switched for the resume and
                                // restored in finally, so a throwing resume does not leave it set.
                                val oldValue = ThreadContextKt.c(delegateContext, receiver.p)
                                val undispatchedCompletion =
                                    if (oldValue !== ThreadContextKt.a) {
                                        CoroutineContextKt.d(delegate, delegateContext, oldValue)
                                    } else null
                                try {
                                    // The delegate gets the original result rather than
                                    // resumeResult, so onCancellation plays no part on this
                                    // undispatched path.
                                    delegate.resumeWith(result)
                                } finally {
                                    if (undispatchedCompletion == null ||
                                        undispatchedCompletion.m0()
                                    ) {
                                        ThreadContextKt.a(delegateContext, oldValue)
                                    }
                                }
                            }
                        }
                        while (true) {
                            if (!eventLoop.K()) break
                        }
                    } catch (e: Throwable) {
                        // Any throwable from the resume or the drain loop goes to the receiver
                        // instead of propagating to the caller.
                        receiver.h(e, null)
                    } finally {
                        eventLoop.F(true)
                    }
                }
            }
        } else {
            continuation.resumeWith(result)
        }
    }

    @JvmStatic
    suspend fun delay(timeMillis: Long) {
        // Zero and negative values return without suspending, so the call does not check for
        // cancellation either.
        if (timeMillis <= 0) return // don't delay
        // Long.MAX_VALUE schedules nothing, so the coroutine resumes only if it is cancelled.
        return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
            if (timeMillis < Long.MAX_VALUE) {
                // The wait goes to the f0_2 that getDispatcherOrDefault picks for the
                // continuation's own context.
                getDispatcherOrDefault(cont.context).c(timeMillis, cont)
            }
        }
    }

    /**
     * Falls back to d0_2.a when the context has no interceptor or one that is not an f0_2.
     */
    @JvmStatic
    fun getDispatcherOrDefault(context: CoroutineContext): f0_2 =
        context[ContinuationInterceptor] as? f0_2 ?:
        d0_2.a

    /**
     * Peeks box headers from the start of the input and returns true only when a brand-list box
     * (type 1718909296) holds an accepted entry and the fragmented flag equals throwOnError. So
     * passing throwOnError = true asks for a fragmented file and false asks for an unfragmented
     * one.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun probeMp4Boxes(
        input: ExtractorInput, throwOnError: Boolean, deep: Boolean
    ): Boolean {

        // A length of -1 means unknown. It then neither sizes the budget nor caps its later
        // growth.
        val videoLength = input.length
        // The search budget is the input length when it is known and at most 4096, otherwise 4096.
        // For example, a 1000-byte input gives 1000, and an unknown (-1) or 10000-byte length
        // gives 4096.
        var bytesToSearch = (if (videoLength != -1L && videoLength <= 4096L) videoLength else 4096L).toInt()
        val atomHeader = ProgramSelectListener(64)
        var positionSearched = 0
        var atomDeclCorrect = false
        var fragmented = false
        // The loop ends when the budget is used up, at the end of input, at a fragment marker, or
        // at a box that reaches past the budget. Each of these paths falls to the final check.
        while (positionSearched < bytesToSearch) {
            atomHeader.reset(8)
            // A false return ends the scan, and the final check decides from what was seen so far.
            if (!input.peekFullyOrEnd(
                    0,
                    atomHeader.data,
                    8,
                    true
                )) break
            // The size is read unsigned, so a size field above Int range stays positive.
            var atomSize = atomHeader.readUnsignedInt()
            val atomType = atomHeader.readInt()
            val mp4BoxSize: Int
            // A size field of 1 means the real size is the 64-bit value in the next 8 bytes, so
            // this header is 16 bytes long.
            if (atomSize == 1L) {
                input.peekFully(atomHeader.data, 8, 8)
                // mp4BoxSize holds the header length, 8 or 16, not the box size. Later arithmetic
                // subtracts it to get the payload length.
                mp4BoxSize = 16
                atomHeader.setPosition(16)
                atomSize = atomHeader.readUnsignedLongToLong()
            } else {
                // A size field of 0 means the box runs to the end of the input. When the length is
                // unknown it stays 0 and the size check below returns false.
                if (atomSize == 0L) {
                    val endPosition = input.length
                    if (endPosition != -1L) {
                        // Example: a length of 1000 and a peek position of 108, just after an
                        // 8-byte header at 100, give 1000 - 108 + 8 = 900, a box running from 100
                        // to the end.
                        atomSize = endPosition - input.peekPosition + 8
                    }
                }
                mp4BoxSize = 8
            }

            // A size smaller than its own header cannot be valid, so the input is rejected rather
            // than looping on it.
            if (atomSize < mp4BoxSize) {
                return false
            }
            // At this point positionSearched counts header bytes only. The payload is added only
            // when the box is skipped or parsed below.
            positionSearched += mp4BoxSize
            // Only this box's header is counted, so the next pass reads its first child. Its size
            // widens the budget, capped at the input length.
            if (atomType == 1836019574) {
                // Example: a budget of 4096 and a box size of 3000 give 7096. With an input length
                // of 5000, the budget becomes 5000.
                bytesToSearch += atomSize.toInt()
                if (videoLength != -1L && bytesToSearch > videoLength) {
                    bytesToSearch = videoLength.toInt()
                }
                continue
            }
            // Either of these types marks the file as fragmented; the search stops at the first
            // one.
            if (atomType == 1836019558 || atomType == 1836475768) {
                fragmented = true
                break
            }
            // Only boxes that end inside the budget are skipped or parsed. A box that reaches past
            // the budget ends the search.
            if (positionSearched + atomSize - mp4BoxSize < bytesToSearch) {
                val atomDataBytesRemaining = (atomSize - mp4BoxSize).toInt()
                positionSearched += atomDataBytesRemaining
                // The payload is read as 4-byte entries and needs at least 8 bytes. For example,
                // 16 bytes give 4 entries, and entry 1 is never matched.
                if (atomType == 1718909296) {
                    // A brand list shorter than 8 bytes rejects the input at once instead of being
                    // skipped.
                    if (atomDataBytesRemaining < 8) {
                        return false
                    }
                    atomHeader.reset(atomDataBytesRemaining)
                    input.peekFully(atomHeader.data, 0, atomDataBytesRemaining)
                    val numberOfEntries: Int = atomDataBytesRemaining/4
                    for (i in 0..<numberOfEntries) {
                        if (i == 1) {
                            // the minor version is skipped
                            atomHeader.skipBytes(4)
                        } else {
                            val entryType = atomHeader.readInt()
                            var correctTypeFound = false
                            // An entry matches if its top 24 bits equal 3368816, if it equals
                            // 1751476579 and deep is set, or if it is listed in mp4BoxTypes.
                            if (entryType ushr 8 == 3368816 || (entryType == 1751476579 && deep)) {
                                correctTypeFound = true
                            } else {
                                // The bound 29 equals the length of mp4BoxTypes, so adding a type
                                // to the array also needs this bound raised.
                                for (j in 0..<29) {
                                    if (mp4BoxTypes[j] == entryType) {
                                        correctTypeFound = true
                                        break
                                    }
                                }
                            }
                            if (correctTypeFound) {
                                atomDeclCorrect = true
                                // This break leaves only the entry loop. The payload was peeked
                                // whole, so the next header is still read right after this box.
                                break
                            }
                        }
                    }
                    // A brand list with no accepted entry rejects the input at once, whatever
                    // boxes would follow.
                    if (!atomDeclCorrect) {
                        return false
                    }
                    // The scan goes on after an accepted brand list, since only later boxes can
                    // set fragmented.
                    continue
                }
                // Skipping the payload puts the peek position on the next box's header. An empty
                // payload needs no skip.
                if (atomDataBytesRemaining != 0) {
                    input.advancePeekPosition(atomDataBytesRemaining)
                }
                continue
            }
            break
        }
        // Having no accepted entry, because the brand-list box was missing or matched nothing,
        // always gives false here.
        return if (!atomDeclCorrect || throwOnError != fragmented) false else true
    }

}
