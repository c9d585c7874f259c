package com.google.chuangke.util

/**
 * Number formatting for time texts.
 */
object FormatUtils {

    /** Two digits at least: 7 gives "07", 12 gives "12". */
    @JvmStatic
    fun padZero(value: Int): String = if (value < 10) "0$value" else value.toString()
}
