/*
 * One class serves two screens. As a key interceptor it guards a ChannelFragment grid. As an item
 * click listener it uses type: type 2 acts on a LockKeyboardDialog, and any other type acts on a
 * VodPlayActivity. Each method casts ref to the class it needs, so a listener built with a ref of
 * the wrong class throws ClassCastException when called.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.BaseGridView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.vod.VodPlayActivity
import com.ifibrego.supertv.R

class ChannelLockMenuListeners(val ref: Any?, val type: Int) : OnItemClickListener,
    BaseGridView.OnKeyInterceptListener {

    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        // onInterceptKeyEvent ignores type, so ref must be a ChannelFragment wherever this
        // listener is set as a key interceptor.
        val channelFragment: ChannelFragment = ref as ChannelFragment
        // DPAD_RIGHT is consumed only while the channel list is empty; all other keys pass
        // through.
        return event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && channelFragment.channelAdapter.size() == 0
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (type) {
            2 -> {
                val lockKeyboardDialog: LockKeyboardDialog = ref as LockKeyboardDialog
                // A position past the end of the adapter's list is ignored instead of being
                // indexed.
                if (position < adapter.data.size) {
                    // The clicked item's text goes to the dialog's keyListener. When no
                    // keyListener is set, the ?. call skips it.
                    lockKeyboardDialog.keyListener?.onKeyInput(adapter.data[position] as String)
                }
            }
            else -> {
                // Every type other than 2 needs ref to be a VodPlayActivity.
                val activity: VodPlayActivity = ref as VodPlayActivity
                // Only the item whose text equals the localized feedback string opens the feedback
                // fragment.
                if ((activity.menuAdapter.getItem(
                        position
                    ) as String) == activity.resources.getString(R.string.info_feedback)
                ) {
                    // showNow adds the dialog fragment at once, under the tag "mFeedbackFragment",
                    // instead of queuing the transaction.
                    FeedbackFragment(0).showNow(
                        activity.supportFragmentManager,
                        "mFeedbackFragment"
                    )
                }
            }
        }
    }
}

/* Library lambdas kept with this group (ExoPlayer ListenerSet events for track-selection parameters and device info); no app code reaches them, so they stay out of the compile:
import app.event.ListenerGroup
import app.playback.PlaybackUpdate
class y_2(val ref: Any?, val type: Int) : ListenerGroup.Callback,
    /**
     * Type 0 passes ref to U as a PlaybackUpdate. Any other type passes it to O.
     */
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> (p1 as m1_2.c_2).U(ref as PlaybackUpdate?)
            else -> (p1 as m1_2.c_2).O(ref as n_2?)
        }
    }

*/
