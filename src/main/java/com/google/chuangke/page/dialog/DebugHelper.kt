/*
 * Routes log messages to a DebugDialog; messages are dropped while no dialog is set. Construction
 * starts a background thread that runs DialogRunnable with type 1.
 */
package com.google.chuangke.page.dialog

class DebugHelper {
    var dialog: DebugDialog? = null

    /**
     * The instance is built on first access, and building it starts the background thread.
     */
    object SingletonHolder {
        val instance = DebugHelper()
    }

    init {
        Thread(DialogRunnable(this, 1)).start()
    }

    fun logFixed(msg: String) {
        dialog?.appendFixed("<p style='color:red'>$msg</p>")
    }

    /**
     * Error messages are wrapped in red paragraphs, and other messages in plain paragraphs.
     */
    fun logFlow(msg: String, isError: Boolean) {
        if (isError) {
            dialog?.appendFlow("<p style='color:red'>$msg</p>")
        } else {
            dialog?.appendFlow("<p>$msg</p>")
        }
    }
}
