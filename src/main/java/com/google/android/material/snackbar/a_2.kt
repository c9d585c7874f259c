package com.google.android.material.snackbar

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.MovieCardAdapter

/**
 * The app's click-listener group (R8 merged it into this name). id 1: a movie card was clicked;
 * the adapter's item click listener gets the card's position and view.
 */
class a_2(val id: Int, val target: Any, val holder: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = target as MovieCardAdapter
        val viewHolder = holder as BaseViewHolder
        adapter.itemClickListener?.onItemClick(viewHolder.layoutPosition, viewHolder.itemView)
    }
}
