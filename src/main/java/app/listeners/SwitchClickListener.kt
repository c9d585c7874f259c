/*
 * A click handler where the int kind picks one UI action on target. Kind 1 closes the feedback
 * dialog. Kind 2 flips the channel list's EPG mode. Kind 3 opens the FAQ dialog. Kind 4 stores a
 * four-digit lock password. Any other kind opens the introduction page for the current VOD. Only
 * the lock branch keeps state: the typed digits in the fragment's buffers, its cached password,
 * and the "lock" entry in the "traveler_cfg_data" preferences file. The other branches each make
 * one or two calls on target.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.chuangke.page.feedback.FaqFragment
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuLockFragment
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodIntroductionActivity
import com.ifibrego.supertv.R

/**
 * kind picks the action, and target must be the type its branch casts to. Any kind other than 0–4
 * treats target as a VodInfoActivity.
 */
class SwitchClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
/* Library lambda kept with this group (ClickDispatcher, in no served library); no app code reaches it, so it stays out of the compile:
            0 -> {
                val obj = obj as ClickDispatcher
                ClickDispatcher.handleClick(obj, v)
            }
*/

            1 -> {
                val fragment = target as FeedbackFragment
                fragment.dismiss()
            }

            2 -> {
                val fragment = target as ChannelFragment

                ChannelFragment.defaultIndex
                app.doh.DohConfig.instance.log(Log.DEBUG, "mIvLeft", fragment.epgActive.toString())
                // setTagMode gets the flag's value before it is flipped. Starting from false,
                // clicks pass false, true, false and so on, and epgActive always ends up as the
                // opposite of what was last passed.
                fragment.setTagMode(fragment.epgActive)
                fragment.epgActive = !fragment.epgActive
                fragment.channelPresenter.keepActivatedOnLeave = false
            }

            3 -> {
                val menuInfoFragment = target as MenuInfoFragment

                // showNow commits the transaction at once, so the FAQ dialog is attached before
                // this click returns. It is added under the tag "mFaqFragment".
                FaqFragment().showNow(menuInfoFragment.requireActivity().supportFragmentManager, "mFaqFragment")
            }

            4 -> {
                val menuLockFragment = target as MenuLockFragment
                // Only an input of exactly four characters is considered. Three or five characters
                // show menu_lock_alert and change nothing.
                if (menuLockFragment.mInputBuffer.length == 4) {
                    // TextUtils.isEmpty is true for null or "", so with no password stored, any
                    // four characters are saved. Once a password exists, mOldBuffer must equal it
                    // or menu_lock_alert3 is shown.
                    if (!TextUtils.isEmpty(menuLockFragment.mLockPassword) && menuLockFragment.mLockPassword != menuLockFragment.mOldBuffer.toString()) {
                        Toast.makeText(
                            menuLockFragment.context, menuLockFragment.getString(
                                R.string.menu_lock_alert3
                            ), Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val requireActivity = menuLockFragment.requireActivity()
                        val stringBuffer = menuLockFragment.mInputBuffer.toString()
                        val edit = requireActivity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                            .edit()
                        edit.putString("lock", stringBuffer)
                        // commit writes to disk on this thread before returning, so the value is
                        // persisted before the success toast appears.
                        edit.commit()
                        // The cached copy is updated too, so the next change is checked against
                        // the new password without rereading preferences.
                        menuLockFragment.mLockPassword = stringBuffer
                        Toast.makeText(
                            menuLockFragment.context, menuLockFragment.getString(
                                R.string.menu_lock_alert2
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        menuLockFragment.context,
                        menuLockFragment.getString(R.string.menu_lock_alert),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            else -> {
                val vodInfoActivity = target as VodInfoActivity

                // The target screen receives vodId under the extra key "intent_data".
                vodInfoActivity.startActivity(
                    Intent(vodInfoActivity, VodIntroductionActivity::class.java).putExtra(
                        "intent_data",
                        vodInfoActivity.vodId
                    )
                )
            }
        }
    }
}
