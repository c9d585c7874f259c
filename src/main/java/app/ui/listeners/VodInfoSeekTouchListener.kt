/*
 * Each MOVE compares x with the anchor that DOWN stored on the dialog. Past 100 px it steps the
 * bar once and moves the anchor to the current x, so a long drag seeks in repeated steps. MOVE and
 * UP return this listener's own moved flag, so a gesture that never stepped falls through to the
 * view's normal handling.
 */
package app.ui.listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.google.chuangke.page.dialog.VodInfoDialog
import kotlin.math.abs

/**
 * Touch listener; id 1: the background of the VOD info dialog on phones: a horizontal drag seeks,
 * 1 % of the length per 100 px, through the seek bar (userSeeking makes VodSeekListener seek); a
 * tap stays a click.
 */
class VodInfoSeekTouchListener(val target: Any, val id: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Any target that is not a VodInfoDialog throws ClassCastException on the first event.
        val dialog = target as VodInfoDialog
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // seekTouchX holds the x where the last seek step was made
                dialog.seekTouchX = event.x
                // Cleared on every DOWN, so a tap that follows an earlier drag is not consumed.
                moved = false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - dialog.seekTouchX
                if (abs(deltaX) > 100) {
                    val seekBar = dialog.seekBar
                    // Example: max 3600 gives a step of 36. A max below 100 gives 0, so progress
                    // stays put, yet the anchor still moves and the drag is still consumed.
                    val step = (seekBar.max * 0.01).toInt()
                    val newProgress = if (deltaX > 0) {
                        minOf(seekBar.max, seekBar.progress + step)
                    } else {
                        maxOf(0, seekBar.progress - step)
                    }
                    if (newProgress != seekBar.progress) {
                        dialog.userSeeking = true
                        seekBar.progress = newProgress
                    }
                    dialog.seekTouchX = event.x
                    moved = true
                }
                return moved
            }

            MotionEvent.ACTION_UP -> return moved
        }
        return false
    }

    private var moved = false
}
