package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.c_2
import com.bumptech.glide.request.f_2
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.presenter.BasePresenter
import com.google.chuangke.util.RoundedCornersTransformation
import com.ifibrego.supertv.R
import glide.GlideRequests

/**
 * VOD 内容项目 Presenter。
 */
class VodPresenter : BasePresenter<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.item_vod_movies
    }

    override fun bindViewHolder(itemView: View, item: Any) {
        (item as VodBean).run {
            val tvItemVodTitle: TextView = itemView.findViewById(R.id.tv_item_vod_movies_title)
            val tvItemVodTxt: TextView = itemView.findViewById(R.id.tv_item_vod_movies_description)
            tvItemVodTitle.text = item?.name
            tvItemVodTxt.text = item.info
            (c_2.d(context) as GlideRequests).o(item.imageUrl).p()
                .a(f_2().y(RoundedCornersTransformation((4 * context.resources.displayMetrics.density + 0.5f).toInt()), true)).F(itemView.findViewById<ImageView>(R.id.iv_item_vod_movies_thumb))

        }
    }

    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {
        //do nothing
    }
}
