/*
 * Performs process-wide startup in sequence: it publishes the application context, clears three
 * numbered directories under filesDir, calls AppHelper.initObjectBox, and builds a word trie from
 * the dictionary, storing the trie and a TextSelector in AppHelper. It then registers a
 * DefaultPlugin, sets the context on both Seq classes, calls Gojson.init, and on TV devices ties
 * playback to the process lifecycle. Later steps see the filesDir state and the AppHelper fields
 * left by earlier ones. The trie is an Aho-Corasick automaton: words are inserted as a tree, and
 * failure links are then added breadth-first.
 */
package com.google.chuangke

import android.annotation.SuppressLint
import android.content.Context
import app.doh.GojsonLogCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.dict.ContextDictionary
import app.doh.DohConfig
import app.media.AppUtils
import app.plugin.DefaultPlugin
import org.ahocorasick.trie.TrieConfig
import app.text.TextSelector
import app.text.WordSource
import app.trie.Trie
import app.trie.TrieNode
import app.util.AppHelper
import com.google.chuangke.inject.InjectionApplication
import com.google.chuangke.player.PlayerController
import com.google.chuangke.util.TvDeviceUtil
import go.Seq
import gojson.gojson.Gojson
import java.io.File
import java.util.Collections
import java.util.TreeSet
import java.util.concurrent.LinkedBlockingDeque

class MyApplication : InjectionApplication() {

    companion object{
        /**
         * This holds the application context rather than an Activity, and any read of it before
         * onCreate assigns it throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context= applicationContext
        // A failure while deleting these directories is only logged, so startup continues.
        try {
            val file = File(filesDir,"100")
            val file2 = File(filesDir,"850")
            val file3 = File(filesDir,"1050")
            file.deleteRecursively()
            file2.deleteRecursively()
            file3.deleteRecursively()
        }catch (e:Exception){
            e.printStackTrace()
        }

        // On failure, filesDir is deleted and initialization is retried once. A second failure
        // is not caught and aborts onCreate.
        try {
            AppHelper.initObjectBox(this)
        } catch (e: Exception) {
            filesDir.deleteRecursively()
            AppHelper.initObjectBox(this)
        }
        val selector = TextSelector()
        // Double-checked locking ensures that only one ContextDictionary is created if several
        // threads reach this point together.
        if (ContextDictionary.instance == null) {
            synchronized(ContextDictionary::class.java) {
                if (ContextDictionary.instance == null) {
                    ContextDictionary.instance = ContextDictionary(this)
                }
            }
        }
        val dictionary = ContextDictionary.instance
        var trie: Trie? = null
        // If there is no dictionary, AppHelper.dictionaries, trie and selector are all left
        // unassigned.
        val list: ArrayList<WordSource>? = if (dictionary != null) {
            arrayListOf<WordSource>(dictionary)
        } else {
            null
        }
        if (list != null) {
            AppHelper.dictionaries = Collections.unmodifiableList(list)
            // The TreeSet removes duplicates, so a word supplied by several sources is inserted
            // into the trie only once.
            val words = TreeSet<String>()
            val builtTrie = Trie(TrieConfig())
            for (source in list) {
                if (source != null && source.words() != null) {
                    words.addAll(source.words())
                }
            }
            // If there are no words, trie stays null, yet AppHelper.trie is still set to null and
            // the selector is still stored.
            if (words.size > 0) {
                val root = builtTrie.root
                // Insert every word, one node per character
                for (word in words) {
                    if (word != null && word.length != 0) {
                        var node = root
                        for (character in word.toCharArray()) {
                            var next = node.nextState(character, true)
                            // A missing transition creates a child one level deeper; inserting
                            // "ab" and then "ac" shares the 'a' node and adds two depth-2
                            // children.
                            if (next == null) {
                                next = TrieNode(node.depth + 1)
                                node.transitions[character] = next
                            }
                            node = next
                        }
                        // Emits is created lazily, so nodes that end no word keep it null.
                        if (node.emits == null) {
                            node.emits = TreeSet()
                        }
                        node.emits.add(word)
                    }
                }
                // Link failure nodes breadth-first and inherit their emitted words
                val deque = LinkedBlockingDeque<TrieNode>()
                // Depth-1 nodes fail to the root, and they are queued first so that each deeper
                // node finds its parent's failure link already set.
                for (child in root.transitions.values) {
                    child.failure = root
                    deque.add(child)
                }
                while (!deque.isEmpty()) {
                    val current = deque.remove()
                    for (character in current.transitions.keys) {
                        val target = current.nextState(character, false)
                        deque.add(target)
                        var failure = current.failure
                        // This walks up the failure chain until it finds a node that has a
                        // transition on character.
                        while (failure.nextState(character, false) == null) {
                            failure = failure.failure
                        }
                        target.failure = failure.nextState(character, false)
                        // With the words "he" and "she", "sh" fails to "h", so "she" fails to "he"
                        // and emits both words.
                        val emits: Collection<String> = target.failure.emits ?: Collections.emptyList()
                        for (emit in emits) {
                            if (target.emits == null) {
                                target.emits = TreeSet()
                            }
                            target.emits.add(emit)
                        }
                    }
                }
                trie = builtTrie
            }
            AppHelper.trie = trie
            AppHelper.selector = selector
        }
        val plugin = DefaultPlugin()
        val dohConfig = DohConfig.instance
        // The plugin is added to the shared DohConfig instance.
        dohConfig.plugins.add(plugin)
        Seq.setContext(this)
        go2.Seq.setContext(this)
        Gojson.init(GojsonLogCallback(16))
        val isTvDevice = TvDeviceUtil.isTvDevice(this)
        if (isTvDevice) {
            // ProcessLifecycleOwner start and stop follow the app as a whole, so playback pauses
            // once every activity has stopped and resumes when one starts again.
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        AppUtils.releaseAll()
                        super.onDestroy(owner)
                    }

                    override fun onStart(owner: LifecycleOwner) {
                        PlayerController.getInstance().play()
                        super.onStart(owner)
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        PlayerController.getInstance().pause()
                        super.onStop(owner)
                    }
                }
            )
        }
    }

}
