package regex

import java.util.regex.MatchResult
import java.util.regex.Matcher

internal open class JvmMatchResult : cd.a_2() {

    override fun b(): qd.f_2 {
        return rd.a_2()
    }

    override fun c(matchResult: MatchResult, name: String): xd.j_2? {
        // Named groups can only be read through a Matcher, so any other MatchResult fails here
        // instead of returning null.
        val matcher = matchResult as? Matcher
            ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
        // Matcher.end is exclusive, the range end is inclusive
        val range =
            sd.k_2(matcher.start(name), matcher.end(name) - 1)
        // A negative start means the group took no part in the match
        if (range.c().toInt() < 0) return null
        // The range is inclusive. For example, a group matching "ab" at index 3 has Matcher end 5,
        // which gives the range 3 to 4.
        return xd.j_2(matcher.group(name), range)
    }
}
