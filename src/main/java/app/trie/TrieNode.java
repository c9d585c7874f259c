package app.trie;

import java.util.HashMap;
import java.util.TreeSet;

public final class TrieNode {
    public final int depth;
    public final HashMap<Character, TrieNode> transitions; // character -> child node
    public TrieNode failure;
    public TreeSet<String> emits;
    public final TrieNode root; // the node itself at depth 0, otherwise null

    public TrieNode(final int depth) {
        this.transitions = new HashMap();
        this.failure = null;
        this.emits = null;
        this.depth = depth;
        // Only a depth-0 node refers to itself here, so the self-fallback in nextState applies to
        // the root alone.
        this.root = (depth == 0) ? this : null;
    }

    public TrieNode() {
        this(0);
    }

    // Without a matching transition the root node stays on itself unless ignoreRoot is set.
    public final TrieNode nextState(Character c, boolean ignoreRoot) {
        TrieNode out = this.transitions.get(c);
        // A non-root node returns null when it has no transition, so the caller must handle null
        // or follow failure links.
        if (!ignoreRoot && this.root != null && out == null)
            out = this.root;
        return out;
    }
}
