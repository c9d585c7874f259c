/*
 * Holds the second 7000-character range; calling PinyinTable.encode also initializes PinyinTable,
 * which builds its first range.
 */
package app.pinyindata

import app.pinyindata.PinyinTable

/**
 * Pinyin codes of the characters '一' + 7000 to '一' + 13999, laid out as in PinyinTable.
 */
object PinyinTableSecondPart {

    private val table = PinyinTable.encode(7000, 7000)

    @JvmField
    val pinyinPadding: ByteArray = table[0]

    @JvmField
    val pinyinCodes: ByteArray = table[1]
}
