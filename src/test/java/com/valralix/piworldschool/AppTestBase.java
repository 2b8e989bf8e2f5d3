package com.valralix.piworldschool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valralix.piworldschool.fcm.MyFirebaseMessagingService;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.util.staticdata;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host would: from the launcher, following each screen it opens. The app's
 * static state lives as long as the process, so each test starts it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        Values.activity = null;
        Values.isGrid = false;
        Values.isHelp = false;
        SharedUser.appusername = SharedUser.LoginSchoolname = SharedUser.Loginstudentname = "";
        staticdata.strislogout = "0";
    }

    /** The push host hands the app its device token. */
    protected void handToken(String token) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    /** Starts the launcher activity and lets the splash move on. */
    protected Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(launcher, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next();
    }

    /** Builds the activity the app started last, as the system would, or returns null. */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen opened, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            fail("opened " + intent.getComponent().getClassName() + ", not " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app's background tasks and the main thread run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
