/*
 * Routes key events by kind to one of four screens, casting target to match: 0 is a feedback
 * fragment, 1 a channel fragment, 2 a menu search fragment, and any other value a VOD search
 * activity. The two search branches turn letter and digit presses into text in the screen's
 * inputText buffer, capped at 30 characters, then ask the screen to refresh. Delete trims the last
 * character, and DPAD_UP moves focus into the on-screen key list. Returning true consumes the
 * event; false lets the view handle it too.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.MenuSearchFragment
import com.google.chuangke.page.vod.VodSearchActivity

/**
 * kind must match the type of target; a mismatch throws ClassCastException at the first key event.
 */
class KeyDispatcher (
    val target: Any,
    val kind: Int
) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        return when (kind) {

            0 -> {
                val fragment = target as FeedbackFragment
                // Releases pass through; only a press of DPAD_UP is consumed, and it sends focus
                // to the feedback list.
                if (event.action == KeyEvent.ACTION_UP) false else when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        fragment.mFeedbackRv.requestFocus()
                        true
                    }
                    else -> false
                }
            }

            1 -> {
                val fragment = target as ChannelFragment
                // Unlike the other branches, this one acts on the release of DPAD_RIGHT, moving
                // focus to tagGrid; presses are passed on.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        fragment.tagGrid.requestFocus()
                        true
                    } else false
            }


            2 -> {
                val fragment = target as MenuSearchFragment
                if (event.action == KeyEvent.ACTION_UP) false
                else {
                    val isLetter = keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z
                    val sb = fragment.inputText
                    when {
                        isLetter -> {
                            // Once the buffer holds 30 characters, further letters are ignored.
                            if (sb.length < 30) {
                                // KEYCODE_A to KEYCODE_Z are consecutive, so the offset indexes
                                // alphabet: KEYCODE_C gives 2.
                                val code = event.keyCode - KeyEvent.KEYCODE_A
                                val char = fragment.alphabet[code]
                                sb.append(char)
                                fragment.refreshSearch()
                            }
                            // Returns false even after appending, so the event still reaches the
                            // view.
                            false
                        }
                        keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                            if (sb.length < 30) {
                                // A digit key gives its value as text: KEYCODE_7 minus KEYCODE_0
                                // is 7, appended as "7".
                                val ch = (event.keyCode - KeyEvent.KEYCODE_0).toString()
                                sb.append(ch)
                                fragment.refreshSearch()
                            }
                            false
                        }
                        else -> when (keyCode) {
                            KeyEvent.KEYCODE_DEL -> {
                                if (sb.isNotEmpty()) {
                                    sb.deleteCharAt(sb.lastIndex)
                                    fragment.refreshSearch()
                                }
                                true
                            }
                            // Consumed, so the view gets no default DPAD_DOWN handling.
                            KeyEvent.KEYCODE_DPAD_DOWN -> true
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Focuses the fourth-to-last child of rvKey; with 40 children,
                                // that is index 36.
                                fragment.rvKey[fragment.rvKey.childCount - 4].requestFocus()
                                true
                            }
                            else -> false
                        }
                    }
                }
            }
            else -> {
                // Same handling as kind 2, but it uses the activity's letters and
                // updateSearchText, and DPAD_UP targets a different child of mRvKey.
                val activity = target as VodSearchActivity
                if (event.action == KeyEvent.ACTION_UP) false
                else {
                    val isLetter = keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z
                    val sb = activity.inputText
                    when {
                        isLetter -> {
                            if (sb.length < 30) {
                                val code = event.keyCode - KeyEvent.KEYCODE_A
                                val char = activity.letters[code]
                                sb.append(char)
                                activity.updateSearchText()
                            }
                            false
                        }
                        keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                            if (sb.length < 30) {
                                sb.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                                activity.updateSearchText()
                            }
                            false
                        }
                        else -> when (keyCode) {
                            KeyEvent.KEYCODE_DEL -> {
                                if (sb.isNotEmpty()) {
                                    sb.deleteCharAt(sb.lastIndex)
                                    activity.updateSearchText()
                                }
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> true
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Focuses the second-to-last child; with 40 children, that is
                                // index 38.
                                activity.mRvKey[activity.mRvKey.childCount - 2].requestFocus()
                                true
                            }
                            else -> false
                        }
                    }
                }
            }
        }
    }
}
