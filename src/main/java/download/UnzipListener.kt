/*
 * Declares the callbacks an unzip worker reports through: byte progress, each finished file, and
 * exactly one terminal outcome of failure, cancellation or success.
 */
package download

import com.selvavia.shell.data.DownloadEntity

interface UnzipListener {
    fun onUnzipProgress(
        entity: DownloadEntity,
        unzipPath: String,
        uncompressedSize: Long,
        unzipSize: Long,
    )

    fun onFileUnzipped(entity: DownloadEntity, unzipPath: String)
    fun onUnzipFailed(entity: DownloadEntity, e: Exception)
    fun onUnzipCancelled(entity: DownloadEntity)
    fun onUnzipSucceeded(entity: DownloadEntity)
}
