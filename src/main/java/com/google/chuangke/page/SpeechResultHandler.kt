package com.google.chuangke.page

import android.os.Handler
import android.os.Message
import java.util.ArrayList

/**
 * Handles message 288 carrying recognition results; the hint is reset before the results are
 * handled.
 */
class SpeechResultHandler(private val activity: SpeechActivity) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // recognition results arrived
        if (message.what == 288) {
            activity.dialog.resetHint()
            // obj is null when the recognizer sent no result list: then there is nothing to handle.
            activity.onSpeechResult(message.obj as ArrayList<String>? ?: return false)
        }
        return false
    }
}
