/*
 * Posts a pushed notice to the system tray and can clear all of the app's notices. The messaging
 * service passes each notice's id hash, so each notice gets its own tray entry and its own pending
 * intent, and a notice with an id already used replaces that entry.
 */
package com.valralix.piworldschool.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.activities.NotificationActivity;

public class NotificationUtils {

    private static final String CHANNEL = "school_notices";

    // Announces a pushed notice in the tray; tapping it opens the notifications list.
    public static void showNotificationMessage(Context context, int id, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one that already exists is allowed, so this
        // runs for every notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "School notices", NotificationManager.IMPORTANCE_DEFAULT));
        Intent list = new Intent(context, NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notice id as the request code keeps one pending intent per notice; Android 12
        // and later require the mutability flag, here FLAG_IMMUTABLE.
        PendingIntent open = PendingIntent.getActivity(context, id, list, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_app_trans)
                .setContentTitle(title).setContentText(message).setContentIntent(open).setAutoCancel(true).build());
    }

    /**
     * Cancels every notice this app has posted, not only those made by showNotificationMessage.
     */
    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
