/*
 * Forwards a movie card click to the adapter's item click listener.
 */
package app.ui.listeners

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.MovieCardAdapter

/**
 * Click listener of the movie cards; id 1: a movie card was clicked; the adapter's item click
 * listener gets the card's position and view.
 */
class MovieCardClickListener(val id: Int, val target: Any, val holder: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = target as MovieCardAdapter
        val viewHolder = holder as BaseViewHolder
        // layoutPosition is read at click time, so it reflects the card's current place; with no
        // listener set, the click does nothing.
        adapter.itemClickListener?.onItemClick(viewHolder.layoutPosition, viewHolder.itemView)
    }
}
