package com.gallavex.log

import android.app.Application
import android.content.Context

import app.gamespace.DataTrackModule

import com.gallavex.log.meta.MetaUtil

import androidx.startup.Initializer

/**
 * Depends on no other initializer, and builds DataTrackModule once MetaUtil has an application
 * context.
 */
class DataTrackInitializer : Initializer<DataTrackModule> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): DataTrackModule {
        // This must run before any MetaUtil getter, since those return "", "unknown" or skip
        // building Meta while application is null.
        MetaUtil.application = context.applicationContext as Application
        return DataTrackModule(context)
    }
}
