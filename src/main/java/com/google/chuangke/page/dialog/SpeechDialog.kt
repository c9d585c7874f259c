/*
 * Shows a full-screen transparent overlay with a result text and an animated voice wave. onCreate
 * inflates the layout, keeps the text view in resultView, fills the wave's header, body and footer
 * lists and starts the wave moving. resetHint puts the hint string back before dismissing, so the
 * next showing begins with the hint. resetHint uses resultView, which is only assigned in
 * onCreate, so it must not be called before the dialog has been created.
 */
package com.google.chuangke.page.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.google.chuangke.base.ImmersionDialog
import com.ifibrego.supertv.R
import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode
import voicewave.WaveRunnable
import voicewave.WaveUpdateListener

class SpeechDialog(
    context: Activity
) : ImmersionDialog(context) {

    lateinit var resultView: TextView

    fun resetHint() {
        resultView.text = context.getText(R.string.speech_dialog_hint)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView, otherwise the platform throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_speech, null)
        setContentView(view)
        // A transparent background combined with MATCH_PARENT makes a full-screen see-through
        // overlay.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置显示对话框
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        resultView = view.findViewById(R.id.tv_dialog_speech)
        val voiceWaveView = view.findViewById<VoiceWaveView>(R.id.voice_wave_dialog_speech)
        // These settings come before the start block below, which copies the duration into the
        // animator only once.
        voiceWaveView.setWaveMode(WaveMode.UP_DOWN)
        voiceWaveView.setLineWidth(5f)
        voiceWaveView.setLineSpace(2f)
        voiceWaveView.setDuration(500)
        // Two header values, eleven body values and two footer values are added, each list in the
        // order written.
        voiceWaveView.headerList.add(4)
        voiceWaveView.headerList.add(14)
        voiceWaveView.addBody(27)
        voiceWaveView.addBody(17)
        voiceWaveView.addBody(38)
        voiceWaveView.addBody(91)
        voiceWaveView.addBody(38)
        voiceWaveView.addBody(24)
        voiceWaveView.addBody(8)
        voiceWaveView.addBody(60)
        voiceWaveView.addBody(38)
        voiceWaveView.addBody(14)
        voiceWaveView.addBody(8)
        voiceWaveView.footerList.add(4)
        voiceWaveView.footerList.add(2)
        // start the wave animation once, according to the wave mode
        if (!voiceWaveView.isStart) {
            // The flag is set before starting, so a later check on the same view skips a second
            // start and a duplicate update listener.
            voiceWaveView.isStart = true
            val mode = voiceWaveView.waveMode
            if (mode == WaveMode.UP_DOWN) {
                // Each pass takes the duration set above, then the animator plays back in reverse,
                // endlessly, with WaveUpdateListener receiving every frame.
                voiceWaveView.valueAnimator.duration = voiceWaveView.duration
                voiceWaveView.valueAnimator.repeatMode = ValueAnimator.REVERSE
                voiceWaveView.valueAnimator.repeatCount = ValueAnimator.INFINITE
                voiceWaveView.valueAnimator.addUpdateListener(WaveUpdateListener(voiceWaveView))
                voiceWaveView.valueAnimator.start()
            } else if (mode == WaveMode.LEFT_RIGHT) {
                // In LEFT_RIGHT mode a runnable posted to the view's own handler drives the wave
                // instead of the animator.
                val runnable = WaveRunnable(voiceWaveView)
                voiceWaveView.waveHandler.post(runnable)
            }
        }
    }
}
