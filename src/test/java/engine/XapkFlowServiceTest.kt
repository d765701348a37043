/*
 * Drives XapkFlowService through its install flow and records the keyed messages that registered
 * senders receive. Each test builds an xapk zip under the cache's dl directory and passes a
 * DownloadEntity, as JSON, to installXapkFlow. The success test expects key 2 progress to end at
 * 1, keys 1000 and 1001 to appear, and a final 1004 that carries the entity id. It also expects
 * the apk to be unpacked as base.apk beside the archive and the obb to land under user 0's
 * external storage. The failure test expects 1003 with the id and silence for a sender that was
 * unregistered.
 */
package engine

import app.remote.AppManagerService
import app.remote.XapkFlowService
import app.ui.util.GsonUtils
import com.selvavia.shell.data.DownloadEntity
import message.MessageSender
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class XapkFlowServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every (key, json) pair goes into a blocking queue, so the flow may deliver from another
     * thread while the test blocks on the queue.
     */
    class Recorder : MessageSender.Stub() {
        val got = LinkedBlockingQueue<Pair<Int, String>>()
        override fun onMessageReceive(key: Int, json: String) {
            got.add(key to json)
        }

        /** Messages up to and including the first with one of the end keys. */
        fun until(vararg end: Int): List<Pair<Int, String>> {
            val list = ArrayList<Pair<Int, String>>()
            while (true) {
                // Each poll waits up to 10 seconds; on timeout the list so far is returned, so a
                // missing end key shows up as a failed assertion rather than a hang.
                val m = got.poll(10, TimeUnit.SECONDS) ?: return list
                list.add(m)
                // For example, until(1004, 1003) stops at whichever of the two keys arrives first.
                if (m.first in end) return list
            }
        }
    }

    private fun xapk(name: String, entries: Map<String, ByteArray>): File {
        // The flow writes base.apk into the archive's own directory, where the tests read it back;
        // mkdirs covers nested names such as "bad/bad.xapk".
        val file = File(app.cacheDir, "dl/$name").apply { parentFile!!.mkdirs() }
        ZipOutputStream(file.outputStream()).use { zip ->
            for ((entry, bytes) in entries) {
                zip.putNextEntry(ZipEntry(entry)); zip.write(bytes); zip.closeEntry()
            }
        }
        return file
    }

    /**
     * The id is echoed in the final message's JSON, and filePath tells the flow which archive to
     * open; packageName is fixed for every entity.
     */
    private fun entity(id: String, file: File) =
        GsonUtils.toJson(DownloadEntity(id = id, packageName = "com.game.q", filePath = file.path))

    @Test
    fun registeredSenderHearsCopyUnzipAndSuccess() {
        // The 300000 bytes repeat the values 0 to 250, so a truncated or reordered copy fails
        // contentEquals.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        val obb = "Android/obb/org.sample.quest/main.330.org.sample.quest.obb"
        val file = xapk("q.xapk", mapOf("org.sample.quest.apk" to apk, obb to "obb".toByteArray(),
            "manifest.json" to "{}".toByteArray()))
        val flow = XapkFlowService()
        val sender = Recorder()
        val late = Recorder()
        flow.registerSender(sender)
        // a client that registers another sender while messages go out
        flow.registerSender(object : MessageSender.Stub() {
            // The sender registers late on every message it gets, so registration happens during
            // delivery. The test needs delivery to sender to go on, and late to still hear the
            // final 1004.
            override fun onMessageReceive(key: Int, json: String) = flow.registerSender(late)
        })
        flow.installXapkFlow(entity("g7", file))
        val messages = sender.until(1004, 1003)
        val keys = messages.map { it.first }
        // The last key-2 message, read as a float, must be 1.
        assertEquals(1f, messages.last { it.first == 2 }.second.toFloat())
        assertTrue(keys.toString(), keys.containsAll(listOf(1000, 1001)))
        // The final message must be 1004, and its id must be the entity's "g7".
        assertEquals(1004 to "g7", messages.last().first to JSONObject(messages.last().second).getString("id"))
        assertTrue(apk.contentEquals(File(file.parentFile, "base.apk").readBytes()))
        // The obb entry's path is recreated relative to external storage for user 0.
        assertEquals("obb", File(AppManagerService.getExternalStorageDirectory(0), obb).readText())
        // Even though late was registered only after messages started, it must still receive the
        // terminal 1004.
        assertEquals(1004, late.until(1004, 1003).last().first)
    }

    @Test
    fun failureAndUnregister() {
        val flow = XapkFlowService()
        val sender = Recorder()
        val gone = Recorder()
        flow.registerSender(sender)
        flow.registerSender(gone)
        // gone is removed before any flow runs, so its queue must stay empty through both failures
        // below.
        flow.unregisterSender(gone)
        // base.apk beside the archive is a directory that cannot be replaced, so the unzip fails
        val bad = xapk("bad/bad.xapk", mapOf("game.apk" to "apk".toByteArray()))
        // The keep file makes base.apk a non-empty directory in the archive's folder.
        File(bad.parentFile, "base.apk/keep").apply { parentFile!!.mkdirs(); writeText("x") }
        flow.installXapkFlow(entity("g8", bad))
        val last = sender.until(1004, 1003).last()
        assertEquals(1003 to "g8", last.first to JSONObject(last.second).getString("id"))
        // an archive that cannot be read fails too
        flow.installXapkFlow(entity("g9", File(app.cacheDir, "dl/broken.xapk").apply { writeText("no zip") }))
        val broken = sender.until(1004, 1003).last()
        assertEquals(1003 to "g9", broken.first to JSONObject(broken.second).getString("id"))
        assertTrue(gone.got.isEmpty())
    }
}
