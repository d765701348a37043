/*
 * Handles a broadcast naming a package, looks up that package's DownloadEntity in QuerySDGHelper,
 * and reads the installed version name from SwitchManager. It then sends the game id and version
 * to the VA upgrade API through ApiServiceFactory. The request runs on an RxJava io thread and its
 * result comes back on the main thread. The outcome is only logged and nothing else is changed.
 */
package com.selvavia.gamespace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import service.ApiServiceFactory;

import core.SwitchManager;

import com.blankj.utilcode.util.LogUtils;
import com.selvavia.gamespace.App;
import com.selvavia.shell.data.DownloadEntity;
import com.selvavia.shell.data.QuerySDGHelper;
import com.selvavia.shell.data.VaUpgradeReqBody;
import com.selvavia.shell.data.VaUpgradeResBody;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

public class UploadGameForceUpdateReceiver extends BroadcastReceiver {

    public final void requestForceUpdate(String gameId, String gameVerName) {

        // The upgrade request keeps running after onReceive returns, because nothing waits for the
        // Single to finish.
        ApiServiceFactory.create(App.instance).requestVaUpgrade(new VaUpgradeReqBody(gameId, gameVerName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VaUpgradeResBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(VaUpgradeResBody vaUpgradeResBody) {
                        LogUtils.d("onSuccess 成功回调结果, vaUpgradeResBody = " + vaUpgradeResBody.toString());

                        int code = vaUpgradeResBody.getCode();
                        // Only code 200 counts as success. Any other code just logs data, desc and
                        // detail, with no retry or further action.
                        if (code == 200) {
                            LogUtils.d("成功，没有异常");
                        } else {
                            String data = vaUpgradeResBody.getData();
                            String desc = vaUpgradeResBody.getDesc();
                            String detail = vaUpgradeResBody.getDetail();
                            LogUtils.d("失败，code = " + code + ", detail = " + detail + ", desc = " + desc + ", data = " + data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here and are only logged.
                        LogUtils.d("onError toString, e = " + e.toString());
                    }
                });
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String packageName = intent.getStringExtra("packageName");
        LogUtils.d("packageName = " + packageName);
        // A null or empty package name makes the broadcast do nothing.
        if (!TextUtils.isEmpty(packageName)) {
            QuerySDGHelper querySDGHelper = QuerySDGHelper.INSTANCE;
            // Refreshing the record first keeps the entity map current before this package is
            // looked up.
            querySDGHelper.reflashActiveGame(App.instance, packageName);
            DownloadEntity downloadEntity = querySDGHelper.getEntityMap().get(packageName);
            LogUtils.d("downloadEntity = " + downloadEntity);
            // Without an entity there is no game id to send, so the broadcast is dropped.
            if (downloadEntity == null) {
                return;
            }

            String gameId = downloadEntity.getId();
            LogUtils.d("gameId = " + gameId);

            // The version comes from the engine (SwitchManager) for user 0, not from the system
            // PackageManager.
            String versionName = SwitchManager.get().getPackageInfo(packageName, 0, 0).versionName;
            LogUtils.d("versionName = " + versionName);

            requestForceUpdate(gameId, versionName);
        }
    }
}
