package app.listeners

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.MenuSearchFragment
import com.google.chuangke.page.vod.MobileVodSettingFragment
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodSearchActivity
import com.ifibrego.supertv.R

// Shared callback; the behaviour is chosen by id
class CallbackRouter(@JvmField val target: Any, @JvmField val id: Int) :
    OnItemClickListener,
    BaseGridView.OnKeyInterceptListener {
    /**
     * The target must be the type the id selects; any id other than 11 expects a
     * MobileVodSettingFragment.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (id) {
            11 -> {
                val context = target as MainActivity
                // The feedback dialog opens only when the clicked item's text equals the feedback
                // string.
                val s = context.menuAdapter.getItem(position) as String?
                if (s == context.getResources().getString(R.string.info_feedback)) {
                    val fragment = FeedbackFragment(1)
                    fragment.showNow(context.supportFragmentManager, "mFeedbackFragment")
                }
            }

            else -> {
                val fragment = target as MobileVodSettingFragment
                // Every click restarts the close countdown, even one on the already selected item.
                fragment.startCloseCountdown()
                val menuAdapter = fragment.menuAdapter
                val datas = menuAdapter.data
                // Clicking the current item changes nothing; otherwise the old and new data flags
                // and the old and new views are switched together, so exactly one item stays
                // marked.
                if (position != fragment.selectedIndex) {
                    datas[fragment.selectedIndex].selected = false
                    datas[position].selected = true
                    fragment.selectedIndex = position
                    menuAdapter.selectedView?.isSelected = false
                    menuAdapter.selectedView = view
                    view.isSelected = true
                    val submenuAdapter = fragment.submenuAdapter
                    val items = datas[position].children
                    // The submenu's highlighted view is cleared before it is refilled with the new
                    // item's children.
                    submenuAdapter.selectedView?.isSelected = false
                    submenuAdapter.setList(items)
                }
            }
        }
    }

    /**
     * Only non-UP actions are handled, so each key press acts once; returning true consumes the
     * event and returning false lets the grid handle it.
     */
    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        when (id) {
            12 -> {
                val fragment = target as ChannelFragment
                if (event.action != KeyEvent.ACTION_UP) {
                    when (event.keyCode) {
                        // LEFT resets the week presenter and moves focus to the channel grid;
                        // RIGHT only sets a flag and falls through to normal handling.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            fragment.weekPresenter.reset()
                            fragment.channelGrid.requestFocus()
                            return true
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            fragment.weekPresenter.keepActivatedOnLeave = true
                        }
                    }
                }
            }

            14 -> {
                val activity = target as VodInfoActivity
                if (event.action != KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // UP from a series item whose index is below 8 moves focus to the info view.
                    if (activity.mSeriesAdapter.indexOf(activity.mRvSeries.focusedChild.tag) < 8) {
                        activity.mTvInfo.requestFocus()
                        return true
                    }
                }
            }

            else -> {
                // The key grid has 5 columns, so index % 5 is the column and the last row starts
                // at size - 5. The live menu's search (SearchKeyboardKeyListener id 7) shares this keyboard.
                val activity = when (val t = target) {
                    is VodSearchActivity -> SearchKeys(t.mRvKey, t.mKeyAdapter, t.mMovieAdapter, t.inputText, t.letters,
                        t::updateSearchText, t.mIvDelete, t.mTvChar0, t.mTvCharDot, t.mTvCharSpace, t.mIvClear, t.mTvBack, true)
                    else -> (t as MenuSearchFragment).let {
                        SearchKeys(it.rvKey, it.keyAdapter, it.channelAdapter, it.inputText, it.alphabet,
                            it::refreshSearch, it.ivDelete, it.tvChar0, it.tvCharDot, it.tvCharSpace, it.ivClear, it.tvBack, false)
                    }
                }
                if (event.action != KeyEvent.ACTION_UP) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // RIGHT in the last column is swallowed only when there are no movie
                            // results, so focus stays on the keys.
                            if (activity.mMovieAdapter.size() == 0) {
                                if (activity.mKeyAdapter.indexOf(activity.mRvKey.focusedChild.tag) % 5 == 4) {
                                    return true
                                }
                            }
                        }

                        in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                            // 将字母输入到启事字符串尾部
                            if (activity.inputText.length < 30) {
                                activity.inputText.append(activity.letters[event.keyCode - KeyEvent.KEYCODE_A])
                                activity.updateSearchText()
                            }
                            return false
                        }

                        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                            if (activity.inputText.length < 30) {
                                activity.inputText.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                                activity.updateSearchText()
                            }
                            return false
                        }

                        KeyEvent.KEYCODE_DEL -> {
                            // Deleting from empty input does nothing.
                            if (activity.inputText.length > 0) {
                                activity.inputText.deleteCharAt(activity.inputText.lastIndex)
                                activity.updateSearchText()
                            }
                            return false
                        }

                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // 只在最下面一行有效
                            val index = activity.mKeyAdapter.indexOf(activity.mRvKey.focusedChild.tag)
                            val lastRowStart = activity.mKeyAdapter.size() - 5
                            if (!(index < activity.mKeyAdapter.size() && lastRowStart <= index)) {
                                return false
                            }
                            when (index % 5) {
                                0 -> {
                                    activity.mIvDelete.requestFocus()
                                    return true
                                }

                                1 -> {
                                    activity.mTvChar0.requestFocus()
                                    return true
                                }

                                2 -> {
                                    activity.mTvCharDot.requestFocus()
                                    return true
                                }

                                3 -> {
                                    activity.mTvCharSpace.requestFocus()
                                    return true
                                }

                                else -> {
                                    activity.mIvClear.requestFocus()
                                    return true
                                }
                            }
                        }

                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // DPAD_UP只在第一行有效
                            if (activity.mKeyAdapter.indexOf(activity.mRvKey.focusedChild.tag) < 5) {
                                // UP from the first row moves focus to the back button.
                                activity.mTvBack.requestFocus()
                                return true
                            }
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // LEFT只在每行第一个有效
                            if (activity.leftStops && activity.mKeyAdapter.indexOf(activity.mRvKey.focusedChild.tag) % 5 == 0) {
                                return true
                            }
                        }
                    }
                }
            }
        }

        return false
    }
}

