package app.ui.util

import android.content.Context

/**
 * Free-space checks before writing large files.
 */
object StorageUtils {

    /**
     * Null when the app's storage has room for [size] bytes, otherwise a message saying how much is
     * missing.
     */
    @JvmStatic
    fun checkStorageSpace(context: Context, size: Long): String? {
        // Only the internal files volume is checked; a size of 0 or less always passes.
        val available = context.filesDir.usableSpace
        return if (available >= size) null
        else "not enough storage: $size bytes needed, $available available"
    }
}
