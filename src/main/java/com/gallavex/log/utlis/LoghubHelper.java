package com.gallavex.log.utlis;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.gallavex.log.meta.MetaUtil;

import java.util.Map;
import java.util.HashMap;

/**
 * Hands LogUtils' records to the log service, through one producer client per log store, made on
 * first use with the application that MetaUtil holds (made anew if that application changes).
 */
public final class LoghubHelper {

    /**
     * The cached clients map and clientsContext are guarded by locking the clients map, and both
     * are read and written only inside that lock.
     */
    public static final LoghubHelper INSTANCE = new LoghubHelper();

    private static final String TAG = "LoghubHelper";

    private final Map<String, LogProducerClient> clients = new HashMap<>();
    private Context clientsContext;

    private LoghubHelper() {
    }

    /**
     * A record made before any application context is known has no client to go to and is
     * dropped with a warning.
     */
    public void uploadLog(Log log, String logStore) {
        Context context = MetaUtil.INSTANCE.getApplication();
        if (context == null) {
            android.util.Log.w(TAG, "no application context, log for " + logStore + " dropped");
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LogProducerClient client;
        synchronized (clients) {
            // Compared by identity. A different application drops every cached client, so each
            // store's client is rebuilt on the current one.
            if (clientsContext != app) {
                clients.clear();
                clientsContext = app;
            }
            client = clients.computeIfAbsent(logStore, store -> new LogProducerClient(app, store));
        }
        // Added outside the lock. A failed add is logged and the record is not retried.
        LogProducerResult result = client.addLog(log);
        if (!result.isLogProducerResultOk()) {
            android.util.Log.w(TAG, "addLog to " + logStore + " failed: " + result);
        }
    }
}
