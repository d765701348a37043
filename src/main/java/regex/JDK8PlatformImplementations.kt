package regex

import java.util.concurrent.ThreadLocalRandom
import java.util.regex.MatchResult
import java.util.regex.Matcher
import kotlin.random.Random
import kotlin.random.asKotlinRandom

internal open class JDK8PlatformImplementations : PlatformImplementations() {

    /**
     * ThreadLocalRandom.current() belongs to the calling thread, so the returned Random shouldn't
     * be handed to other threads.
     */
    override fun defaultPlatformRandom(): Random {
        return ThreadLocalRandom.current().asKotlinRandom()
    }

    /**
     * Matcher throws IllegalArgumentException when the pattern has no group of that name; it isn't
     * caught here.
     */
    override fun getMatchResultNamedGroup(matchResult: MatchResult, name: String): MatchGroup? {
        // Named groups can only be read through a Matcher, so any other MatchResult fails here
        // instead of returning null.
        val matcher = matchResult as? Matcher
            ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
        // Matcher.end is exclusive, the range end is inclusive
        val range =
            IntRange(matcher.start(name), matcher.end(name) - 1)
        // A negative start means the group took no part in the match
        if (range.first < 0) return null
        // The range is inclusive. For example, a group matching "ab" at index 3 has Matcher end 5,
        // which gives the range 3 to 4.
        return MatchGroup(matcher.group(name), range)
    }
}
