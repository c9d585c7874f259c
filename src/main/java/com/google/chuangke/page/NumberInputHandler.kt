/*
 * Handler callback that turns the digits typed on MainActivity into a channel change and then
 * clears the number-entry state.
 */
package com.google.chuangke.page

import android.os.Handler
import android.os.Message
import android.view.View

class NumberInputHandler(private val activity: MainActivity) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // typed channel number is complete
        if (message.what == 272) {
            val mainViewModel = activity.mainViewModel
            val numberBuffer = activity.numberString
            // The buffer must hold digits that fit in an Int: "123" gives 123, while an empty
            // buffer or "99999999999" throws NumberFormatException.
            val number = Integer.parseInt(numberBuffer.toString())
            mainViewModel.playChannelByNumber(number)
            activity.numberInputShown = false
            numberBuffer.setLength(0)
            activity.mTvNo.visibility = View.GONE
        }
        // Returning false lets the Handler's own handleMessage see the message too.
        return false
    }
}
