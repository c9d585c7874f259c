/*
 * Holds a trie's configuration together with a fresh depth-0 root node, created in the
 * constructor.
 */
package app.trie;

import org.ahocorasick.trie.TrieConfig;

public final class Trie {
    public final TrieNode root;

    public Trie(final TrieConfig cfg) {
        this.config = cfg;
        this.root = new TrieNode();
    }

    public final TrieConfig config;
}
