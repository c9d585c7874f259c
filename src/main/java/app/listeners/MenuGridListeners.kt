/*
 * Handles clicks and keys on the menu grids. onItemClick always drives the year filter of a
 * VodFragment: it stores the chosen label in selectedValues[0], asks the view model to filter, and
 * records the new row. onInterceptKeyEvent acts on a ChannelFragment when kind is 6, moving focus
 * among tagGrid, channelGrid, epgGrid and weekGrid and switching epgActive. For any other kind it
 * acts on a MenuSearchFragment, where left from the first result column goes back to the key grid.
 * Returning true consumes a key; false leaves it to the grid.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.BaseGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.MenuSearchFragment
import com.google.chuangke.page.menu.VodFragment

/**
 * One holder serves many callback interfaces; each method casts target to the type it needs, and
 * kind is read only by onInterceptKeyEvent.
 */
class MenuGridListeners(val target: Any, val kind: Int) : BaseGridView.OnKeyInterceptListener, OnItemClickListener {
    /**
     * onItemClick never reads kind, so target must be a VodFragment wherever this listener handles
     * clicks.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val fragment = target as VodFragment
        val yearAdapter = fragment.yearAdapter
        // Picking the row that is already selected does nothing, so the filter is not applied
        // again.
        if (yearAdapter.selectedPosition != position) {
            // The old selection is cleared before filtering. selectedPosition is assigned the new
            // row only at the end of this block, after filterVod returns.
            yearAdapter.clearSelection()
            // The raw item is stored first. The when and the "2010–" check below may replace it,
            // so a label neither of them matches is sent to the filter as the item's own value.
            fragment.selectedValues[0] =
                fragment.yearAdapter.getItem(position)
            // "All" clears the filter value. The listed labels keep their own text.
            when (fragment.yearAdapter.getItem(position)) {
                "All" -> fragment.selectedValues[0] = ""
                "00's" -> fragment.selectedValues[0] = "00's"
                "80's" -> fragment.selectedValues[0] = "80's"
                "90's" -> fragment.selectedValues[0] = "90's"
                "Before" -> fragment.selectedValues[0] = "Before"
                else -> {
                }
            }
            // This runs after the when, so a label containing "2010–" always ends up as "10's".
            if (fragment.yearAdapter.getItem(position).toString().contains("2010–")) {
                fragment.selectedValues[0] = "10's"
            }
            // filterVod receives the whole selectedValues array, so whatever the other slots hold
            // is passed along with the year.
            fragment.viewModel.filterVod(fragment.selectedValues)
            fragment.yearAdapter.selectedPosition = position
            // selectedIndices[0] keeps the row index that goes with the label now in
            // selectedValues[0].
            fragment.selectedIndices[0] = position
        }
    }

    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        when (kind) {
            6 -> {
                // Only kind 6 casts target to ChannelFragment; every other kind is handled as a
                // MenuSearchFragment below.
                val fragment = target as ChannelFragment
                // Keys are handled on every action except ACTION_UP.
                if (event.action != KeyEvent.ACTION_UP) {
                    var position: Int
                    when (event.keyCode) {
                        // Up and down reset the week list but still return false, so the grid
                        // moves as usual.
                        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (fragment.epgActive == true) {
                                // The same reset of weekGrid to row 7 happens for every key in
                                // this when that moves the channel selection while the EPG side is
                                // active.
                                fragment.weekGrid.setSelectedPositionSmooth(7)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // From the EPG side, left leaves EPG mode: it resets weekGrid, clears
                            // epgActive and calls setTagMode(true). From the channel side, it
                            // clears keepActivatedOnLeave and moves focus to tagGrid. The key is
                            // consumed either way.
                            if (fragment.epgActive == true) {
                                fragment.weekGrid.setSelectedPositionSmooth(7)
                                fragment.epgActive = false
                                fragment.setTagMode(true)
                            } else {
                                fragment.channelPresenter.keepActivatedOnLeave = false
                                fragment.tagGrid.requestFocus()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Right is consumed in both states. The first right from the channel
                            // side only sets epgActive and calls setTagMode(false); focus moves
                            // into the EPG on the next right press.
                            if (fragment.epgActive == true) {
                                // keepActivatedOnLeave is set to true before focus leaves the
                                // channel grid, where the left-key branch sets it to false.
                                fragment.channelPresenter.keepActivatedOnLeave = true
                                // Focus goes to epgGrid only when the EPG adapter has items.
                                // Otherwise it goes to weekGrid.
                                if (fragment.epgAdapter.size() > 0 || fragment.epgActive == false) {
                                    fragment.epgGrid.requestFocus()
                                    return true
                                }
                                // With an empty EPG list, weekGrid takes the focus, and the return
                                // after this if still consumes the key.
                                fragment.weekGrid.requestFocus()
                            } else {
                                fragment.epgActive = true
                                fragment.setTagMode(false)
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_PAGE_UP -> {
                            if (fragment.epgActive == true) {
                                fragment.weekGrid.setSelectedPositionSmooth(7)
                            }
                            // Page up jumps 7 rows and stops at row 0.
                            position = fragment.channelGrid.selectedPosition - 7
                            if (position < 0) {
                                position = 0
                            }
                            // For example, from row 3, 3 - 7 = -4 is raised to 0. From row 20, the
                            // grid moves to row 13.
                            fragment.channelGrid.setSelectedPosition(position)
                        }
                        KeyEvent.KEYCODE_PAGE_DOWN -> {
                            if (fragment.epgActive == true) {
                                fragment.weekGrid.setSelectedPositionSmooth(7)
                            }
                            // Page down jumps 7 rows and stops at the last channel.
                            position = fragment.channelGrid.selectedPosition + 7
                            // For example, from row 95 of 100 channels, 95 + 7 = 102 is lowered to
                            // 99. From row 10, the grid moves to row 17.
                            if (position >= fragment.channelAdapter.size()) {
                                position = fragment.channelAdapter.size() - 1
                            }
                            fragment.channelGrid.setSelectedPosition(position)
                        }
                        else -> return false
                    }
                }
                // The page keys change the selection but still return false, so the event is not
                // consumed.
                return false
            }
            else -> {
                val fragment = target as MenuSearchFragment
                // Only a DPAD_LEFT that is not an up event is examined here; every other key
                // returns false. The focused result's tag is looked up in channelAdapter to get
                // its index. Index 10 gives 10 % 5 == 0 and sends focus to rvKey, while index 7
                // gives 2 and leaves the move to the grid. A tag that is not found gives -1, and
                // -1 % 5 is -1 in Kotlin, so that key is also left to the grid.
                if (event.action != KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // In a result grid of 5 columns, an index divisible by 5 is the first column,
                    // so pressing left moves focus to mRvKey. The !! throws if mRvResult has no
                    // focused child.
                    if (fragment.channelAdapter.indexOf(fragment.rvResult.focusedChild!!.tag) % 5 == 0) {
                        fragment.rvKey.requestFocus()
                        return true
                    }
                }
                return false
            }
        }
    }
}

/* Library lambdas kept with this group (FLAC seek timestamp converter, DRM event dispatcher, MediaCodecUtil score provider, VideoFrameReleaseHelper display listener, constraintlayout-core Transition easing, analytics event); no app code reaches them, so they stay out of the compile:
import android.view.Display
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.o0_2
import g2.g_2
import g2.j0_2
import g2.o_2
import h2.i_2
import s0.p_2
class a_2(val target: Any, val kind: Int) : Interpolator, o_2.a_2<Any?>, g_2<Any?>,
    s0.a_2.d_2, MediaCodecUtil.f_2<Any?>, i_2.b.a_2, BaseGridView.OnKeyInterceptListener, j0.a_2 {
    override fun a(l: Long): Long {
        val metadata = target as p_2
        // Scales l by metadata.e per million and clamps the result to [0, j - 1]. For example, l =
        // 2,000,000 and e = 44,100 give 88,200, unless j - 1 is smaller.
        return j0_2.i((l * metadata.e) / 1000000L, 0L, metadata.j - 1L)
    }

    override fun accept(listener: Any?) {
        val exception = (target as Exception)
        (listener as com.google.android.exoplayer2.drm.b.a_2).e(exception)
    }

    override fun b(candidate: Any?): Int {
        val format = target as o0_2
        val decoder = candidate as com.google.android.exoplayer2.mediacodec.d_2
        // The result is 1 only when decoder.b matches format.v or MediaCodecUtil.b(format), and
        // c(format, false) is true. Every other case gives 0.
        return if (decoder.b == format.v || decoder.b == MediaCodecUtil.b(format)) {
            if (decoder.c(format, false) == true) {
                 1
            } else {
                 0
            }
        } else {
             0
        }
    }

    override fun d(display: Display?) {
        val vfrh = target as i_2
        if (display != null) {
            // k is the frame period in nanoseconds and l is 80% of it. At 60 Hz, k is 16,666,666
            // and l is 13,333,333.
            vfrh.k = (1000000000.0 / display.refreshRate).toLong()
            vfrh.l = vfrh.k * 80L / 100L
        } else {
            g2.p_2.f("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // Without a display, both k and l get the same sentinel value instead of a period.
            vfrh.k = -9223372036854775807L
            vfrh.l = -9223372036854775807L
        }
    }

    override fun getInterpolation(f: Float): Float {
        return Transition.f(target as String, f)
    }

    override fun invoke(listener: Any?) {
        (listener as o0.b).r0()
    }

*/
