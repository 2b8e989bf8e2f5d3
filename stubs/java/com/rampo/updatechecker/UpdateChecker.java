package com.rampo.updatechecker;

import android.app.Activity;

/**
 * Stand-in for the app-store update check, which is not served: there is no store here, so it
 * never finds a newer version and shows nothing.
 */
public class UpdateChecker {

    public UpdateChecker(Activity activity) {
    }

    public static void start() {
    }
}
