package androidx.fragment.app

import android.view.KeyEvent
import androidx.leanback.widget.BaseGridView
import com.google.chuangke.page.menu.MenuSearchFragment

/**
 * id 7: the on-screen keyboard of the live search (5 columns), as on the VOD search screen. Only
 * non-UP actions are handled; true consumes the key.
 */
class d_2(val target: Any, val id: Int) : BaseGridView.OnKeyInterceptListener {
    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        val fragment = target as MenuSearchFragment
        if (event.action == KeyEvent.ACTION_UP) return false
        val focused = fragment.rvKey.focusedChild ?: return false
        val index = fragment.keyAdapter.indexOf(focused.tag)
        when (event.keyCode) {
            // RIGHT in the last column is swallowed while there are no results to move to.
            KeyEvent.KEYCODE_DPAD_RIGHT -> return index % 5 == 4 && fragment.channelAdapter.size() == 0

            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                if (fragment.inputText.length < 30) {
                    fragment.inputText.append(fragment.alphabet[event.keyCode - KeyEvent.KEYCODE_A])
                    fragment.refreshSearch()
                }
            }

            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                if (fragment.inputText.length < 30) {
                    fragment.inputText.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                    fragment.refreshSearch()
                }
            }

            KeyEvent.KEYCODE_DEL -> {
                if (fragment.inputText.isNotEmpty()) {
                    fragment.inputText.deleteCharAt(fragment.inputText.lastIndex)
                    fragment.refreshSearch()
                }
            }

            // DOWN from the last row goes to the key under it in the bottom row.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (index < fragment.keyAdapter.size() - 5) return false
                when (index % 5) {
                    0 -> fragment.ivDelete.requestFocus()
                    1 -> fragment.tvChar0.requestFocus()
                    2 -> fragment.tvCharDot.requestFocus()
                    3 -> fragment.tvCharSpace.requestFocus()
                    else -> fragment.ivClear.requestFocus()
                }
                return true
            }

            // UP from the first row goes to the back button.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (index < 5) {
                    fragment.tvBack.requestFocus()
                    return true
                }
            }
        }
        return false
    }
}
