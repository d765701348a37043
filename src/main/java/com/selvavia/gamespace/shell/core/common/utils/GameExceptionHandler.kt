/*
 * Replaces a game thread's uncaught-exception handler with one that records the crash, force-kills
 * the game package and then passes the exception to the handler that was installed before. The
 * wrapper is installed as soon as an instance is constructed. Both the crash path and the
 * companion's activity-failure path refresh the active game first, then read the session (and
 * entity) from QuerySDGHelper's maps, keyed by package name. The companion path only logs; it
 * neither kills the game nor chains to another handler.
 */
package com.selvavia.gamespace.shell.core.common.utils

import android.app.Application
import android.content.Context
import app.gamespace.CrashReport
import app.remote.AppManagerService
import com.gallavex.log.meta.MetaUtil
import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.DownloadEntity
import com.selvavia.shell.data.QuerySDGHelper

/**
 * 自定义异常捕获器，用来在游戏崩溃时上报
 */
class GameExceptionHandler(
    application: Application?,
    private val context: Context,
    private val packageName: String,
    private val gameThread: Thread
) {

    init {
        // This is read before the replacement so that reportCrash can chain to whatever handler
        // the thread had.
        val originalHandler = gameThread.uncaughtExceptionHandler
        gameThread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { thread, throwable ->
                reportCrash(originalHandler, application, thread, throwable)
            }
    }

    private fun reportCrash(
        originalHandler: Thread.UncaughtExceptionHandler?,
        application: Application?,
        t: Thread,
        e: Throwable
    ) {
        val app = App.instance
        // The refresh runs before sessionMap and entityMap are read for this package.
        QuerySDGHelper.reflashActiveGame(app, packageName)
        // A missing session is logged as an empty string.
        val session = QuerySDGHelper.sessionMap[packageName].orEmpty()
        val downloadEntity = QuerySDGHelper.entityMap[packageName]

        // APPLICATION_CREATE_FAILED is chosen only when no Application was supplied and the
        // context has no application context. Every other case is reported as GAME_CRASH_SELF.
        val crashReport = if (application == null) {
            if (context == null) {
                CrashReport(CrashReport.CrashType.APPLICATION_CREATE_FAILED, e)
            } else {
                if (context.applicationContext == null) {
                    CrashReport(CrashReport.CrashType.APPLICATION_CREATE_FAILED, e)
                } else {
                    CrashReport(CrashReport.CrashType.GAME_CRASH_SELF, e)
                }
            }
        } else {
            CrashReport(CrashReport.CrashType.GAME_CRASH_SELF, e)
        }

        // Without a download entity nothing is logged, but the kill and chaining below still
        // happen.
        downloadEntity?.let { entity ->
            LogUtils.logCrashGame(
                app,
                entity.id,
                entity.displayName,
                entity.gameType,
                session,
                crashReport.description,
                GameWindowHelper.gameSpaceVersion(),
                MetaUtil.getPhoneBit(),
                crashReport.type.reason
            )
        }

        // 杀掉闪退游戏
        AppManagerService(App.instance).killAppForce(packageName, 0)

        // The previous handler runs last, after logging and the forced kill.
        originalHandler?.uncaughtException(t, e)
    }

    companion object {
        /**
         * 手动记录 Activity 创建异常
         */
        fun handleGameActivityLaunchFailed(exception: Exception, downloadEntity: DownloadEntity) {
            // The entity is passed in directly rather than looked up in entityMap, so this path
            // always logs.
            val crashReport = CrashReport(CrashReport.CrashType.ACTIVITY_CREATE_FAILED, exception)
            val app = App.instance
            QuerySDGHelper.reflashActiveGame(app, downloadEntity.packageName)
            val session = QuerySDGHelper.sessionMap[downloadEntity.packageName].orEmpty()
            LogUtils.logCrashGame(
                app,
                downloadEntity.id,
                downloadEntity.displayName,
                downloadEntity.gameType,
                session,
                crashReport.description,
                GameWindowHelper.gameSpaceVersion(),
                MetaUtil.getPhoneBit(),
                crashReport.type.reason
            )
        }
    }

}
