/*
 * Implements the download dialog handler with stock Android widgets. Toasts show the message text,
 * and dialogs are built from a DialogModel whose title, message, button labels, cancel flag and
 * icon feed an AlertDialog. Button presses and cancels are forwarded to the model's listener when
 * one is set. Each button press is also reported to Sensors Data auto tracking.
 */
package com.ss.android.download.api.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DialogModel;

public class DialogHandlerImpl implements DialogHandler {

    @Override
    public void showToast(int type, @Nullable Context context, DownloadModel model, String message, Drawable icon, int duration) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog createDialog(@NonNull DialogModel model) {
        return buildDialog(model);
    }

    private static Dialog buildDialog(final DialogModel model) {
        // A null model yields a null dialog instead of an exception, so createDialog can return
        // null despite its @NonNull parameter.
        if (model == null) return null;
        final AlertDialog dialog = new AlertDialog.Builder(model.context)
                .setTitle(model.title)
                .setMessage(model.message)
                .setPositiveButton(model.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        if (model.listener != null) model.listener.onPositiveClick(dialog);

                        // Tracking runs after the listener callback, for both positive and
                        // negative presses.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(model.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        if (model.listener != null) model.listener.onNegativeClick(dialog);

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
        // The builder's show() has already displayed the dialog, so the cancel flag, cancel
        // listener and icon are applied to a dialog already on screen. One flag governs both
        // back-press and outside-touch cancelling.
        dialog.setCancelable(model.cancelable);
        dialog.setCanceledOnTouchOutside(model.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (model.listener != null) model.listener.onCancel(dialog);
            }
        });
        if (model.icon != null) dialog.setIcon(model.icon);
        return dialog;
    }
}
