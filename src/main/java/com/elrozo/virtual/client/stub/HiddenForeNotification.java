/*
 * Puts a service into the foreground with an ongoing, minimum-importance notification titled with
 * the app's label. Tapping it broadcasts KeepAliveService.ACTION_NOTIFICATION_CLICK to this
 * package only. Every call uses NOTIFICATION_ID, so a repeat call replaces the same notification.
 */
package com.elrozo.virtual.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

/**
 * The quiet foreground notification that keeps KeepAliveService alive; tapping it sends
 * KeepAliveService.ACTION_NOTIFICATION_CLICK.
 */
public final class HiddenForeNotification {
    static final int NOTIFICATION_ID = 1001;
    static final String CHANNEL_ID = "keep_alive";

    private HiddenForeNotification() {
    }

    public static void bindForeground(Service service) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel, so one is created here. Creating it again
        // on a later call updates the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service).setPriority(Notification.PRIORITY_MIN);
        }
        Intent click = new Intent(KeepAliveService.ACTION_NOTIFICATION_CLICK).setPackage(service.getPackageName());
        // FLAG_IMMUTABLE keeps the receiver from filling in the intent, and Android 12 targets
        // must state mutability.
        PendingIntent pending = PendingIntent.getBroadcast(service, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This falls back to the system default icon when the app declares none, because a
        // notification with no small icon cannot be posted.
        Notification notification = builder
                .setSmallIcon(service.getApplicationInfo().icon != 0 ? service.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
