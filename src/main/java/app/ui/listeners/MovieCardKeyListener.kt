/*
 * Routes key-down events on a movie card to the adapter's select listener with the card's layout
 * position.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.MovieCardAdapter

class MovieCardKeyListener(
    private val movieCardAdapter: MovieCardAdapter,
    private val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        // The listener's result decides whether the key is consumed; without a listener it is not
        // consumed.
        return movieCardAdapter.selectListener?.onItemKey(
            v,
            holder.layoutPosition,
            event,
            keyCode
        ) ?: false
    }
}
