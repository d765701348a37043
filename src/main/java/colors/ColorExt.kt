package colors

/**
 * The same colour with its alpha channel replaced; alpha runs from 0 (transparent) to 255 and is
 * clamped to that range, so 0xFF112233.withAlpha(1) gives 0x01112233.
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)
