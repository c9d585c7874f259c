/*
 * Holds elements through weak references, so being in the list never keeps an element alive.
 * Cleared references stay in refs until the size getter or clear drops them. Iteration skips them
 * by looking ahead to the next live referent. contains and remove compare by equals against each
 * live referent.
 */
package app.cache

import java.lang.ref.WeakReference

class WeakRefList<T> : AbstractMutableCollection<T>() {
    /**
     * Backing list; it may still hold references whose referents were already collected.
     */
    val refs = ArrayList<WeakReference<T>>()

    override fun add(element: T): Boolean = refs.add(WeakReference(element))

    override fun clear() {
        refs.clear()
    }

    override fun contains(element: T): Boolean {
        // A null element never matches, because a cleared reference also yields null from get.
        if (element == null) return false
        refs.forEach {
            if (element == it.get()) {
                return true
            }
        }
        return false
    }

    override fun iterator(): MutableIterator<T> = WeakRefIterator(refs.iterator())

    override fun remove(element: T): Boolean {
        (element ?: return false)
        refs.forEachIndexed { index, ref ->
            val bound = ref.get()
            if (element == bound) {
                // Only the first equal live referent is removed; returning straight after removeAt
                // keeps the loop from running over the shifted list.
                refs.removeAt(index)
                return true
            }
        }
        return false
    }

    /*
       Drops references whose referents were garbage-collected, then counts the rest
     */
    override val size: Int
        get() {
            // Walks an array snapshot so that removing from refs inside the loop does not disturb
            // the iteration.
            for (r in refs.toTypedArray()) {
                if (null == r.get()) {
                    refs.remove(r)
                }
            }
            return refs.size
        }

    class WeakRefIterator<T>(val source: MutableIterator<WeakReference<T>>) :
        MutableIterator<T> {
        /**
         * Live referent found by hasNext but not yet returned; the strong reference keeps it from
         * being collected between hasNext and next.
         */
        var pending: T? = null

        override fun hasNext(): Boolean {
            if (null != pending) return true
            while (source.hasNext()) {
                val element = source.next().get()
                if (null != element) {
                    pending = element
                    break
                }
            }
            return null != pending
        }

        override fun next(): T {
            val fetched = pending
            pending = null
            var element = fetched
            // When hasNext was not called first, this skips cleared references itself; if the
            // source runs out, source.next throws.
            while (null == element) {
                element = source.next().get()
            }
            return element
        }

        override fun remove() {
            source.remove()
        }
    }
}
