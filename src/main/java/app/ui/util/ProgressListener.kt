/*
 * Single-method callback through which a task reports progress as a Float.
 */
package app.ui.util

interface ProgressListener {
    fun onProgress(progress: Float)
}
