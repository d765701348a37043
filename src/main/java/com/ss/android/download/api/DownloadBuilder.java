/*
 * Declares a fluent configuration interface for a download. Each setter takes one handler,
 * listener, notifier, interceptor, settings, extra model, tag or downloader builder and returns a
 * DownloadBuilder, so calls can be chained. Most setters mark their argument @NonNull, while
 * setSettings, setTag and setDownloaderBuilder leave it unannotated.
 */
package com.ss.android.download.api;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.config.DownloadEventListener;
import com.ss.android.download.api.config.DownloadHandler;
import com.ss.android.download.api.config.DownloadInterceptor;
import com.ss.android.download.api.config.DownloadNotifier;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.model.DownloadExtra;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

public interface DownloadBuilder {

    DownloadBuilder setDownloadHandler(@NonNull DownloadHandler handler);

    DownloadBuilder setEventListener(@NonNull DownloadEventListener listener);

    DownloadBuilder setPermissionHandler(@NonNull PermissionHandler handler);

    DownloadBuilder setDialogHandler(@NonNull DialogHandler handler);

    DownloadBuilder setNotifier(@NonNull DownloadNotifier notifier);

    DownloadBuilder setInterceptor(@NonNull DownloadInterceptor interceptor);

    DownloadBuilder setSettings(DownloadSettings settings);

    DownloadBuilder setExtraModel(@NonNull DownloadExtra extra);

    DownloadBuilder setTag(String tag);

    DownloadBuilder setDownloaderBuilder(DownloaderBuilder downloaderBuilder);

    /**
     * Ends a chain: it takes no arguments and returns void, so no further setter can follow it in
     * the same expression.
     */
    void start();
}
