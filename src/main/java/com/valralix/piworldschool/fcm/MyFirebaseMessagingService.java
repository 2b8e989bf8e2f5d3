package com.valralix.piworldschool.fcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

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
}
