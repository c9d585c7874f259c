package app.runnables

import app.media.AppUtils
import android.app.Activity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.menu.MenuInfoFragment
import kotlin.jvm.internal.Ref

/**
 * One Runnable for many posted tasks. `what` picks the branch, and obj and tag must have the types
 * that branch casts to, or run throws ClassCastException.
 */
class DispatchRunnable(val what: Int, val obj: Any?, val tag: Any?) :
    Runnable {

    /**
     * Same fields as the primary constructor, with the arguments in a different order.
     */
    constructor(tag: Any?, obj: String?, what: Int) : this(what, obj, tag)

    override fun run() {
        when (what) {
            9 -> AppUtils.showError((tag as Activity), (obj as String))
            10 -> (obj as MainActivity).submenuAdapter.selectedPosition = (
                (tag as Ref.IntRef).element
            )

            11 -> {
                val fragment = tag as MenuInfoFragment
                AppUtils.showError(fragment.requireActivity(), obj as String)
            }

        }
    }
}

/* Library lambdas kept with this group (fragment strict mode, ExoPlayer media-source/audio/DRM/video event dispatchers, ProgressiveMediaPeriod seek map, HLS playlist reload, NetworkTypeObserver, ACRA crash toast); no app code reaches them, so they stay out of the compile:
import android.content.Context
import android.net.Uri
import android.util.Pair
import android.widget.Toast
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.google.android.exoplayer2.audio.b
import com.google.android.exoplayer2.i1_2
import com.google.android.exoplayer2.source.i_2
import com.google.android.exoplayer2.source.m_2
import com.google.android.exoplayer2.source.n_2
import g2.StateObserver
import h2.RendererEvents
import o4.CrashReporting
import org.acra.sender.d_2
import s0.SeekInfo
            0 -> {
                FragmentStrictMode.b(obj as String, tag as Violation)
            }

            1 -> {
                tag as Pair<*, *>
                (obj as i1_2.a_2).`this$0`.h.a0((tag.first as Int), tag.second as i_2.b?)
            }

            2 -> {
                (tag as b.a_2).b.j((obj as String))
            }

            3 -> {
                (obj as b.a_2).b.d(tag as Exception)
            }

            4 -> {
                (obj as com.google.android.exoplayer2.drm.b.a_2)
                (tag as com.google.android.exoplayer2.drm.b).a0(obj.a, obj.b)
            }

            5 -> {
                obj as m_2
                tag as SeekInfo
                // The received SeekInfo is kept only when B is null. Otherwise an unseekable one
                // replaces it, though J and the seekable flag below still come from tag.
                if (obj.B == null) {
                    obj.I = tag
                } else {
                    obj.I = SeekInfo.Unseekable(-9223372036854775807L)
                }
                obj.J = tag.getDuration()
                // K is true only when P is false and the duration equals the value passed to
                // Unseekable above. K then selects 7 over 1 for L.
                obj.K = !obj.P && tag.getDuration() == -9223372036854775807L
                obj.L = if (obj.K) 7 else 1
                (obj.p as n_2).v(obj.J, tag.isSeekable(), obj.K)
                // z() runs only while F is false.
                if (!obj.F) obj.z()
            }

            6 -> {
                (obj as com.google.android.exoplayer2.source.hls.playlist.a_2.b).s = false
                (obj).b(tag as Uri)
            }

            7 -> {
                tag as StateObserver.Listener
                val state = (obj as StateObserver).getState()
                tag.onStateChanged(state)
            }

            8 -> {
                (tag as RendererEvents.Dispatcher).listener.onEvent(obj as String)
            }

            else -> {
                // Every `what` outside 0–11 comes here. A RuntimeException from Toast is logged
                // rather than rethrown.
                tag as d_2
                val message = obj as String
                val app = tag.a as Context
                try {
                    Toast.makeText(app, message, Toast.LENGTH_LONG).show()
                } catch (e: RuntimeException) {
                    CrashReporting.log.warn(CrashReporting.LOG_TAG, "Could not send crash Toast", e)
                }
            }
*/
