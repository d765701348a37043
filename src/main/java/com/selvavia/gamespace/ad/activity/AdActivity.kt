/*
 * An otherwise empty activity: on creation it passes itself to AdManager.onActivityShown. Each new
 * intent it receives is forwarded to the Sensors Data push tracking helper.
 */
package com.selvavia.gamespace.ad.activity

import ad.AdManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class AdActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.onActivityShown(this)
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The forwarding runs after the base handler has processed the new intent.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

}
