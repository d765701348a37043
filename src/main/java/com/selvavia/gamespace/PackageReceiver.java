/*
 * Broadcast receiver that forwards each received intent to the analytics tracking helper and logs
 * the context and intent; it does no other work.
 */
package com.selvavia.gamespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        LogUtils.d("PackageReceiver, onReceive context = " + context + ", intent = " + intent);
    }
}
