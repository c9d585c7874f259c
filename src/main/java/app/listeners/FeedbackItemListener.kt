/*
 * On an item click, hides the check icon of the feedback adapter's selected row; nothing happens
 * when getViewByPosition returns null.
 */
package app.listeners

import android.view.View
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.view.OnItemClickListener
import com.ifibrego.supertv.R

class FeedbackItemListener(val fragment: FeedbackFragment) : OnItemClickListener {
    override fun onItemClick(position: Int, view: View) {
        val adapter = fragment.mFeedbackAdapter
        adapter.getViewByPosition(adapter.selectedPosition, R.id.icon_is_check)?.visibility =
            View.INVISIBLE
    }
}
