/*
 * Binds a VodBean into a movie card, setting its title and info text and loading its image with
 * Glide, center-cropped with rounded corners.
 */
package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.presenter.BasePresenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ifibrego.supertv.R

/**
 * VOD 内容项目 Presenter。
 */
class VodPresenter : BasePresenter<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.item_vod_movies
    }

    override fun bindView(itemView: View, item: Any) {
        (item as VodBean).run {
            val tvItemVodTitle: TextView = itemView.findViewById(R.id.tv_item_vod_movies_title)
            val tvItemVodTxt: TextView = itemView.findViewById(R.id.tv_item_vod_movies_description)
            tvItemVodTitle.text = item?.name
            tvItemVodTxt.text = item.info
            // The corner radius is 4 dp converted to pixels and rounded: at density 2.0 this gives
            // 4*2+0.5 = 8.5, which truncates to 8 px.
            Glide.with(context).load(item.imageUrl).centerCrop()
                .apply(RequestOptions().transform(RoundedCorners((4 * context.resources.displayMetrics.density + 0.5f).toInt()))).into(itemView.findViewById<ImageView>(R.id.iv_item_vod_movies_thumb))

        }
    }

    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {
        //do nothing
    }
}
