/*
 * Focus listener that styles BaseActivatingScalePresenter items, scaling them 20% on both axes,
 * and marks an item activated when focus leaves it without moving to another item; for
 * MenuLockFragment it opens or closes the keyboard.
 */
package com.google.chuangke.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.chuangke.page.menu.MenuLockFragment

class ScaleFocusListener(
    private val target: Any
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (target) {
            is BaseActivatingScalePresenter<*> -> {
                target.tagMap[hasFocus] = view.tag
                // Trace: item X loses focus, so tagMap[false] is X; if tagMap[true] is still X
                // because no other item gained focus, X becomes activated and is remembered. When
                // X regains focus both entries are X again, so it is deactivated.
                if (target.tagMap[true] != target.tagMap[false] || !target.activated) {
                    target.focusedView?.isActivated = false
                } else {
                    view.isActivated = !hasFocus
                    target.focusedView = view
                }
                view.isSelected = hasFocus
                if (hasFocus) {
                    // The focused item scales up 20% and lifts; losing focus resets both.
                    ViewCompat.animate(view).scaleX(1.2f).scaleY(1.2f).translationZ(1.1f)
                        .start()
                } else {
                    ViewCompat.animate(view).scaleX(1f).scaleY(1f).translationZ(0f).start()
                }
                target.getTextViewIds().forEach {
                    view.findViewById<TextView>(it).typeface =
                        if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
            is MenuLockFragment -> {
                // Gaining focus sets step 0 before opening the keyboard; losing focus dismisses
                // the dialog.
                if (hasFocus) {
                    target.mStep = 0
                    target.showKeyboard()
                } else {
                    target.mKeyboardDialog?.dismiss()
                }
            }
        }
    }

}
