/*
 * Click handler shared by VodInfoActivity and VodFavoriteActivity, where the type code fixed at
 * construction picks the action: 0 opens the feedback dialog, 1 replaces the current detail screen
 * with one for the VodBean in the clicked view's tag, and any other value opens a detail screen
 * from the favorites list.
 */
package com.google.chuangke.page.vod

import android.content.Intent
import android.view.View
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.feedback.FeedbackFragment

internal class VodActionClickListener(private val activity: BaseActivity, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Types 0 and 1 require the held activity to be a VodInfoActivity, since the cast
                // fails for any other BaseActivity.
                val activity = activity as VodInfoActivity
                // 创建并显示反馈弹窗
                val mFeedbackDialogFragment = FeedbackFragment(0)
                // showNow commits the fragment at once instead of queuing the transaction.
                mFeedbackDialogFragment.showNow(activity.supportFragmentManager, "mFeedbackDialogFragment")
            }

            1 -> {
                val activity = activity as VodInfoActivity
                v?.tag?.let {
                    val currentVodId = (it as VodBean).id
                    // finish runs before startActivity, so the old detail screen leaves the back
                    // stack and the new one for the tapped id takes its place.
                    activity.finish()
                    activity.startActivity(
                        Intent(
                            activity,
                            VodInfoActivity::class.java
                        ).putExtra(
                            "intent_data", currentVodId
                        )
                    )
                }
            }

            else -> {
                // Every type other than 0 or 1 requires a VodFavoriteActivity, and a view without
                // a tag does nothing.
                val activity = activity as VodFavoriteActivity
                // 根据选定的点播列表选项进入详情界面
                v!!.tag?.let {
                    val itemEntity = it as VodBean
                    activity.startActivity(
                        Intent(
                            activity, VodInfoActivity::class.java
                        ).putExtra("intent_data", itemEntity.id)
                    )
                }
            }
        }
    }
}
