/*
 * Draws a video player's control overlay and turns touches into playback commands. The init block
 * builds every child in code and adds it to this ViewGroup; onMeasure sizes the children and
 * onLayout places them by hand. The centred status icons sit in the middle, and a bottom bar holds
 * the title, seek bar, time labels and four text buttons. The seek bar's progress is the shared
 * state: the time labels read it as milliseconds, and the buttons, swipes and setState move it,
 * with each move passed to OnSlideListener.onSeek. Taps show or hide the bar through
 * toggleControls, which does nothing until controlsEnabled is set to true.
 */
package com.google.chuangke.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.ifibrego.supertv.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * The constructor requires an AttributeSet. The class is its own seek bar change listener, so
 * onProgressChanged below keeps the current-time label in step with every progress change.
 */
class ControlView(
    context: Context,
    attrs: AttributeSet
) : ViewGroup(context, attrs), SeekBar.OnSeekBarChangeListener {
    /**
     * Callbacks for the settings button, rewind and fast forward (each with the new position), and
     * for the bar being shown or hidden.
     */
    interface OnInfoButtonClickListener {
        fun onInfoClick()
        fun onRewind(position: Int)
        fun onFastForward(position: Int)
        /**
         * hidden is the new value of controlsHidden; only toggleControls calls this.
         */
        fun onControlsVisibilityChanged(hidden: Boolean)
    }

    /**
     * Receives the gestures detected in onTouchEvent and every seek; onSeek carries the new
     * progress in the seek bar's units, which the time labels treat as milliseconds.
     */
    interface OnSlideListener {
        fun onSwipeUpLeft()
        fun onSwipeUpRight()
        fun onSwipeDownLeft()
        fun onSwipeDownRight()
        /**
         * Called on every ACTION_UP, before the tap-or-hide decision is made.
         */
        fun onTouchEnd()
        fun onSeek(progress: Int)
    }

    /**
     * An 88dp strip across the bottom; its measured height drives the vertical position of every
     * bar child in onLayout.
     */
    private val bottomBar: View
    private val titleText: AppCompatTextView

    /**
     * Public, so callers can read or change it; its progress is the playback position that
     * setState, the buttons and the swipes all write.
     */
    val progressBar: AppCompatSeekBar

    private val currentTimeText: AppCompatTextView
    private val totalTimeText: AppCompatTextView

    private val settingsButton: AppCompatTextView
    private val rewindButton: AppCompatTextView
    private val playPauseButton: AppCompatTextView
    private val forwardButton: AppCompatTextView

    val pauseIcon: ImageView
    private val replayIcon: ImageView
    private val previousIcon: ImageView
    private val nextIcon: ImageView

    /**
     * Formats an Int progress as milliseconds since the epoch. The zone is fixed to GMT, so
     * 3,723,000 gives 01:02:03 on any device. Positions of 24 hours or more wrap, since HH is the
     * hour of day.
     */
    private val timeFormat =
        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT+00:00")
    }

    var mOnInfoButtonClickListener: OnInfoButtonClickListener? = null
    var mOnSlideListener: OnSlideListener? = null

    /**
     * True while toggleControls has the bar hidden; onTouchEvent reacts to drags only while this
     * is true.
     */
    var controlsHidden = false

    /**
     * The views that setControlsVisibility shows and hides together. The centre icons are not in
     * it, so they keep their own visibility.
     */
    private val controlViews: ArrayList<View>

    /**
     * Starts false; while false, toggleControls returns at once, so taps neither show nor hide the
     * bar.
     */
    var controlsEnabled = false

    /**
     * The point the current drag is measured from. It is reset on ACTION_DOWN and after each swipe
     * step, so a long drag fires one step per 100 px.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Set once a drag passes the threshold during this touch; ACTION_UP then hides the bar instead
     * of treating the touch as a tap.
     */
    private var hasSwiped = false

    companion object {
        /**
         * Passed as the top, right and bottom compound drawable ids, where 0 means no drawable.
         */
        const val DEFAULT_VALUE = 0
    }

    init {
        val textColor = ResourcesCompat.getColor(getResources(), R.color.white, null)
        val buttonTextColor = ResourcesCompat.getColor(getResources(), R.color.white_ccc, null)

        // Starts invisible and wraps its image, unlike the fixed 64dp icons below.
        pauseIcon = ImageView(context).apply {
            visibility = View.INVISIBLE
            setImageResource(R.mipmap.ic_playback_pause)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        // Children are added in drawing order. The centre icons come first, then the bar
        // background, and then the texts and seek bar, which draw on top of it.
        addView(pauseIcon)

        replayIcon = ImageView(context).apply {
            setImageResource(R.drawable.play_replay)
            visibility = View.INVISIBLE
            layoutParams = LayoutParams(ViewLayoutUtils.dpToPx(64), ViewLayoutUtils.dpToPx(64))
        }
        addView(replayIcon)

        previousIcon = ImageView(context).apply {
            setImageResource(R.drawable.play_previous)
            visibility = View.INVISIBLE
            layoutParams = LayoutParams(ViewLayoutUtils.dpToPx(64), ViewLayoutUtils.dpToPx(64))
        }
        addView(previousIcon)

        nextIcon = ImageView(context).apply {
            setImageResource(R.drawable.play_next)
            visibility = View.INVISIBLE
            layoutParams = LayoutParams(ViewLayoutUtils.dpToPx(64), ViewLayoutUtils.dpToPx(64))
        }
        addView(nextIcon)

        bottomBar = View(context).apply {
            setBackgroundColor(context.getColor(R.color.bg_black_80))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ViewLayoutUtils.dpToPx(88))
        }
        addView(bottomBar)

        titleText = AppCompatTextView(context).apply {
            setTextAppearance(context, R.style.font_bold)
            textSize = 17f
            setTextColor(textColor)
            setPadding(ViewLayoutUtils.dpToPx(16), 0, 0, 0)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(titleText)

        // The ContextThemeWrapper lets Theme_ControlView style the seek bar without changing this
        // view's own theme.
        progressBar = AppCompatSeekBar(
            ContextThemeWrapper(context, R.style.Theme_ControlView),
            null,
            android.R.attr.seekBarStyle
        ).apply {
            // Starts disabled, so touches on the bar itself do not move it; progress changes come
            // from setState, the buttons and the swipes.
            isEnabled = false
            thumbOffset = 0
            // The 96dp side padding matches the 96dp width of the two time labels, which sit in
            // these gutters on either side of the track.
            setPadding(ViewLayoutUtils.dpToPx(96), 0, ViewLayoutUtils.dpToPx(96), 0)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(progressBar)

        currentTimeText = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_null_time)
            textSize = 10f
            gravity = Gravity.END
            setTextColor(textColor)
            setPadding(0, 0, ViewLayoutUtils.dpToPx(8), 0)
            layoutParams = LayoutParams(ViewLayoutUtils.dpToPx(96), LayoutParams.WRAP_CONTENT)
        }
        addView(currentTimeText)

        totalTimeText = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_null_time)
            textSize = 10f
            setTextColor(textColor)
            setPadding(ViewLayoutUtils.dpToPx(8), 0, 0, 0)
            layoutParams = LayoutParams(ViewLayoutUtils.dpToPx(96), LayoutParams.WRAP_CONTENT)
        }
        addView(totalTimeText)

        // The four buttons get no LayoutParams, so addView gives them the ViewGroup default of
        // WRAP_CONTENT on both sides.
        settingsButton = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_setting)
            textSize = 11f
            setTextColor(buttonTextColor)
            setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_bar_setting,
                DEFAULT_VALUE, DEFAULT_VALUE,DEFAULT_VALUE)
            compoundDrawablePadding = ViewLayoutUtils.dpToPx(3)
        }
        addView(settingsButton)

        rewindButton = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_fast_rewind)
            textSize = 11f
            setTextColor(buttonTextColor)
            setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_bar_rewind,
                DEFAULT_VALUE, DEFAULT_VALUE,DEFAULT_VALUE)
            compoundDrawablePadding = ViewLayoutUtils.dpToPx(3)
        }
        addView(rewindButton)

        playPauseButton = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_play_pause)
            textSize = 11f
            setTextColor(buttonTextColor)
            setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_bar_ok,
                DEFAULT_VALUE, DEFAULT_VALUE,DEFAULT_VALUE)
            compoundDrawablePadding = ViewLayoutUtils.dpToPx(3)
        }
        addView(playPauseButton)

        forwardButton = AppCompatTextView(context).apply {
            text = context.getString(R.string.action_bar_fast_forward)
            textSize = 11f
            setTextColor(buttonTextColor)
            setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_bar_fast_forward,
                DEFAULT_VALUE, DEFAULT_VALUE,DEFAULT_VALUE)
            compoundDrawablePadding = ViewLayoutUtils.dpToPx(3)
        }
        addView(forwardButton)

        controlViews = arrayListOf(
            bottomBar,
            titleText,
            progressBar,
            currentTimeText,
            totalTimeText,
            settingsButton,
            rewindButton,
            rewindButton,
            playPauseButton,
            forwardButton,
        )

        settingsButton.setOnClickListener {
            mOnInfoButtonClickListener?.onInfoClick()
        }

        rewindButton.setOnClickListener {
            // Steps back by 0.5% of max; with max 3,600,000 (one hour) that is 18,000, or 18 s.
            // The seek bar keeps progress within its range, and onSeek reads the value back after
            // it has been set.
            progressBar.progress = (progressBar.progress - progressBar.max * 0.005).toInt()
            mOnSlideListener?.onSeek(progressBar.progress)
        }

        playPauseButton.setOnClickListener {
            // At the end (progress equals max), the button restarts from 0 and hides the replay
            // icon. Otherwise it only toggles the pause icon and tells no listener.
            if (progressBar.progress == progressBar.max) {
                replayIcon.isVisible = false
                progressBar.progress = 0
                mOnSlideListener?.onSeek(0)
            } else {
                pauseIcon.isVisible = !pauseIcon.isVisible
            }
        }

        forwardButton.setOnClickListener {
            // The same 0.5% step forward; reading progress back gives onSeek the value after the
            // bar has capped it at max.
            progressBar.progress = (progressBar.progress + progressBar.max * 0.005).toInt()
            mOnSlideListener?.onSeek(progressBar.progress)
        }

        // Registered once progressBar is assigned; every later progress change then refreshes the
        // current-time label.
        progressBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Ignored until controlsEnabled is set. Each call flips controlsHidden, and the control views
     * take the opposite visibility.
     */
    fun toggleControls() {
        if (!controlsEnabled) {
            return
        }
        controlsHidden = !controlsHidden
        // The pause icon is not in controlViews, so it is switched here on its own, and it is GONE
        // while the bar is hidden.
        pauseIcon.visibility = if (controlsHidden) View.GONE else View.VISIBLE
        setControlsVisibility(!controlsHidden)
        // Reports the new hidden state only after the views have changed.
        mOnInfoButtonClickListener?.onControlsVisibilityChanged(controlsHidden)
    }

    /**
     * Changes only the views in controlViews and leaves controlsHidden alone. This lets
     * onTouchEvent show the bar while seeking and hide it again on ACTION_UP without affecting the
     * tap toggle.
     */
    fun setControlsVisibility(visible: Boolean) {
        controlViews.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun updateCurrentTime() {
        // Called from onProgressChanged, so the label follows every progress change, whether it
        // comes from code or a drag.
        currentTimeText.text = timeFormat.format(progressBar.progress)
    }

    /**
     * Places each child at an absolute position from the measured sizes; l, t, r and b are not
     * used. For a container height H, bar children are arranged about the bar's midline at H -
     * barH/2.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ViewLayoutUtils.layoutChild(
            bottomBar, this,
            0,
            measuredHeight - bottomBar.measuredHeight,
            false
        )
        // The pause and replay icons are both centred and overlap; their visibility decides which
        // one shows.
        ViewLayoutUtils.layoutChild(
            pauseIcon, this,
            (measuredWidth - pauseIcon.measuredWidth) / 2,
            (measuredHeight - pauseIcon.measuredHeight) / 2,
            false
        )
        ViewLayoutUtils.layoutChild(
            replayIcon, this,
            (measuredWidth - replayIcon.measuredWidth) / 2,
            (measuredHeight - replayIcon.measuredHeight) / 2,
            false
        )
        // Previous and next flank the replay icon with a 30dp gap on each side; both use
        // replayIcon's width to find its edges.
        ViewLayoutUtils.layoutChild(
            previousIcon, this,
            (measuredWidth - replayIcon.measuredWidth) / 2 - ViewLayoutUtils.dpToPx(30) - previousIcon.measuredWidth,
            (measuredHeight - previousIcon.measuredHeight) / 2,
            false
        )
        ViewLayoutUtils.layoutChild(
            nextIcon, this,
            (measuredWidth + replayIcon.measuredWidth) / 2 + ViewLayoutUtils.dpToPx(30),
            (measuredHeight - nextIcon.measuredHeight) / 2,
            false
        )

        // The seek bar's top is at H - (barH + pbH)/2, so its middle lands on the bar's midline.
        ViewLayoutUtils.layoutChild(
            progressBar, this,
            0,
            measuredHeight -
                    (bottomBar.measuredHeight + progressBar.measuredHeight) / 2,
            false
        )

        // Centres the title in the band between the bar's top and the seek bar's top, which is
        // (barH - pbH)/2 high, and starts it at the track's left end. With barH 88 and pbH 32 the
        // band is 28 high, so a 20-high title gets an offset of 4.
        ViewLayoutUtils.layoutChild(
            titleText, this,
            progressBar.paddingLeft,
            measuredHeight - bottomBar.measuredHeight +
                    ((bottomBar.measuredHeight - progressBar.measuredHeight) / 2 - titleText.measuredHeight) / 2,
            false
        )

        // Centred on the bar's midline at x 0, inside the seek bar's 96dp left padding; gravity
        // END pushes the text against the track.
        ViewLayoutUtils.layoutChild(
            currentTimeText, this,
            0,
            measuredHeight -
                    (bottomBar.measuredHeight + currentTimeText.measuredHeight) / 2,
            false
        )

        // Both time labels share the vertical position computed from the current time label
        ViewLayoutUtils.layoutChild(
            totalTimeText, this,
            measuredWidth - totalTimeText.measuredWidth,
            measuredHeight -
                    (bottomBar.measuredHeight + currentTimeText.measuredHeight) / 2,
            false
        )

        // Buttons
        ViewLayoutUtils.layoutChild(
            settingsButton, this,
            progressBar.paddingLeft,
            measuredHeight + ViewLayoutUtils.dpToPx(5) - bottomBar.measuredHeight / 2 +
                    ((bottomBar.measuredHeight - progressBar.measuredHeight) / 2 - settingsButton.measuredHeight) / 2,
            false
        )

        // Buttons run left to right from the track start, with a 50 gap after each. Each x adds up
        // the measured widths of the buttons before it.
        ViewLayoutUtils.layoutChild(
            rewindButton, this,
            progressBar.paddingLeft + settingsButton.measuredWidth + ViewLayoutUtils.dpToPx(50),
            measuredHeight + ViewLayoutUtils.dpToPx(5) - bottomBar.measuredHeight / 2 +
                    ((bottomBar.measuredHeight - progressBar.measuredHeight) / 2 - settingsButton.measuredHeight) / 2,
            false
        )

        // Buttons sit below the midline, offset by the same half-band as the title plus 5dp. For
        // example, H 1080, barH 88, pbH 32 and a 24-high button give y = 1080 + 5 - 44 + (28 -
        // 24)/2 = 1043.
        ViewLayoutUtils.layoutChild(
            playPauseButton, this,
            progressBar.paddingLeft + settingsButton.measuredWidth + ViewLayoutUtils.dpToPx(50) + rewindButton.measuredWidth + ViewLayoutUtils.dpToPx(50),
            measuredHeight + ViewLayoutUtils.dpToPx(5) - bottomBar.measuredHeight / 2 +
                    ((bottomBar.measuredHeight - progressBar.measuredHeight) / 2 - settingsButton.measuredHeight) / 2,
            false
        )

        // Forward follows play/pause, so widening any button's text shifts every button after it
        // to the right.
        ViewLayoutUtils.layoutChild(
            forwardButton, this,
            progressBar.paddingLeft + settingsButton.measuredWidth + ViewLayoutUtils.dpToPx(50) + rewindButton.measuredWidth + ViewLayoutUtils.dpToPx(50) + playPauseButton.measuredWidth + ViewLayoutUtils.dpToPx(50),
            measuredHeight + ViewLayoutUtils.dpToPx(5) - bottomBar.measuredHeight / 2 +
                    ((bottomBar.measuredHeight - progressBar.measuredHeight) / 2 - settingsButton.measuredHeight) / 2,
            false
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets this view's size from the parent's specs; the children are then
        // measured so onLayout can read their measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        ViewLayoutUtils.measureChild(bottomBar, this)
        ViewLayoutUtils.measureChild(progressBar, this)

        ViewLayoutUtils.measureChild(pauseIcon, this)
        ViewLayoutUtils.measureChild(replayIcon, this)
        ViewLayoutUtils.measureChild(previousIcon, this)
        ViewLayoutUtils.measureChild(nextIcon, this)

        ViewLayoutUtils.measureChild(titleText, this)

        ViewLayoutUtils.measureChild(currentTimeText, this)
        ViewLayoutUtils.measureChild(totalTimeText, this)

        ViewLayoutUtils.measureChild(settingsButton, this)
        ViewLayoutUtils.measureChild(rewindButton, this)
        ViewLayoutUtils.measureChild(playPauseButton, this)
        ViewLayoutUtils.measureChild(forwardButton, this)

        // Re-applies the size that super.onMeasure already set; the children do not change it.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Refreshes the time label on every change but calls onSeek only for user drags. The buttons
     * and swipes set progress from code and call onSeek themselves, so each seek is reported once.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        updateCurrentTime()
        if (fromUser) {
            mOnSlideListener?.onSeek(progress)
        }
    }

    /**
     * Nothing is needed at the start or end of a drag; seeks are reported from onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                hasSwiped = false
                touchStartX = ev.x
                touchStartY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                // Drags do nothing while the bar is shown; the touch can still end as a tap on
                // ACTION_UP.
                if (controlsHidden) {
                    val deltaX: Float = ev.x - touchStartX
                    val deltaY: Float = ev.y - touchStartY

                    // The threshold is 100 px on either axis, and the larger axis decides:
                    // horizontal movement seeks and vertical movement reports a swipe.
                    if (abs(deltaX) > 100 || abs(deltaY) > 100) {
                        if (abs(deltaX) > abs(deltaY)) {
                            // Shows the bar while seeking without changing controlsHidden;
                            // ACTION_UP hides it again because hasSwiped gets set.
                            setControlsVisibility(true)
                            if (deltaX > 0) {
                                // Steps 1% of max per 100 px, capped at max; with max 3,600,000
                                // each step is 36,000 (36 s).
                                var progress = progressBar.getProgress() +
                                        (progressBar.getMax() * 0.01).toInt()
                                if (progress > progressBar.getMax()) {
                                    progress = progressBar.getMax();
                                }
                                progressBar.setProgress(progress)
                                mOnSlideListener?.onSeek(progress)
                            } else {
                                var progress = progressBar.getProgress() -
                                        (progressBar.getMax() * 0.01).toInt()
                                if (progress < 0) {
                                    progress = 0;
                                }
                                progressBar.setProgress(progress);
                                mOnSlideListener?.onSeek(progress);
                            }
                        } else {
                            // A negative deltaY means upward, since y grows downward; the half of
                            // the width the finger is in now picks left or right.
                            if (deltaY < 0) {
                                if (ev.x < measuredWidth / 2) {
                                    mOnSlideListener?.onSwipeUpLeft()
                                } else {
                                    mOnSlideListener?.onSwipeUpRight()
                                }
                            } else {
                                if (ev.x < measuredWidth / 2) {
                                    mOnSlideListener?.onSwipeDownLeft()
                                } else {
                                    mOnSlideListener?.onSwipeDownRight()
                                }
                            }
                        }

                        // Restarting from the current point means the next step needs another 100
                        // px of movement.
                        hasSwiped = true
                        touchStartX = ev.x
                        touchStartY = ev.y
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // performClick keeps click handling and accessibility in step with the touch;
                // onTouchEnd fires before the decision below.
                performClick()
                mOnSlideListener?.onTouchEnd()
                if (!hasSwiped) {
                    val deltaX: Float = ev.x - touchStartX
                    val deltaY: Float = ev.y - touchStartY
                    // A tap is a touch that moved under 100 px on both axes. A larger move with no
                    // swipe step, which happens while the bar is shown, changes nothing.
                    if (abs(deltaX) < 100 && abs(deltaY) < 100) {
                        toggleControls()
                    }
                } else {
                    // After a swipe the bar is hidden again; controlsHidden is still true, since
                    // swipes only run while it is.
                    setControlsVisibility(false)
                }
            }
        }
        return true
    }

    /**
     * max is set before progress because the bar keeps progress within its current max, so the
     * other order would cut a new position down to the old max. The progress change also refreshes
     * the current-time label through onProgressChanged.
     */
    fun setState(title: String, progress: Int, max: Int) {
        titleText.text = title

        progressBar.max = max
        progressBar.progress = progress

        totalTimeText.text = timeFormat.format(max)
        currentTimeText.text = timeFormat.format(progress)
    }
}
