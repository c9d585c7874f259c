/*
 * Key listener that forwards item keys to a BaseScalePresenter's onItemKey, or turns
 * VodSearchActivity keys into search input: letters and digits append to inputText up to 30
 * characters, DEL drops the last character, and D-pad up moves focus into the key grid. The
 * returned flag tells the framework whether the key was consumed.
 */
package com.google.chuangke.base

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.vod.VodSearchActivity

class KeyEventListener(
    private val target: Any
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Stays false for presenter keys and for letters and digits, so those still reach default
        // handling.
        var consumed = false
        when (target) {
            is BaseScalePresenter<*> -> {
                target.onItemKey(view, keyCode, event)
            }

            is VodSearchActivity -> {
                when {
                    // Key-up is matched first, so each action below runs once per press, on
                    // key-down.
                    event.action == KeyEvent.ACTION_UP -> consumed = false
                    keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                        val inputText = target.inputText
                        if (inputText.length < 30) {
                            // The index is the letter's offset from A, e.g. KEYCODE_C gives
                            // letters[2].
                            inputText.append(target.letters[event.keyCode - KeyEvent.KEYCODE_A])
                            target.updateSearchText()
                        }
                    }

                    keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                        val inputText = target.inputText
                        if (inputText.length < 30) {
                            // Appends the digit as an Int, e.g. KEYCODE_7 minus KEYCODE_0 appends
                            // 7.
                            inputText.append(event.keyCode - KeyEvent.KEYCODE_0)
                            target.updateSearchText()
                        }
                    }

                    keyCode == KeyEvent.KEYCODE_DEL -> {
                        val inputText = target.inputText
                        if (inputText.isNotEmpty()) {
                            inputText.deleteCharAt(inputText.lastIndex)
                            target.updateSearchText()
                        }
                        consumed = true
                    }

                    keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                        consumed = true
                        // Focuses the fifth child from the end; with 40 children that is index 35.
                        target.mRvKey.get(target.mRvKey.childCount - 5).requestFocus()
                    }

                    // Down and left are consumed with no action, keeping focus in place.
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                        consumed = true
                    }

                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT -> {
                        consumed = true
                    }
                }
            }
        }
        return consumed
    }
}
