/*
 * Builds the tables for 20902 - 14000 = 6902 characters once, on first access to the object, and
 * exposes the two arrays that encode returns.
 */
package com.google.chuangke.base

import app.pinyindata.PinyinTable

/**
 * Pinyin codes of the characters from '一' + 14000 to '龥', laid out as in PinyinTable.
 */
object PinyinCodes {

    private val table = PinyinTable.encode(14000, '龥'.code - '一'.code + 1 - 14000)

    @JvmField
    val pinyinPadding: ByteArray = table[0]

    @JvmField
    val pinyinCodes: ByteArray = table[1]
}
