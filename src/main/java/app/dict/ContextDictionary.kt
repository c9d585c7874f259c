/*
 * Reads a word-to-pinyin table once, in the constructor, from a bundled asset. It then answers
 * WordSource queries from that table: words() gives the keys and pinyinOf looks up one word.
 */
package app.dict

import android.content.Context
import app.text.WordSource

/**
 * Word dictionary read from the app's asset "cncity.txt" (place names), one word a line followed
 * by the pinyin of each of its characters, separated by blanks, e.g. "重庆 CHONG QING". Without the
 * asset it holds no words, and pinyin is then taken character by character.
 */
class ContextDictionary(context: Context) : WordSource {

    private val mapping = HashMap<String, Array<String>>()

    init {
        try {
            context.assets.open("cncity.txt").bufferedReader().useLines { lines ->
                for (line in lines) {
                    val parts = line.trim().split(Regex("\\s+"))
                    // A line is kept only when the word has one syllable per character. For
                    // example, "重庆 CHONG QING" splits into 3 parts with a 2-character word, and 2
                    // == 3 - 1 passes. A blank line trims and splits to one part, so it is
                    // skipped.
                    if (parts.size > 1 && parts[0].length == parts.size - 1) {
                        // Syllables are stored upper-cased. A word that appears twice keeps the
                        // syllables of its later line.
                        mapping[parts[0]] = parts.drop(1).map { it.uppercase() }.toTypedArray()
                    }
                }
            }
        } catch (e: java.io.IOException) {
        }
    }

    override fun words(): Set<String> = mapping.keys

    /**
     * An unknown word gives an empty array, never null.
     */
    override fun pinyinOf(word: String): Array<String> = mapping[word] ?: arrayOf()

    companion object {
        @JvmField
        var instance: ContextDictionary? = null
    }
}
