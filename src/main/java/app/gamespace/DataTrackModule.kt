package app.gamespace

import android.content.Context

/**
 * The data-track component that DataTrackInitializer hands to androidx.startup once MetaUtil holds
 * the application; startup keeps it, so the set-up runs once per process.
 */
class DataTrackModule(context: Context) {
    /**
     * Prefers the application context so a long-lived module does not hold an activity.
     */
    val context: Context = context.applicationContext ?: context
}
