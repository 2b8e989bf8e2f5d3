package com.valralix.piworldschool.fcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valralix.piworldschool.database.NotificationDB;
import com.valralix.piworldschool.shared.Shared;

import java.util.Map;

/**
 * The app's push service: the push host hands it the device token and the pushed messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // The token is kept in the "ah_firebase" preferences, where LoginActivity reads it.
    @Override
    public void onNewToken(String token) {
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * A pushed notice carries its id, title, and a news id or a text. It is stored for the
     * notifications list, flagged, broadcast to an open screen and announced in the tray.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationDB notificationDB = new NotificationDB(this);
        notificationDB.openToWrite();
        notificationDB.insertNotification(data.get("id"), data.get("title"), data.get("newsId"), data.get("message"));
        notificationDB.close();
        getSharedPreferences(Shared.valraLix, MODE_PRIVATE).edit().putBoolean(Shared.isGCM, true).commit();

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", data.get("title"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        NotificationUtils.showNotificationMessage(this, data.get("id").hashCode(), data.get("title"), data.get("message"));
    }
}
