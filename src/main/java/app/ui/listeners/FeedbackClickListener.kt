/*
 * Handles a click on one feedback row by notifying the adapter's click callback, recording the row
 * as selected and showing the row's image view.
 */
package app.ui.listeners

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.FeedbackAdapter

class FeedbackClickListener(
    private val adapter: FeedbackAdapter,
    private val holder: BaseViewHolder,
    private val imageView: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing is reported when no click callback is set, but selection and the image still
        // update.
        adapter.itemClickListener?.onItemClick(holder.layoutPosition, holder.itemView)
        adapter.selectedPosition = holder.layoutPosition
        imageView.visibility = View.VISIBLE
    }
}
