/*
 * Runs on its own thread to extract a downloaded archive, keeping only entries ending in obb or
 * apk. run first reads the entity's file path, sums the entries' declared sizes, and asks
 * StorageUtils whether that much space is available. It then writes obb entries under an external
 * storage directory and apk entries beside the archive, reporting byte progress to the listener as
 * it goes. Files already present with matching length are counted without rewriting, and another
 * thread can stop extraction by setting isCancelled.
 */
package download

import android.os.Build
import app.remote.AppManagerService
import app.ui.util.StorageUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.DownloadEntity
import h5.debounce
import h5.substringAfterDot
import h5.throwIf
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

class UnzipThread(
    private var entity: DownloadEntity,
    private var listener: UnzipListener
) :
    Thread() {

    /**
     * Set from another thread; read only after each buffer read, so cancellation takes effect
     * within one buffer of data.
     */
    @Volatile
    var isCancelled = false

    companion object {
        private const val OBB_EXTENSION = "obb"
        private const val APK_EXTENSION = "apk"
        /**
         * 1024 shifted left by 10 gives 1,048,576 bytes per read.
         */
        private const val BUFFER_SIZE = 1024 shl 10
    }

    /**
     * Sums the ZipEntry sizes of every entry, including skipped ones, so the total can exceed the
     * bytes actually written; an entry of unknown size contributes -1.
     */
    fun getUncompressedSize(path: String): Long {
        var uncompressedSize = 0L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ZipFile(File(path)).use {
                for (entry in it.entries().iterator()) uncompressedSize += entry.size
            }
        } else {
            val zipFile = ZipFile(File(path))
            for (entry in zipFile.entries().iterator()) {
                uncompressedSize += entry.size
            }
            zipFile.close()
        }
        return uncompressedSize
    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved first; the trailing
     * separator keeps base /data/a from accepting /data/ab.
     */
    private fun isInsideDirectory(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    /**
     * Treats a file as complete when its length equals the expected size, without checking its
     * content.
     */
    fun isAlreadyUnzipped(unzipPath: String, uncompressedSize: Long): Boolean {
        val file = File(unzipPath)
        return file.exists() && file.length() == uncompressedSize
    }

    override fun run() {
        super.run()
        var path = ""
        try {
            path = entity.filePath
        } catch (e: Exception) {
            listener.onUnzipFailed(entity, e)
            return
        }
        var uncompressedSize = 0L
        try {
            uncompressedSize = getUncompressedSize(path)
        } catch (e: Exception) {
            listener.onUnzipFailed(entity, e)
            return
        }
        var unzipSize = 0L
        try {
            // A null or empty result means there is enough space; anything else ends the run as
            // cancelled before any file is touched.
            val check = StorageUtils.checkStorageSpace(App.instance, uncompressedSize)
            if (!check.isNullOrEmpty()) {
                listener.onUnzipCancelled(entity)
                return
            }

            val archive = File(path)
            ZipFile(archive).use { zip ->

                for (entry in zip.entries().iterator().asSequence()) {

                    var destFile: File
                    // Only the text after the dot is compared, so entries with any other ending
                    // fall through to the continue below.
                    if (entry.name.substringAfterDot() == OBB_EXTENSION) {
                        val obbBaseDir = AppManagerService.getExternalStorageDirectory(0)
                        destFile = File(
                            obbBaseDir
                                .absolutePath + File.separator + entry.name
                        )
                        // Rejects entry names whose resolved path escapes the obb base directory.
                        throwIf(
                            "unzip entry path outside target folder",
                            !isInsideDirectory(obbBaseDir, destFile)
                        )
                    } else if (entry.name.substringAfterDot() == APK_EXTENSION) {
                        val apkName = "base.$APK_EXTENSION"
                        // Every apk entry maps to the same base.apk next to the archive, so a
                        // later apk entry replaces an earlier one.
                        destFile = File(archive.parentFile.absolutePath + File.separator + apkName)
                    } else {
                        continue
                    }
                    if (entry.isDirectory) {
                        if (!destFile.exists()) {
                            throwIf("unzip create file path failure", !destFile.mkdirs())
                        }
                        continue
                    }
                    if (!destFile.parentFile.exists()) {
                        throwIf("unzip create file path failure", !destFile.parentFile.mkdirs())
                    }
                    // An existing file whose length already equals the entry size is skipped but
                    // still added to unzipSize, so resumed runs reach the same total.
                    if (!destFile.exists()) {
                        throwIf("unzip create file failure", !destFile.createNewFile())
                    } else if (destFile.length() == entry.size) {
                        unzipSize += entry.size
                        listener.onUnzipProgress(entity, destFile.path, uncompressedSize, unzipSize)
                        listener.onFileUnzipped(entity, destFile.path)
                        continue
                    } else {
                        throwIf("unzip delete existing file failure", !destFile.delete())
                        throwIf("unzip create file failure", !destFile.createNewFile())
                    }

                    zip.getInputStream(entry).use { inputStream ->
                        FileOutputStream(destFile).use { outputStream ->
                            val buffer = ByteArray(BUFFER_SIZE)
                            // The read happens before the cancel check, so the last chunk written
                            // before cancelling is already counted in unzipSize.
                            var count = inputStream.read(buffer)
                            while (count >= 0) {
                                outputStream.write(buffer, 0, count)
                                unzipSize += count.toLong()
                                count = inputStream.read(buffer)
                                if (isCancelled) {
                                    listener.onUnzipCancelled(entity)
                                    // Returns from run itself, closing both streams through use,
                                    // and leaves the partly written file and no success callback.
                                    return
                                }
                                // Progress for streamed bytes goes through debounce with a 500 ms
                                // interval rather than once per buffer.
                                debounce(-1, 500L) {
                                    listener.onUnzipProgress(
                                        entity,
                                        destFile.path,
                                        uncompressedSize,
                                        unzipSize
                                    )
                                }
                            }
                        }
                    }
                    listener.onFileUnzipped(entity, destFile.path)
                }
            }
            // Reached only after every entry was handled without an exception or a cancel.
            listener.onUnzipSucceeded(entity)
        } catch (e: Exception) {
            // Any exception from the space check, file creation, the throwIf checks or stream I/O
            // becomes a single failure callback.
            listener.onUnzipFailed(entity, e)
        }

    }
}
