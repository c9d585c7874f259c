/*
 * Routes key presses from several screens through one View.OnKeyListener, picking the handling by
 * kind: 0 forwards to a presenter, 1 and 3 handle Back over a dialog, and 2 and any other value
 * drive an on-screen search text. The owner is cast to the type its kind expects, so a mismatched
 * pair throws ClassCastException on the first key. Both search branches append letters and digits
 * to the owner's inputText up to 30 characters, remove the last character on Delete, and move
 * focus into the owner's key grid on Up.
 */
package com.google.chuangke.base

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.SplashActivity
import com.google.chuangke.page.menu.MenuSearchFragment
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodSearchActivity

class PageKeyListener(val owner: Any, val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            // The presenter's return value is dropped, so this kind falls through to the final
            // return false and never consumes the key here.
            0 -> (owner as BaseActivatingScalePresenter<*>).onItemKey(v, keyCode, event)
            1 -> {
                val activity = owner as SplashActivity
                // Matches anything but ACTION_UP, so the down event acts. alertDialog must be
                // non-null here or !! throws.
                if (event.action != KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    activity.alertDialog!!.dismiss()
                    activity.finish()
                    return true
                }
                return false
            }
            2 -> {
                val fragment = owner as MenuSearchFragment
                if (event.action != KeyEvent.ACTION_UP) {
                    // Accepts KEYCODE_A through KEYCODE_Z; for example, KEYCODE_C gives index 2
                    // into alphabet. At 30 characters the key is ignored. Even when a character is
                    // appended, the branch returns false, so the event still reaches other
                    // handlers.
                    if (keyCode >= KeyEvent.KEYCODE_A && keyCode < KeyEvent.KEYCODE_A + 26) {
                        val inputText = fragment.inputText
                        if (inputText.length < 30) {
                            inputText.append(fragment.alphabet.get(event.keyCode - KeyEvent.KEYCODE_A))
                            fragment.refreshSearch()
                        }
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode < KeyEvent.KEYCODE_0 + 10) {
                        val inputText = fragment.inputText
                        if (inputText.length < 30) {
                            // Digit keys append the digit as text: KEYCODE_7 minus KEYCODE_0 gives
                            // 7, which is appended as "7".
                            inputText.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                            fragment.refreshSearch()
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (fragment.inputText.length > 0) {
                            fragment.inputText.deleteCharAt(fragment.inputText.lastIndex)
                            fragment.refreshSearch()
                        }
                        // Consumed even when the text is already empty.
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Consumed so that focus does not move from this view downward or to the
                        // left.
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Targets the fifth child from the end, for example index 31 of 36
                        // children. With fewer than five children the index is negative and get
                        // throws.
                        fragment.rvKey[fragment.rvKey.childCount - 5].requestFocus()
                        return true
                    }
                }
                return false
            }
            3 -> {
                val activity = owner as VodInfoActivity
                if (event.action != KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Only the dialog is dismissed and the activity stays open, unlike kind 1.
                    activity.dialog!!.dismiss()
                    return true
                }
                return false
            }
            else -> {
                // Any kind other than 0 to 3 lands here.
                val activity = owner as VodSearchActivity
                if (event.action != KeyEvent.ACTION_UP) {
                    if (keyCode >= KeyEvent.KEYCODE_A && keyCode < KeyEvent.KEYCODE_A + 26) {
                        val inputText = activity.inputText
                        if (inputText.length < 30) {
                            inputText.append(activity.letters.get(event.keyCode - KeyEvent.KEYCODE_A))
                            activity.updateSearchText()
                        }
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode < KeyEvent.KEYCODE_0 + 10) {
                        val inputText = activity.inputText
                        if (inputText.length < 30) {
                            inputText.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                            activity.updateSearchText()
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (activity.inputText.length > 0) {
                            activity.inputText.deleteCharAt(activity.inputText.lastIndex)
                            activity.updateSearchText()
                        }
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Targets the fourth child from the end, so the grid needs at least four
                        // children.
                        activity.mRvKey[activity.mRvKey.childCount - 4].requestFocus()
                        return true
                    }
                }
                return false
            }
        }
        return false
    }
}
