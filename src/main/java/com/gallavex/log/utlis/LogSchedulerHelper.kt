/*
 * Runs a repeating callback per event name, with delays of 5 to 300 seconds that then stay at 300.
 * Restarting an event disposes its old loop, and a late timer or a changed in-game flag ends the
 * loop without calling back.
 */
package com.gallavex.log.utlis

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import threads.ThreadPools
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object LogSchedulerHelper {

  const val SCHEDULER_TIME_NOT_VALID_PROCESS = -1000L
  private const val SCHEDULER_TIME_NOT_VALID_PERIOD = -999L

  class SchedulerInfo(val disposable: Disposable? = null, val isExecInGame: Boolean = false)

  /**
   * Entries are never removed, so a restart still sees the last in-game flag.
   */
  private var mLogSchedulerHashMap: HashMap<String, SchedulerInfo> = HashMap()

  fun logFixSeqScheduler(
    event: String, execInGame: Boolean = false, closure: (time: Long) -> Unit
  ) {
    val schedulerInfo = mLogSchedulerHashMap[event]
    var disposable = schedulerInfo?.disposable
    disposable?.dispose()
    val arr = arrayOf<Long>(5L, 10L, 15L, 30L, 60L, 120L, 180L, 300L)
    var arrIndex = 0
    var time = arr[arrIndex]
    val loopSubject = PublishSubject.create<Long>()
    /**
     * switchMap drops a pending timer when a new delay arrives.
     */
    disposable = loopSubject.switchMap { time ->
      val playSystemTimeNow = System.nanoTime()
      val sch = Observable.timer(time, TimeUnit.SECONDS).flatMap {
        // the timer fired late (e.g. the device slept), so the period is no longer valid
        val dislocationTime = abs(System.nanoTime() - playSystemTimeNow)
        // Whole seconds, truncated: a 5 s timer measured at 5.9 s passes, but at 6.1 s it ends the
        // loop.
        if (TimeUnit.SECONDS.convert(dislocationTime, TimeUnit.NANOSECONDS) != time) {
          return@flatMap Observable.just(SCHEDULER_TIME_NOT_VALID_PERIOD)
        }
        // schedulerInfo is the entry from before this call, and none means no flag check.
        if (schedulerInfo == null || schedulerInfo.isExecInGame == execInGame) {
          Observable.just(it)
        } else {
          Observable.just(SCHEDULER_TIME_NOT_VALID_PROCESS)
        }
      }.subscribeOn(Schedulers.io())
      return@switchMap sch
    }.observeOn(Schedulers.from(ThreadPools.executor()))
      .subscribe({
        if (it == SCHEDULER_TIME_NOT_VALID_PERIOD || it == SCHEDULER_TIME_NOT_VALID_PROCESS) {
          disposable?.dispose()
        } else {
          // time is the delay just waited.
          closure.invoke(time)
          if (arrIndex < arr.size) {
            arrIndex++
          }
          // From index 7 the increment gives 8, which is reset to 7, so delays stay at 300 s.
          if (arrIndex >= arr.size) arrIndex = arr.size - 1
          time = arr[arrIndex]
          loopSubject.onNext(time)
        }
      }, {
        it.printStackTrace()
      })
    /**
     * Starts the first 5 s timer.
     */
    loopSubject.onNext(time)
    mLogSchedulerHashMap[event] = SchedulerInfo(disposable, execInGame)
  }

  fun isSchedulerIsRunning(event: String): Boolean {
    val disposable = mLogSchedulerHashMap[event]?.disposable
    return disposable != null && !disposable.isDisposed
  }

  fun logCancelScheduler(event: String) {
    mLogSchedulerHashMap[event]?.disposable?.dispose()
  }

  /**
   * Disposes every loop but keeps the entries.
   */
  fun removeAllScheduler() {
    mLogSchedulerHashMap.values.forEach {
      if (it.disposable == null) return@forEach
      it.disposable.dispose()
    }
  }
}
