/*
 * Focus listener that styles BaseScalePresenter items or drives MenuLockFragment's keyboard,
 * depending on the target it was built with.
 */
package com.google.chuangke.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.chuangke.page.menu.MenuLockFragment

class FocusChangeListener(
    private val target: Any
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (target) {
            is BaseScalePresenter<*> -> {
                target.tagMap[hasFocus] = view.tag
                view.isSelected = hasFocus
                if (hasFocus) {
                    // The focused item grows 5% vertically and lifts; losing focus restores scale
                    // 1 and zero elevation.
                    ViewCompat.animate(view).scaleY(1.05f).translationZ(1.1f).start()
                } else {
                    ViewCompat.animate(view).scaleY(1.0f).translationZ(0f).start()
                }
                // Each id from getTextViewIds must resolve to a TextView inside the item view.
                target.getTextViewIds().forEach {
                    view.findViewById<TextView>(it).typeface =
                        if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
            is MenuLockFragment -> {
                // Gaining focus sets step 1 before opening the keyboard; losing focus closes any
                // open keyboard dialog.
                if (hasFocus) {
                    target.mStep = 1
                    target.showKeyboard()
                } else {
                    target.mKeyboardDialog?.dismiss()
                }
            }
        }
    }
}
