/*
 * Builds the pinyin code tables for 7000 CJK characters once, when the object is first used. It
 * asks pinyin4j for each character's first reading and maps that reading to a syllable index. The
 * second range uses encode as well.
 */
package app.pinyindata

import app.pinyindata.PinyinSyllables
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Pinyin codes of the first 7000 characters from '一' (U+4E00), filled from pinyin4j's first
 * reading of each character. A code is the index of the syllable in PinyinSyllables.SYLLABLES (0 = no pinyin): its
 * low 8 bits are in pinyinCodes, its ninth bit in the pinyinPadding bitmap (one bit a character).
 */
object PinyinTable {

    /**
     * Declared before table so it is already set when table's initializer calls encode, because
     * property initializers run in order.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * Padding bitmap and code table of count characters from '一' + first.
     */
    @JvmStatic
    fun encode(first: Int, count: Int): Array<ByteArray> {
        val padding = ByteArray((count + 7) / 8)
        val codes = ByteArray(count)
        for (i in 0 until count) {
            val readings = PinyinHelper.toHanyuPinyinStringArray(('一'.code + first + i).toChar(), format)
            val syllable = readings?.firstOrNull()?.filter { it in 'A'..'Z' } ?: continue
            // binarySearch needs SYLLABLES in natural String order. A miss gives a negative
            // result, which is skipped below along with index 0, so that character keeps code 0.
            val code = PinyinSyllables.SYLLABLES.binarySearch(syllable)
            if (code <= 0) continue
            codes[i] = code.toByte()
            // For example, code 300 stores byte 44 (300 - 256) and sets bit i % 8 of padding[i /
            // 8]; for i = 10 that is mask 4 in byte 1.
            if (code > 0xff) {
                padding[i / 8] = (padding[i / 8].toInt() or PinyinSyllables.BIT_MASKS[i % 8].toInt()).toByte()
            }
        }
        return arrayOf(padding, codes)
    }

    private val table = encode(0, 7000)

    @JvmField
    val pinyinPadding: ByteArray = table[0]

    @JvmField
    val pinyinCodes: ByteArray = table[1]
}