/**
 * A search screen's on-screen keyboard under the VOD search screen's names; only the VOD search
 * keeps focus on the keys at LEFT from the first column.
 */
private class SearchKeys(
    val mRvKey: VerticalGridView, val mKeyAdapter: ArrayObjectAdapter, val mMovieAdapter: ArrayObjectAdapter,
    val inputText: StringBuilder, val letters: String, val updateSearchText: () -> Unit, val mIvDelete: View,
    val mTvChar0: View, val mTvCharDot: View, val mTvCharSpace: View, val mIvClear: View, val mTvBack: View,
    val leftStops: Boolean,
)

/* Library lambdas kept with this group (CeaDecoder buffer owner, ExoPlayer ListenerSet events, activity-ktx result caller, material animation/insets, androidx.core commit content); no app code reaches them, so they stay out of the compile:
import android.animation.Animator
import android.os.Bundle
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.google.android.exoplayer2.i0_2
import com.google.android.exoplayer2.k1_2
import com.google.android.exoplayer2.m1_2
import com.google.android.exoplayer2.source.l_2
import com.google.android.material.animation.AnimatableView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import g2.k_2
import g2.o_2
import q0.f_2
import t1.c_2
import u1.d_2
    ActivityResultCallback<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    o_2.b,
    o_2.a_2,
    l_2.a_2,
    f_2.a_2,
    AnimatableView.Listener,
    ViewUtils.OnApplyWindowInsetsListener,
    /**
     * Readies the item before adding it to the target's collection.
     */
    override fun a(player: f_2) {
        val _target = target as d_2
        player as d_2.b
        player.i()
        _target.b_3.add(player)
    }

    override fun b(listener: Any?, flags: k_2) {
        listener as m1_2.c_2
        listener.V(m1_2.b(flags))
    }

    /**
     * Ids 3, 4 and 5 each pass a different value from the target to the listener; any other id
     * calls L on the parameter.
     */
    override fun invoke(param: Any?) {
        when (id)
        {
            4 -> {
                val _target = target as i0_2.b
                param as m1_2.c_2
                param.R(_target.`this$0`.O)
            }

            3 -> {
                val _target = target as k1_2
                param as m1_2.c_2
                param.E(_target.i.d)
            }

            5 -> {
                val _target = target as c_2
                param as m1_2.c_2
                param.k(_target)
            }

            else -> {
                param as o0.b
                param.L()
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        val callback = target as o3.l_2
        ActivityResultCallerKt.a(result, callback)
    }

    /**
     * Restarting on every end makes the animation repeat for as long as this listener stays
     * attached.
     */
    override fun onAnimationEnd() {
        val animator = target as Animator
        animator.start()
    }

    override fun onApplyWindowInsets(
        view: View?,
        insets: WindowInsetsCompat?,
        initialPadding: ViewUtils.RelativePadding?
    ): WindowInsetsCompat? {
        return SearchView.a(target as SearchView, view, insets, initialPadding)
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat?,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        return InputConnectionCompat.a((target as View), inputContentInfo, flags, opts)
    }

*/
