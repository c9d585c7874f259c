package com.google.chuangke.page.dialog

import android.os.Handler
import android.os.Looper
import com.google.chuangke.player.PlayerController
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

/**
 * type 0 needs a ChannelInfoDialogHelper owner, and any other type needs a DebugHelper. A
 * mismatched owner throws ClassCastException.
 */
class DialogRunnable(private val owner: Any, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val dialogHelper = owner as ChannelInfoDialogHelper
                val duration = PlayerController.getInstance().duration
                val position = PlayerController.getInstance().position
                dialogHelper.dialog?.updateProgress(duration, position)
            }

            else -> {
                val debugHelper = owner as DebugHelper
                try {
                    // streams logcat lines into the debug dialog until the stream ends
                    val process = Runtime.getRuntime().exec(arrayOf("logcat", "-v", "tag", "*:I"))
                    val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
                    while (true) {
                        // At end of stream readLine returns null, which ends the loop.
                        val str = Ref.ObjectRef<String>()
                        str.element = bufferedReader.readLine() ?: break
                        // Views may only be touched on the main thread; error lines are shown red.
                        Handler(Looper.getMainLooper()).post(app.runnables.ToastLogRunnables(9, str, debugHelper))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}
