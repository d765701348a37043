package threads

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The process's thread pools. Each is created on first use; idle threads end after a minute, so
 * an idle process keeps none of them alive.
 */
object ThreadPools {

    private const val KEEP_ALIVE_SECONDS = 60L

    /**
     * At least 2, so a single-core device still gets 4 executor threads and 2 shared threads.
     */
    private val cpuCount = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)

    /**
     * Background work such as log uploads and adapter hand-offs: up to cpuCount * 2 threads, the
     * rest queued in order.
     */
    private val executor: ExecutorService by lazy {
        // Core size equals max size, so with the unbounded queue the pool never grows past
        // cpuCount * 2. allowCoreThreadTimeOut lets even these threads end when idle.
        ThreadPoolExecutor(
            cpuCount * 2, cpuCount * 2, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            LinkedBlockingQueue(), NamedThreadFactory("executor")
        ).apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * Long or blocking tasks: each one that finds no idle thread gets a thread of its own, so it
     * never waits behind another.
     */
    private val dedicated: ExecutorService by lazy {
        // With no core threads and a SynchronousQueue, a task either takes an idle thread or
        // starts a new one. The thread count has no bound.
        ThreadPoolExecutor(
            0, Int.MAX_VALUE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            SynchronousQueue(), NamedThreadFactory("dedicated")
        )
    }

    /**
     * Short tasks that may wait their turn: cpuCount threads shared by all callers.
     */
    private val shared: ExecutorService by lazy {
        ThreadPoolExecutor(
            cpuCount, cpuCount, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            LinkedBlockingQueue(), NamedThreadFactory("shared")
        ).apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * Delayed tasks, run one at a time in the order they fall due.
     */
    private val scheduler: ScheduledExecutorService by lazy {
        ScheduledThreadPoolExecutor(1, NamedThreadFactory("scheduler")).apply {
            // allowCoreThreadTimeOut(true) throws unless the keep-alive time is above zero, so it
            // is set first.
            setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
            // Cancelled tasks leave the queue at once instead of waiting out their delay.
            removeOnCancelPolicy = true
        }
    }

    fun executor(): ExecutorService = executor

    fun dedicated(): ExecutorService = dedicated

    fun shared(): ExecutorService = shared

    fun scheduler(): ScheduledExecutorService = scheduler
}
