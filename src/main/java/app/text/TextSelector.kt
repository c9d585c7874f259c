/*
 * Holds the comparator used to sort the trie's match intervals.
 */
package app.text

import app.trie.Interval

/**
 * Chooses among the dictionary words the trie finds in a text: longest words first, from left to
 * right (AppHelper.toPinyin walks the intervals in this order).
 */
class TextSelector {

    /**
     * For example, intervals starting at 3 with sizes 4 and 2 sort the size-4 one first, and an
     * interval starting at 1 comes before both.
     */
    companion object {
        /**
         * Orders by start ascending; at the same start the longer interval comes first.
         */
        @JvmField
        val compareInterval: Comparator<Interval> = Comparator { o1, o2 ->
            if (o1.start == o2.start) o2.size().compareTo(o1.size()) else o1.start.compareTo(o2.start)
        }
    }
}
