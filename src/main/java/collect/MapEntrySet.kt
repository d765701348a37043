package collect

import pc.h_2

abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : h_2<E>() {
    abstract fun matchesEntry(
        entry: Map.Entry<K, V>
    ): Boolean

    /**
     * Membership is decided only by matchesEntry, which subclasses must define.
     */
    final override fun contains(element: E): Boolean {
        return matchesEntry(element)
    }
}
