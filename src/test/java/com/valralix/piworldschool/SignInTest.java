/*
 * Covers receiving the push token and signing in. handToken hands the app a token the way the push
 * host would. signIn types the user name and password on the login form, and the no-argument
 * signIn reaches the home screen. The tests that skip handToken show that signing in needs a
 * stored token.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.LoginActivity;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The push token and signing in against the stand-in server. */
public class SignInTest extends AppTestBase {

    @Test
    public void tokenHandedInIsStoredAndSubscribed() {
        LoginActivity login = (LoginActivity) launch();
        // The token is saved under Shared.gcmToken, and the app subscribes to the "global" topic.
        // The test reads that topic back from FirebaseMessaging's topics set.
        handToken("device-token-2");
        assertEquals("device-token-2", Shared.getString(Shared.gcmToken));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
    }

    @Test
    public void withoutTokenSignInAsksToReopen() {
        // No token was handed in, so sign-in stops with a dialog and starts no activity.
        signIn((LoginActivity) launch(), PARENT, PASSWORD, false);
        assertEquals("We have encountered an issue, please close the application and reopen.", dialogMessage());
        assertNull(nextIntent());
    }

    @Test
    public void signInOpensHomeWithTheMenus() {
        HomeActivity home = signIn();
        ListView list = home.findViewById(R.id.list_home);
        // The home list shows ten menus. Row 0's count reads 3, while row 3 shows an empty count.
        assertEquals(10, list.getAdapter().getCount());
        TextView firstTitle = list.getAdapter().getView(0, null, list).findViewById(R.id.row_title);
        assertEquals("News", firstTitle.getText().toString());
        assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_count)).getText().toString());
        assertEquals("", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.row_count)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.img_logo_school)).getDrawable());
        // Signing in fills the SharedUser fields and sets the saved status flag.
        assertEquals("parent01", SharedUser.appusername);
        assertEquals("Pi World School, Main Campus", SharedUser.LoginSchoolname);
        assertEquals("Kiran Rao", SharedUser.Loginstudentname);
        assertTrue(Shared.getBoolean(Shared.status));
    }

    @Test
    public void emptyUserNameGivesToast() {
        handToken("device-token-1");
        // A user name made only of a space is refused with a toast.
        signIn((LoginActivity) launch(), " ", PASSWORD, false);
        assertEquals("Please enter Valid User Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        handToken("device-token-1");
        // The server's error for a wrong password is shown, and login stays open.
        signIn((LoginActivity) launch(), PARENT, "wrong1", false);
        assertEquals("The user name or password is incorrect.", dialogMessage());
        assertNull(nextIntent());
    }
}
