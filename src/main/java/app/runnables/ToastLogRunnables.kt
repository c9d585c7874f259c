/*
 * Runs one of three main-thread UI steps chosen by kind. Kind 8 re-enables LoginActivity's login
 * button, shows payload as a toast and closes the loading dialog. Kind 9 hands a log line to
 * DebugHelper with an error flag. Every other kind shows a toast from a MenuInfoFragment's
 * activity. target and payload carry different types in each branch, so the poster must pair the
 * kind with matching objects; a mismatch fails with a ClassCastException when run executes, not
 * when the runnable is built.
 */
package app.runnables

import util.showToast
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.dialog.DebugHelper
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.page.menu.MenuInfoFragment
import kotlin.jvm.internal.Ref

/**
 * kind picks the branch, and each branch casts target and payload to its own types.
 */
class ToastLogRunnables(val kind: Int, val target: Any, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Here target must be a LoginActivity and payload a String.
            8 -> {
                val activity = target as LoginActivity
                // The login button is made clickable again before the message is shown and the
                // loading dialog is dismissed.
                activity.mTvLogin.isClickable = true
                // payload is cast to a non-null String, so a null payload throws here after the
                // button has already been made clickable, and the loading dialog then stays open.
                showToast(
                    activity,
                    payload as String
                );
                // The loading dialog is reached through its holder's shared instance rather than
                // through the activity, so this closes whatever dialog that helper currently
                // manages.
                LoadingDialogHelper.Holder.instance.dismissDialog();
            }
            9 -> {
                // The line comes wrapped in an ObjectRef, so the string logged is the element it
                // holds when run executes.
                val line = target as Ref.ObjectRef<*>
                val helper = payload as DebugHelper
                // Lines that start with "E/" are logged with the flag set to true.
                if ((line.element as String).startsWith("E/", false)) {
                    // The prefix test is case-sensitive: "E/Player: stalled" is flagged true,
                    // while "e/Player" or "W/Player" go to the false branch.
                    helper.logFlow(line.element as String, true);
                } else {
                    helper.logFlow(line.element as String, false);
                }
            }
            else -> {
                // Any kind other than 8 and 9 lands here. requireActivity throws
                // IllegalStateException if the fragment is no longer attached when this runs, and
                // payload must be a non-null String.
                showToast(
                    (target as MenuInfoFragment).requireActivity(),
                    payload as String
                );
            }
        }
    }
}

/* Library lambdas kept with this group (ProfileInstallerInitializer, ExoPlayerImpl playback-info update, ExoPlayerImplInternal messages, MediaSourceList/audio/DRM/video event dispatchers, SphericalGLSurfaceView surface swap); no app code reaches them, so they stay out of the compile:
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Pair
import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.audio.b
import com.google.android.exoplayer2.i0_2
import com.google.android.exoplayer2.i1_2
import com.google.android.exoplayer2.m0_2
import com.google.android.exoplayer2.n1_2
import com.google.android.exoplayer2.o1_2
import com.google.android.exoplayer2.source.i_2
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import g2.p_2
import h2.n_2
import java.util.Arrays
            0 -> {
                ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, payload as Context);
            }
            1 -> {
                val player = target as i0_2;
                val sourceInfo = payload as m0_2.d_2;
                // H is reduced by sourceInfo.c. The update below runs only when H reaches 0; until
                // then only the I, J and K fields are recorded.
                val i = player.H - sourceInfo.c;
                player.H = i;
                if (sourceInfo.d) {
                    player.I = sourceInfo.e;
                    player.J = true;
                }
                if (sourceInfo.f) {
                    player.K = sourceInfo.g;
                }
                if (i == 0) {
                    val timeline = sourceInfo.b.a;
                    // When the timeline goes from non-empty to empty, j0 becomes -1 and k0 becomes
                    // 0.
                    if (!player.i0.a.p() && timeline.p()) {
                        player.j0 = -1
                        player.k0 = 0L
                    }
                    if (!timeline.p()) {
                        val timelines = Arrays.asList(
                            *(timeline as o1_2).w
                        );
                        // The timelines are paired with player.o by index, so the two sizes must
                        // be equal.
                        g2.a_2.e(timelines.size == player.o.size)
                        for (index in timelines.indices) {
                            (player.o[index] as i0_2.d_2).b = timelines[index]
                        }
                    }
                    var positionDiscontinuity = false;
                    val discontinuityPosition: Long
                    if (player.J) {
                        // A discontinuity is reported only when J is set and either the period id
                        // or the position differs from the current state.
                        positionDiscontinuity = !(sourceInfo.b.b == player.i0.b && sourceInfo.b.d == player.i0.r)
                        if (positionDiscontinuity) {
                            if (timeline.p() || sourceInfo.b.b.a()) {
                                discontinuityPosition = sourceInfo.b.d
                            } else {
                                val mediaPeriodInfo = sourceInfo.b;
                                val mediaPeriodId = mediaPeriodInfo.b
                                val contentPositionMs = mediaPeriodInfo.d
                                timeline.g(mediaPeriodId.a, player.n)
                                // g fills player.n for this period, and n.g is added to the
                                // content position. For example, 5000 + 1000 gives 6000.
                                discontinuityPosition = (contentPositionMs + player.n.g)
                            }
                        } else discontinuityPosition = -9223372036854775807L
                    } else discontinuityPosition = -9223372036854775807L
                    // J is cleared before w0 so the next update starts without a pending
                    // discontinuity.
                    player.J = false
                    player.w0(
                        sourceInfo.b, 1, player.K, false, positionDiscontinuity, player.I, discontinuityPosition, -1,
                        false
                    )
                }
            }
            2 -> {
                val message = payload as n1_2
                try {
                    // Takes the message's lock before delivering it.
                    synchronized(message) {}
                    try {
                        message.a.n(message.d, message.e)
                    } finally {
                        // b(true) runs even when delivery throws.
                        message.b(true)
                    }
                } catch (e: ExoPlaybackException) {
                    p_2.d("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // The checked exception is wrapped because run cannot declare it.
                    throw RuntimeException(e)
                }
            }
            3 -> {
                val pair = payload as Pair<*, *>
                (target as i1_2.a_2).outer.h.g0(
                    pair.first as Int,
                    pair.second as i_2.b
                );
            }
            4 -> {
                (target as b.a_2).b.s(payload as Exception);
            }
            5 -> {
                val eventDispatcher = target as com.google.android.exoplayer2.drm.b.a_2
                (payload as com.google.android.exoplayer2.drm.b).g0(
                    eventDispatcher.a,
                    eventDispatcher.b
                );
            }
            6 -> {
                (target as h2.m_2.a_2).b.a(payload as n_2);
            }
            7 -> {
                val view = target as SphericalGLSurfaceView;
                val surfaceTexture1 = view.p
                val surface1 = view.r
                val texture = payload as SurfaceTexture
                // The new surface is created and handed to every listener before the old texture
                // and surface are released, so listeners switch before the old ones are freed.
                val surface2 = Surface(texture)
                view.p = texture
                view.r = surface2
                for (surfaceListener in view.c) {
                    surfaceListener.i(surface2)
                }
                surfaceTexture1?.release()
                surface1?.release()
            }
*/
