/*
 * Static helpers for leaving the current screen: starting an activity, opening the next one after
 * a delay, signing out, and handing dial, mail, web and share intents to other apps, plus a toast
 * and a dp-to-pixel conversion. Most take the activity to start from; getHandler and logoutUser
 * use Values.activity instead, so it must already point at a live screen.
 */
package com.valralix.piworldschool.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.util.staticdata;

/**
 * Screen changes, toasts and the intents handed to other apps.
 */
public class Functions {

    public static void setNextActivity(Activity activity, Class<?> nextClass) {
        activity.startActivity(new Intent(activity, nextClass));
    }

    // Opens the next screen after the splash delay and closes the current one.
    public static void getHandler(final Class<?> nextClass) {
        // Captured now, so the delayed run finishes the screen that was current at the call even
        // if Values.activity changes in the meantime.
        final Activity activity = Values.activity;
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNextActivity(activity, nextClass);
                activity.finish();
            }
        }, 1500);
    }

    public static void getToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeCall(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void sendMail(Activity activity, String[] to) {
        // A mailto: SENDTO intent narrows the choice to mail apps; the addresses go in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        activity.startActivity(intent);
    }

    public static void getWebPage(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app can view the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareMsg(Activity activity, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    // Signs the user out and opens the given screen on its sign-in form.
    public static void logoutUser(Class<?> nextClass) {
        SharedUser.clearUser();
        Shared.setBoolean(Shared.status, false);
        staticdata.strislogout = "1";
        setNextActivity(Values.activity, nextClass);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, so 10 dp on a 480 dpi screen gives 30
        // pixels.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
