package com.valralix.piworldschool;

import android.app.Activity;

import com.valralix.piworldschool.activities.LoginActivity;

import org.junit.Test;

/**
 * The app's host, not a test: it starts the manifest's launcher activity as Android would, hands
 * the app a push token as the push host would, and prints the screen the app lands on.
 * Run it as the README says: python3 stubs/server.py mvn -q test -Dtest=AppHost
 */
public class AppHost extends AppTestBase {

    @Test
    public void start() {
        handToken("device-token-" + System.currentTimeMillis());
        Activity screen = launch();
        String shows = "";
        if (screen instanceof LoginActivity) {
            shows = screen.findViewById(R.id.rlwebview).isShown() ? ", showing its web home view" : ", showing its sign-in form";
        }
        System.out.println("The app landed on " + screen.getClass().getSimpleName() + shows);
    }
}
