/*
 * Binds VodBean entries into movie cards: a title, a description with one leading space removed, a
 * center-cropped thumbnail with rounded corners loaded by Glide, and a full-width layout. Focus,
 * key and click handling go to listener objects created on each bind. The two listener fields
 * start null. convert is final, so subclasses of this open class cannot change the binding.
 */
package com.google.chuangke.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.listeners.MovieCardClickListener
import com.google.chuangke.entity.VodBean
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.chuangke.view.OnItemClickListener
import com.google.chuangke.view.OnItemKeyListener
import com.ifibrego.supertv.R


import app.ui.listeners.MovieCardKeyListener
import app.ui.listeners.TitleFocusListener

open class MovieCardAdapter : BaseQuickAdapter<VodBean, BaseViewHolder>(R.layout.item_vod_movies) {

    var selectListener: OnItemKeyListener? = null
    var itemClickListener: OnItemClickListener? = null

    final override fun convert(holder: BaseViewHolder, item: VodBean) {
        val titleView = holder.getView<TextView>(R.id.tv_item_vod_movies_title)
        val imageView = holder.getView<ImageView>(R.id.iv_item_vod_movies_thumb)
        val infoView = holder.getView<TextView>(R.id.tv_item_vod_movies_description)

        titleView.text = item.name
        val info = item.info
        // Drop a leading space from the description
        if (info != null) {
            if (info.startsWith(" ")) {
                // The stripped text is written back into the bean, and only one space goes per
                // bind: "  ab" shows " ab" now and "ab" after the next rebind.
                item.info = item.info?.substring(1)
            }
        }
        // Shows the stored description. The corner radius below is 4 * density + 0.5, truncated:
        // density 2.0 gives 8 px and density 1.5 gives 6 px.
        infoView.text = item.info

        // Corner radius of 4dp converted to pixels
        Glide.with(context)
            .load(item.imageUrl)
            .centerCrop()
            .apply(RequestOptions()
                    .transform(RoundedCorners((4 * context.resources.displayMetrics.density + 0.5f).toInt()))
            )
            .into(imageView)

        holder.itemView.setOnFocusChangeListener(TitleFocusListener(titleView, infoView))
        // The card fills its column of the grid.
        holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.setOnKeyListener(MovieCardKeyListener(this, holder))
        holder.itemView.setOnClickListener(MovieCardClickListener(1, this, holder))
    }
}
