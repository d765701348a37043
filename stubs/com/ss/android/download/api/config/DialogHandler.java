// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.download.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DialogModel;

/** Shows the toasts and dialogs that the download SDK asks for. */
public interface DialogHandler {
    void showToast(int type, Context context, DownloadModel model, String message, Drawable icon, int duration);

    Dialog createDialog(DialogModel model);
}
