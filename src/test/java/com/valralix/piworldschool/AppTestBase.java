package com.valralix.piworldschool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.LoginActivity;

import com.valralix.piworldschool.fcm.MyFirebaseMessagingService;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.util.staticdata;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Runs the app as its host would: from the launcher, following each screen it opens. The app's
 * static state lives as long as the process, so each test starts it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on Android, a URL's content reaches the app as its stream: the JVM would decode images itself.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }

    protected static final String PARENT = "parent01", PASSWORD = "School2026";
    private static final File DATA = new File("stubs/data.json");
    protected Application app;
    private byte[] originalData;

    /** The stand-in server's data, to change and hand back through saveData. */
    protected JSONObject data() throws Exception {
        if (originalData == null) originalData = Files.readAllBytes(DATA.toPath());
        return new JSONObject(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
    }

    /** The server answers from the changed data from its next request on. */
    protected void saveData(JSONObject data) throws Exception {
        Files.write(DATA.toPath(), data.toString().getBytes("UTF-8"));
    }

    @After
    public void putDataBack() throws IOException {
        if (originalData != null) Files.write(DATA.toPath(), originalData);
    }

    @Before
    public void newProcess() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        FirebaseMessaging.getInstance().topics.clear();
        Values.activity = null;
        Values.isGrid = false;
        Values.isHelp = false;
        SharedUser.appusername = SharedUser.LoginSchoolname = SharedUser.Loginstudentname = "";
        staticdata.strislogout = "0";
    }

    /** The push host hands the app its device token. */
    protected void handToken(String token) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The next screen the app asked for, leaving out the system's permission prompts. */
    protected Intent nextIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
            intent = shadowOf(app).getNextStartedActivity();
        return intent;
    }

    /** Builds the activity the app started next, as the system would, or returns null. */
    protected Activity next() {
        Intent intent = nextIntent();
        if (intent == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen opened, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertNotNull("no screen was opened", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            fail("opened " + intent.getComponent().getClassName() + ", not " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until no progress dialog of a background task shows any more. */
    protected void settle() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return true;
        });
    }

    /** The message of the last alert dialog shown. */
    protected String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Types the user name and password into the sign-in form and signs in. */
    protected void signIn(LoginActivity login, String userName, String password, boolean remember) {
        login.findViewById(R.id.lllogin).performClick();
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_remember)).setChecked(remember);
        login.findViewById(R.id.btn_signin).performClick();
        settle();
    }

    /** A new install with a push token, signed in as the data's parent: the home screen. */
    protected HomeActivity signIn() {
        handToken("device-token-1");
        signIn((LoginActivity) launch(), PARENT, PASSWORD, false);
        return next(HomeActivity.class);
    }

    /** Picks an item of the popup menu that shows. */
    protected void pickMenuItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, then lets the app run. */
    protected void tap(Activity screen, int listId, int position) {
        AbsListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title shown in a row of a list. */
    protected String rowTitle(Activity screen, int listId, int position) {
        AbsListView list = screen.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_title)).getText().toString();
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
