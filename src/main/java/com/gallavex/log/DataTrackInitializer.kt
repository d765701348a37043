package com.gallavex.log

import android.app.Application
import android.content.Context

import app.gamespace.DataTrackModule

import com.gallavex.log.meta.MetaUtil

import g2.a_2

import pc.y_2

/**
 * Supplies the Initializer dependencies from y_2.F() and builds DataTrackModule once MetaUtil has
 * an application context.
 */
class DataTrackInitializer : a_2<DataTrackModule> {
    override fun a(): List<Class<out a_2<*>>> {
        return y_2.F()
    }

    override fun b(context: Context): DataTrackModule {
        // This must run before any MetaUtil getter, since those return "", "unknown" or skip
        // building Meta while application is null.
        MetaUtil.application = context.applicationContext as Application
        return DataTrackModule(context)
    }
}
