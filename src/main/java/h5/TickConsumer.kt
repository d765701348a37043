/*
 * Keeps a running time: each accepted item, whatever its value, adds period before block receives
 * the new total.
 */
package h5

import io.reactivex.functions.Consumer

// 每次触发时将时间累加一个周期，并回调累加后的时间
class TickConsumer<T>(
    private var time: Long,
    private val period: Long,
    private val block: (Long) -> Unit
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        tick(value as Long?)
    }

    fun tick(value: Long?) {
        time += period
        block.invoke(time)
    }
}
