/*
 * Provides a full-screen, transparent overlay with two scrollable text areas that accumulate
 * HTML-formatted log text. One area takes fixed messages and the other takes flowing messages.
 * onCreate binds both lateinit views, so the append methods must not be called before the dialog
 * is created. The window is made non-focusable, so the overlay only displays text and never takes
 * key input.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.ifibrego.supertv.R
import app.doh.DohConfig

class DebugDialog(activity: Activity) : Dialog(activity, R.style.Dialog) {
    lateinit var tvFlow: TextView
    lateinit var tvFixed: TextView

    /**
     * Besides appending to the fixed area, it also writes the text through DohConfig.d.
     */
    fun appendFixed(str: String) {
        DohConfig.d("==================", str)
        // Android 7.0 (API 24) and later take the mode flag; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvFixed.append(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY))
        } else {
            tvFixed.append(Html.fromHtml(str))
        }
    }

    fun appendFlow(str: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvFlow.append(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY))
        } else {
            tvFlow.append(Html.fromHtml(str))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_debug)
        tvFlow = findViewById(R.id.tv_dialog_debug_flow)
        tvFixed = findViewById(R.id.tv_dialog_debug_fixed)
        // Lets the text areas scroll once appended lines exceed their height.
        tvFlow.movementMethod = ScrollingMovementMethod()
        tvFixed.movementMethod = ScrollingMovementMethod()
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDimAmount(0.0f)
            // Non-focusable, so key events keep going to the window behind the overlay.
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }
}
