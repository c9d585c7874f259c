package app.listeners

import android.content.Intent
import android.view.View
import com.google.chuangke.entity.TagBean
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.feedback.ContactFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.LiveSearchActivity
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuLockFragment
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.presenter.VodHistoryItemPresenter
import com.google.chuangke.player.LivePlayHelper
import com.google.chuangke.view.ControlView
import app.media.AppUtils
import app.media.LiveSearchEvent
import org.greenrobot.eventbus.EventBus

class ScreenClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind){
/* Library lambdas kept with this group (exoplayer-ui StyledPlayerControlView internals, private in the real library); no app code reaches them, so they stay out of the compile:
            0->{
                val pv = (target as StyledPlayerControlView.a_2).`this$0$`
                val player = pv.r0 ?: return
                if (!player.E(29)) {
                    return
                }
                player.z(
                    player.L()
                        .a()
                        .b(1)
                        .g(1)
                        .a()
                )
                val settingsAdapter = pv.n
                settingsAdapter.b[1] = pv.resources.getString(R.string.exo_track_selection_auto)
                pv.u.dismiss()
            }
*/
            1->{
                val activity = target as LoginActivity
                if (LivePlayHelper.getInstance().firstPlay) {
                    AppUtils.releaseAll()
                } else {
                    activity.finish()
                }
            }
            2->{
                val fragment = target as ChannelFragment
                val tag = v.tag
                            if (tag != null) {
                                if ((tag as TagBean).id == -1L) {
                                    EventBus.getDefault().post(LiveSearchEvent())
                                    fragment.startActivity(Intent(fragment.requireActivity(), LiveSearchActivity::class.java))
                                }
                            }
            }
            3->{
                val fragment = target as MenuInfoFragment
                ContactFragment().showNow(fragment.requireActivity().supportFragmentManager, "mContactFragment")
            }
            4->{
                val fragment = target as MenuLockFragment
                fragment.showKeyboard()
            }
            5->{
                val activity = target as VodInfoActivity
                activity.viewModel.saveVodFavorite(activity.vodId)
            }
            6->{
                val presenter = target as VodHistoryItemPresenter
                presenter.historyListener?.onItemClick(v.tag as VodBean)
            }
            else->{
                val controlView = target as ControlView
                if (controlView.controlsEnabled) {
                    controlView.toggleControls()
                    controlView.mOnInfoButtonClickListener?.onInfoClick()
                }
            }
        }
    }
}
