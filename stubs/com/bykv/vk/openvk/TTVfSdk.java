// Stand-in for the Pangle (CSJ) ad SDK entry point com.bykv.vk.openvk.TTVfSdk: the ad service is
// not rebuilt here. init checks the config and answers success; the manager hands out TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTVfSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTVfManager manager;

    private TTVfSdk() {
    }

    public static void init(Context context, TTVfConfig config, InitCallback callback) {
        Runnable finish = () -> {
            if (config.appId == null || config.appId.trim().isEmpty()) {
                callback.fail(4000, "appId is empty");
                return;
            }
            manager = new TTVfManager();
            callback.success();
        };
        if (config.asyncInit) {
            new Handler(Looper.getMainLooper()).post(finish);
        } else {
            finish.run();
        }
    }

    public static TTVfManager getVfManager() {
        if (manager == null) {
            throw new IllegalStateException("TTVfSdk is not initialized");
        }
        return manager;
    }
}
