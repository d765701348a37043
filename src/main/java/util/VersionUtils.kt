package util

/**
 * Compares dotted versions part by part as numbers ("1.10.0" > "1.9"); a missing part counts as 0
 * and only the leading digits of a part count ("2-beta" is 2). Returns -1, 0 or 1.
 */
object VersionUtils {
    @JvmStatic
    fun compareVersion(v1: String, v2: String): Int {
        val parts1 = v1.split('.')
        val parts2 = v2.split('.')
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val diff = part(parts1.getOrNull(i)).compareTo(part(parts2.getOrNull(i)))
            if (diff != 0) return diff.coerceIn(-1, 1)
        }
        return 0
    }

    /**
     * At most 18 digits always fit a Long, so toLongOrNull cannot overflow. An empty part, as in
     * "1..2", counts as 0.
     */
    private fun part(s: String?): Long =
        s?.trim()?.takeWhile { it.isDigit() }?.take(18)?.toLongOrNull() ?: 0L
}
