/*
 * Player activity base that reads the music stream's maximum volume and the platform's maximum
 * screen brightness before the base onCreate runs, and splits each into six steps. setVolume
 * clamps into the stream range, and setBrightness sets a window-level override.
 */
package com.google.chuangke.base

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.CallSuper

abstract class PlayActivity : BaseActivity() {

    var maxVolume: Int = 0
    var volumeStep: Int = 0
    var maxBrightness = 255
    var brightnessStep: Int = 0

    var lockMode = 0

    @CallSuper
    final override fun onCreate(savedInstanceState: Bundle?) {
        maxVolume = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        maxBrightness = resources.getInteger(
            resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
        )
        // Integer division, e.g. a maximum of 15 gives a step of 2.
        volumeStep = maxVolume / 6
        brightnessStep = maxBrightness / 6
        super.onCreate(savedInstanceState)
    }

    fun setVolume(volume: Int) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Clamped to 0..max, so -3 becomes 0; flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.coerceAtLeast(0).coerceAtMost(maxVolume), 0)
    }

    fun setBrightness(brightness: Int) {
        val attributes = window.attributes
        // -1 hands control back to the system setting; other values map over 255 with zero or
        // negatives raised to 1, e.g. 128 gives about 0.5.
        attributes.screenBrightness = if (brightness == -1) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            (if (brightness > 0) brightness else 1) / 255f
        }
        window.attributes = attributes
    }

}
