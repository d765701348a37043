package regex

import java.util.regex.MatchResult
import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Platform services for a runtime without named regex groups; the JVM's own version is
 * JDK8PlatformImplementations, which overrides both.
 */
internal open class PlatformImplementations {

    /** The default source of random numbers on this platform. */
    open fun defaultPlatformRandom(): Random = java.util.Random().asKotlinRandom()

    /** Reads a named group of [matchResult]; a platform without named groups can't. */
    open fun getMatchResultNamedGroup(matchResult: MatchResult, name: String): MatchGroup? {
        // The base always throws, the same exception the JDK8 subclass uses for a non-Matcher
        // result.
        throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    }
}
