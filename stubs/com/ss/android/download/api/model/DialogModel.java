// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/** What the SDK asks a DialogHandler to show, and whom to tell about the answer. */
public class DialogModel {
    public Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public boolean cancelable;
    public Drawable icon;
    public Listener listener;

    public interface Listener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
