/*
 * A click handler where the int kind selects an action on target. Kind 2 closes an alert and posts
 * a device-auth check on the default EventBus. Kind 3 shows a lock keyboard dialog that is created
 * once and then reused. Kind 4 logs out or opens the login screen. Kind 5 plays a VOD item carried
 * in the clicked view's tag. Kind 6 shows an info dialog, fills in its progress and toggles
 * playback. Kind 7 appends a key's tag to the search text. Any other kind toggles player controls.
 */
package app.listeners

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.chuangke.page.dialog.VodInfoDialogHelper
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.LogoutCallback
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.PasswordKeyListener
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodPlayActivity
import com.google.chuangke.page.vod.VodSearchActivity
import com.google.chuangke.player.PlayerController
import com.google.chuangke.view.ControlView
import app.data.ContentStore
import network.RequestClient

/**
 * Same kind dispatch. Any kind beyond 0–7 treats target as a ControlView.
 */
class ViewClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    /**
     * v may be null, but only kinds 5 and 7 read it. Kind 5 then does nothing, and kind 7 throws
     * through its !!.
     */
    override fun onClick(v: View?) {
        when (kind) {
/* Library lambdas kept with this group (exoplayer-ui StyledPlayerControlView internals, private in the real library); no app code reaches them, so they stay out of the compile:
            0 -> {
                StyledPlayerControlView.a((obj as StyledPlayerControlView))
            }

            1 -> {
                val holder = obj as StyledPlayerControlView.f_2
                StyledPlayerControlView.f_2.e
                val viewAdapterPosition = holder.adapterPosition
                val owner = holder.`this$0`
                val anchor = owner.J
                // Rows 0 and 1 open p and s anchored at J, and J must be non-null there or !!
                // throws. Any other row just dismisses u.
                if (viewAdapterPosition == 0) {
                    owner.f(owner.p, anchor!!)
                } else if (viewAdapterPosition == 1) {
                    owner.f(owner.s, anchor!!)
                } else {
                    owner.u.dismiss()
                }
            }
*/

            2 -> {
                val dialog = target as AlertDialog
                dialog.dismiss()
                // The alert is dismissed before the event is posted, so whatever handles
                // CHECK_DEVICE_AUTH does not find it still showing.
                org.greenrobot.eventbus.EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
            }

            3 -> {
                val fragment = target as ChannelFragment

                // The dialog is created on the first click and stored on the fragment. Later
                // clicks reuse the same instance and its PasswordKeyListener.
                if (fragment.dialog == null) {
                    val requireActivity = fragment.requireActivity()
                    val keyboardDialog = LockKeyboardDialog(requireActivity)
                    keyboardDialog.keyListener = PasswordKeyListener(fragment)
                    fragment.dialog = keyboardDialog
                }
                // It is read into a local because fragment.dialog is a mutable property of another
                // class, which Kotlin cannot smart-cast after the null check.
                val dialog = fragment.dialog
                if (dialog != null) {
                    dialog.show()
                }
            }

            4 -> {
                val menuInfoFragment = target as MenuInfoFragment

                // When mLogoutFilter rejects the click, nothing happens.
                if (menuInfoFragment.mLogoutFilter!!.accept()) {
                    // This compares against the exact text "Logout". Any other text on the button
                    // leads to LoginActivity.
                    if (menuInfoFragment.mTvLogin.text == "Logout") {
                        // The logout request is sent with an empty JSON body, and LogoutCallback
                        // gets the fragment to act on the reply.
                        RequestClient.getInstance().request("logout", JSONObject(), LogoutCallback(menuInfoFragment))
                    } else {
                        val requireActivity = menuInfoFragment.requireActivity()
                        menuInfoFragment.startActivity(Intent(requireActivity, LoginActivity::class.java))
                    }
                }
            }

            5 -> {
                val activity = target as VodInfoActivity

                var item: VodItemBean?
                if (v != null) {
                    val tag = v.tag
                    if (tag != null) {
                        // The tag must be a VodItemBean or the cast throws, and its id must be
                        // non-null for the history lookup.
                        item = tag as VodItemBean
                        val instance = ContentStore.getInstance()
                        val vodHistoryItem = instance.getVodHistoryItem(item.id!!)
                        // Both branches play the item. With a history entry, position is first
                        // overwritten from it. Otherwise whatever position the bean already holds
                        // is kept.
                        if (vodHistoryItem != null) {
                            item.position = vodHistoryItem.position

                            activity.playVod(item)
                        } else {
                            activity.playVod(item)
                        }
                    }
                }
            }

            6 -> {
                val activity = target as VodPlayActivity

                val screenshotHelper = VodInfoDialogHelper.Holder.instance
                // vodItem must be set before this click, or the !! throws before the dialog
                // appears.
                val vodItem = activity.vodItem!!
                screenshotHelper.show(activity, vodItem)
                // Duration and position are read before togglePlayPause, so the dialog shows
                // progress as it was at the moment of the click.
                screenshotHelper.updateProgress(
                    PlayerController.getInstance().duration,
                    PlayerController.getInstance().position
                )
                PlayerController.getInstance().togglePlayPause()
            }

            7 -> {
                val activity = target as VodSearchActivity

                val sb = activity.inputText
                // The check happens before the append, so a tag longer than one character can push
                // the text past 30. For example, 29 characters plus "ab" gives 31.
                if (sb.length < 30) {
                    sb.append(v!!.tag)
                    activity.updateSearchText()
                }
            }

            else -> {
                val controlView = target as ControlView

                // While controls are disabled, the click is ignored.
                if (controlView.controlsEnabled) {
                    controlView.toggleControls()
                }
            }
        }
    }
}
