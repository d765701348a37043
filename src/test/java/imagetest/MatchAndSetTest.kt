/*
 * Pins two library behaviours. getMatchResultNamedGroup returns a MatchGroup with an inclusive
 * range, returns null for a group that did not take part, and accepts only a live Matcher.
 * MapEntrySet.contains decides by matchesEntry rather than by the stored elements.
 */
package imagetest

import collect.MapEntrySet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import regex.JDK8PlatformImplementations
import java.util.AbstractMap.SimpleEntry
import java.util.regex.Pattern

class MatchAndSetTest {

    @Test
    fun namedGroupHasInclusiveRangeAndAbsentGroupIsNull() {
        val matcher = Pattern.compile("(?<word>[a-z]+)|(?<num>\\d+)").matcher("12 abc")
        // Starting at index 3 skips "12", so "abc" is found at 3..5; Matcher.end would say 6,
        // which makes the range's end inclusive.
        matcher.find(3)
        val platform = JDK8PlatformImplementations()
        assertEquals(MatchGroup("abc", 3..5), platform.getMatchResultNamedGroup(matcher, "word"))
        // "num" is the other side of the alternation, so it did not take part in this match.
        assertNull(platform.getMatchResultNamedGroup(matcher, "num"))
        // Only a Matcher can answer by name.
        assertTrue(runCatching { platform.getMatchResultNamedGroup(matcher.toMatchResult(), "word") }.exceptionOrNull()
            is UnsupportedOperationException)
    }

    @Test
    fun containsAnswersByMatchesEntry() {
        val set = object : MapEntrySet<Map.Entry<String, Int>, String, Int>() {
            val items = mutableListOf<Map.Entry<String, Int>>()
            override val size get() = items.size
            override fun iterator() = items.iterator()
            override fun add(element: Map.Entry<String, Int>) = items.add(element)
            // Only key "a" with a positive value matches.
            override fun matchesEntry(entry: Map.Entry<String, Int>) = entry.key == "a" && entry.value > 0
        }
        set.add(SimpleEntry("b", 1))
        // ("a", 2) was never added yet is contained, and the added ("b", 1) is not, so contains
        // follows matchesEntry alone.
        assertTrue(set.contains(SimpleEntry("a", 2)))
        assertFalse(set.contains(SimpleEntry("b", 1)))
    }
}
