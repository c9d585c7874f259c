package app.listeners

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.BaseGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.MenuFragment
import com.google.chuangke.page.vod.MobileVodSettingFragment
import com.google.chuangke.player.PlayerController
import com.ifibrego.supertv.R

class ClickRouter(@JvmField val target: Any, @JvmField val id: Int) :
    OnItemClickListener,
    BaseGridView.OnKeyInterceptListener {

    /**
     * Id 4 expects a MainActivity; any other id expects a MobileVodSettingFragment.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (id) {
            4 -> {
                val activity = target as MainActivity
                // The position is used as an aspect ratio only while the selected menu entry is
                // the scale entry; scaleIndex keeps it.
                if (activity.menuAdapter.getItem(activity.menuAdapter.selectedPosition) as String? == activity.resources.getString(R.string.scale)) {
                    PlayerController.getInstance().setAspectRatio(position)
                    activity.scaleIndex = position
                }
            }

            else -> {
                val fragment = target as MobileVodSettingFragment
                fragment.startCloseCountdown()
                val oldList = fragment.submenuAdapter.data
                // Every flag is cleared before the clicked one is set, so only one submenu item
                // stays selected.
                for (data in oldList) { data.selected = false }

                val data = oldList[position]
                data.selected = true
                fragment.submenuAdapter.selectedView?.isSelected = false
                fragment.submenuAdapter.selectedView = (view)
                view.isSelected = true

                val firstNode = fragment.menuAdapter.data[fragment.selectedIndex]
                // The ratio applies only when the selected top-level entry is the scale entry.
                if (firstNode.name == fragment.resources.getString(R.string.scale)) {
                    PlayerController.getInstance().setAspectRatio(position)
                }
            }
        }
    }

    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        val fragment = target as MenuFragment
        if (event.action != KeyEvent.ACTION_UP) {
            when (event.keyCode) {
               // RIGHT on pages 0 to 4 is consumed even while that page's fragment is
               // null, so focus never leaves the menu; other pages fall through to false.
               KeyEvent.KEYCODE_DPAD_RIGHT -> {
                   when (fragment.currentPosition)
                   {
                       0 -> {
                           if (fragment.channelFragment != null) {
                               fragment.channelFragment!!.tagGrid.requestFocus()
                           }
                           return true
                       }

                       3 -> {
                           if (fragment.infoFragment != null) {
                               fragment.infoFragment!!.mTvUpdate.requestFocus()
                           }
                           return true
                       }

                       4 -> {
                           if (fragment.settingFragment != null) {
                               fragment.settingFragment!!.recyclerView.requestFocus()
                           }
                           return true
                       }

                       1 -> {
                           if (fragment.movieFragment != null) {
                               fragment.movieFragment!!.mRvVodCategory.requestFocus()
                           }
                           return true
                       }

                       2 -> {
                           if (fragment.tvSeriesFragment != null) {
                               fragment.tvSeriesFragment!!.mRvVodCategory.requestFocus()
                           }
                           return true
                       }
                   }
               }
            }
        }
        return false
    }
}

/* Library lambdas kept with this group (ExoPlayerImplInternal playback-info listener, ExoPlayer ListenerSet metadata events, activity-ktx result caller); no app code reaches them, so they stay out of the compile:
import com.google.android.exoplayer2.m0_2
import com.google.android.exoplayer2.m1_2
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.u0_2
import g2.o_2
import o3.l_2
    ActivityResultCallback<Any?>,
    m0_2.e_2,
    o_2.a_2,
    override fun invoke(param: Any?) {
        when (id)
        {
            2 -> {
                val _target = target as u0_2
                param as m1_2.c_2
                param.R(_target)
            }

            else -> {
                val _target = target as Metadata
                param as m1_2.c_2
                param.l(_target)
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        val callback = target as l_2
        ActivityResultCallerKt.b(result, callback)
    }

*/
