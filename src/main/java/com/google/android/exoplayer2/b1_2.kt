/*
 * Stores four untyped arguments and an integer selector so that one Runnable class can carry
 * several different deferred calls. When run, it casts the arguments to the classes its type
 * branch needs and makes that single call. Types 0 to 2 forward LoadEvent and LoadData values to
 * other objects.
 */
package com.google.android.exoplayer2

import android.app.job.JobParameters
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Pair
import app.loading.LoadData
import app.loading.LoadEvent
import com.google.android.exoplayer2.source.i_2
import com.google.android.exoplayer2.source.j_2
import org.acra.config.CoreConfiguration
import org.acra.sender.JobSenderService
import org.acra.sender.d_2

/**
 * What each arg field means depends entirely on type, and a runtime class that doesn't match the
 * branch makes run throw ClassCastException.
 */
class b1_2(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val type: Int,
) : Runnable {

    override fun run() {
        // Every type other than 0, 1 and 2 takes the job-sender branch.
        when (type) {
            0 -> {
                val outer = arg1 as i1_2.a_2
                val pair = arg2 as Pair<*, *>
                // The casts of pair.first and pair.second are nullable, so a Pair holding nulls
                // passes through unchanged.
                outer.`this$0`.h.j0(pair.first as Int?, pair.second as i_2.b?, arg3 as LoadEvent?, arg4 as LoadData?)
            }
            1 -> {
                val mediaSourceHolderEntry: j_2.a_2 = arg1 as j_2.a_2
                (arg2 as j_2).j0(
                    mediaSourceHolderEntry.a,
                    mediaSourceHolderEntry.b,
                    arg3 as LoadEvent?,
                    arg4 as LoadData?
                )
            }
            2 -> {
                val mediaSourceHolderEntry2: j_2.a_2 = arg1 as j_2.a_2
                (arg2 as j_2).H(
                    mediaSourceHolderEntry2.a,
                    arg3 as i_2.b?,
                    arg4 as LoadData?
                )
            }
            else -> {
                val jobSenderService = arg1 as JobSenderService
                val coreConfiguration = arg2 as CoreConfiguration
                val persistableBundle = arg3 as PersistableBundle
                val jobParameters = arg4 as JobParameters
                // The PersistableBundle is copied into a plain Bundle and passed to c with false.
                d_2(jobSenderService, coreConfiguration).c(false, Bundle(persistableBundle))
                // If c throws, this line is never reached and the job is not reported finished.
                jobSenderService.jobFinished(jobParameters, false)
            }
        }
    }
}
