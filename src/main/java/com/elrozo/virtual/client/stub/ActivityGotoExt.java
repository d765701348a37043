/*
 * Trampoline activity: it finishes itself at once, then reads an Intent and an options Bundle from
 * the "_VA_|_intent_" and "_VA_|_bundle_" extras and starts that Intent, so it leaves no screen of
 * its own.
 */
package com.elrozo.virtual.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class ActivityGotoExt extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the launch code below still runs.
        finish();
        Intent intent = getIntent();
        if (intent == null) return;
        Intent targetIntent = intent.getParcelableExtra("_VA_|_intent_");
        Bundle bundle = intent.getParcelableExtra("_VA_|_bundle_");
        startActivity(targetIntent, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
