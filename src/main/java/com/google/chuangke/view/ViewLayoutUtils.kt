package com.google.chuangke.view

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/**
 * Layout helpers for views that place their children themselves (ControlView).
 */
object ViewLayoutUtils {

    /** dp to px, rounded: dpToPx(64) is 128 at density 2. */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Lays [child] out at (x, y) of [parent] with its measured size; with [fromRight] x counts
     * from the parent's right edge.
     */
    fun layoutChild(child: View, parent: ViewGroup, x: Int, y: Int, fromRight: Boolean) {
        val left = if (fromRight) parent.measuredWidth - x - child.measuredWidth else x
        child.layout(left, y, left + child.measuredWidth, y + child.measuredHeight)
    }

    /**
     * Measures [child] against [parent]'s measured size: MATCH_PARENT exactly the parent,
     * WRAP_CONTENT at most the parent, a fixed size exactly that size.
     */
    fun measureChild(child: View, parent: ViewGroup) {
        val lp = child.layoutParams
        val exactly = View.MeasureSpec.EXACTLY
        child.measure(
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, exactly), 0, lp?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT),
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, exactly), 0, lp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
