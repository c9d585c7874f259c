/*
 * Handles keys on the feedback list of a FeedbackFragment. It reads the fragment's adapter size to
 * spot the last row and then focuses mSubmitBt.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.view.OnItemKeyEventListener

class FeedbackItemKeyListener(val fragment: FeedbackFragment) : OnItemKeyEventListener {
    override fun onItemKeyEvent(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
        // Down on the last item moves focus to the submit button; nothing marks the event
        // consumed.
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            && position == fragment.mFeedbackAdapter.itemCount - 1){
            fragment.mSubmitBt.requestFocus()
        }
    }
}
