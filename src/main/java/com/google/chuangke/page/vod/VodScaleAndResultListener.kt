/*
 * Listener shared by two VOD screens, each using one interface. On the play screen, a click in the
 * option grid applies an aspect ratio only when the menu's selected entry is the scale entry. On
 * the search screen, it intercepts D-pad key-down on the result grid: Left from the first column
 * jumps to the on-screen key grid, and Up on the first result is swallowed.
 */
package com.google.chuangke.page.vod

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import androidx.leanback.widget.BaseGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.player.PlayerController
import com.ifibrego.supertv.R
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Each interface casts activity differently. Item clicks need VodPlayActivity, and key
 * interception needs VodSearchActivity.
 */
internal class VodScaleAndResultListener(private val activity: BaseActivity) : OnItemClickListener,
    BaseGridView.OnKeyInterceptListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = activity as VodPlayActivity
        // Only acts when the menu's selected entry equals the scale label. The clicked position is
        // then used directly as the aspect-ratio index and kept in scaleMode.
        val isPlayTypeSettings: Boolean = (activity.menuAdapter.getItem(activity.menuAdapter.selectedPosition)
                == activity.resources.getString(R.string.scale))
        if (isPlayTypeSettings) {
            // 设置播放画面的视频比例
            PlayerController.getInstance().setAspectRatio(position)
            // scaleMode stores the same index given to setAspectRatio, e.g. clicking the third
            // option stores 2.
            activity.scaleMode = position
        }
    }


    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        val activity = activity as VodSearchActivity
        // 如果是向左键按下，就回到左侧列表选择
        if (event.action != KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Index % 5 == 0 marks the first column of the five-column results, for
                    // example 0, 5 or 10. LEFT from there moves focus to the key grid.
                    if (activity.mMovieAdapter.indexOf(activity.mRvResult.focusedChild.tag) % 5 == 0) {
                        // e.g. a focused result at index 7 gives 7 % 5 = 2, so this branch is
                        // skipped and Left falls through to the final false.
                        val i =
                            if (activity.mRvKey.selectedPosition < 0) 4 else activity.mRvKey.selectedPosition // 如果搜索软键盘没有选中项，则选择第5个按键
                        // mRvKey[i] is the i-th attached child view, not an adapter position. An
                        // index past the attached children throws.
                        activity.mRvKey[i].requestFocus()
                        return true
                    }
                }

                // UP on the first result is consumed, so focus does not leave the grid.
                KeyEvent.KEYCODE_DPAD_UP -> if (activity.mMovieAdapter.indexOf(activity.mRvResult.focusedChild.tag) == 0) {
                    // Only index 0 is caught; Up from the other first-row results, 1 to 4, is not
                    // consumed.
                    return true
                }
            }
        }
        // Returning false lets the grid handle every other key normally.
        return false
    }
}
