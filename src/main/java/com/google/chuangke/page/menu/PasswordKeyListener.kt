/*
 * Handles soft-keyboard input for the PIN prompt that ChannelFragment shows before a locked
 * channel list loads. Keys append to or delete from the fragment's textBuffer, and passwordView is
 * updated after each change. The done key compares the buffer with the PIN saved under "lock", or
 * "0000" when none was saved. A match dismisses the dialog, sets Config's loading flag, unlocks
 * the fragment and loads channels at pendingPosition.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.widget.Toast
import com.google.chuangke.common.Config
import com.google.chuangke.page.dialog.KeyInputListener
import com.ifibrego.supertv.R

class PasswordKeyListener(val channelFragment: ChannelFragment) :
    KeyInputListener {

    override fun onKeyInput(word: String) {
        if (channelFragment.textBuffer.length > 4) {
            return
        }
        // Special keys are told apart by comparing the word with the localized key_board_del and
        // key_board_done strings, so the keyboard must send exactly those labels.
        val del = word == channelFragment.requireActivity()
            .getString(R.string.key_board_del)
        if (del) {
            if (channelFragment.textBuffer.length > 0) {
                channelFragment.textBuffer.deleteCharAt(
                    channelFragment.textBuffer.lastIndex
                )
                channelFragment.passwordView.text =
                    channelFragment.textBuffer
            }
            return
        }
        val done = word == channelFragment.requireActivity()
            .getString(R.string.key_board_done)
        if (done) {
            // With fewer than 4 characters only the length alert shows, and the saved PIN is not
            // read.
            if (channelFragment.textBuffer.length < 4) {
                Toast.makeText(
                    channelFragment.requireActivity(),
                    channelFragment.requireActivity()
                        .getString(R.string.menu_lock_alert),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val lock = channelFragment.requireActivity()
                    .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                    .getString("lock", "0000")
                if (channelFragment.textBuffer.toString() == lock) {
                    channelFragment.dialog?.dismiss()
                    // The loading flag and the unlock are set before loadChannels runs, and
                    // pendingPosition must be non-null here or the !! throws NullPointerException.
                    Config.getInstance().loading = true
                    channelFragment.setLocked(false)
                    channelFragment.channelViewModel
                        .loadChannels(channelFragment.pendingPosition!!)
                } else {
                    Toast.makeText(
                        channelFragment.requireActivity(),
                        channelFragment.requireActivity()
                            .getText(R.string.menu_lock_authentication_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            // Any other word is appended as typed; for example "12" plus "3" becomes "123", and
            // once the buffer reaches 4, further words are dropped.
            if (channelFragment.textBuffer.length < 4) {
                channelFragment.textBuffer.append(word)
                channelFragment.passwordView.text =
                    channelFragment.textBuffer
            }
        }
    }
}
