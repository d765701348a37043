/*
 * Names each new thread with the prefix, an underscore and a counter starting at 0, so prefix io
 * gives io_0, then io_1.
 */
package threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(threadNamePrefix: String) : ThreadFactory {

    private val nameFormat = "${threadNamePrefix}_%d"

    private val threadCounter = AtomicInteger(0)

    override fun newThread(r: Runnable?): Thread {
        val thread = Thread(r)
        // getAndIncrement is atomic, so concurrent calls never get the same number.
        thread.name = String.format(nameFormat, threadCounter.getAndIncrement())
        return thread
    }
}
