/*
 * Declares a mutable set base whose membership test is delegated to an abstract entry matcher.
 */
package collect

import kotlin.collections.AbstractMutableSet

abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    abstract fun matchesEntry(
        entry: Map.Entry<K, V>
    ): Boolean

    /**
     * Sealed against overriding, so every subclass answers contains solely through matchesEntry.
     */
    final override fun contains(element: E): Boolean {
        return matchesEntry(element)
    }
}
