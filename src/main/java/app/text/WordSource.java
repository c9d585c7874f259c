package app.text;

import java.util.Set;

/**
 * A dictionary of words with their pinyin, for the words whose reading differs from the reading
 * of their characters one by one.
 */
public interface WordSource {

    /** The words this dictionary holds, or null. */
    Set<String> words();

    /** The pinyin of each character of a word that words() holds. */
    String[] pinyinOf(String word);
}
