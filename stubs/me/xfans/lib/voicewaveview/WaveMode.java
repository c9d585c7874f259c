// Stands in for the VoiceWaveView widget library's WaveMode (no served artefact): how the bars move.
package me.xfans.lib.voicewaveview;

public enum WaveMode {
    /** every bar grows and shrinks together */
    UP_DOWN,
    /** the bar pattern scrolls sideways */
    LEFT_RIGHT
}
