/*
 * Exercises the signed-in home screen end to end through the AppTestBase helpers. Most tests start
 * with signIn(), which hands over a push token, launches the app, submits the form and builds the
 * HomeActivity that opens. They then drive the popup menu, the refresh controls or list taps and
 * check the next screen or dialog. A menu pick or tap only records the started intent, so next()
 * must build that screen before it can be inspected. Tests that change server data go through
 * data() and saveData, and putDataBack restores the file afterwards.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.ItemsActivity;
import com.valralix.piworldschool.activities.LoginActivity;
import com.valralix.piworldschool.activities.MostActivity;
import com.valralix.piworldschool.activities.WebActivity;
import com.valralix.piworldschool.activities.adminwebview;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;

/** The start when signed in, the home screen, its popup menu and the web pages' way back. */
public class HomeTest extends AppTestBase {

    /**
     * Works for both list_home and grid_home because both are AbsListView, so the adapter's count
     * is the number of menus shown.
     */
    private int menuCount(HomeActivity home, int listId) {
        return ((AbsListView) home.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Switching layout restarts HomeActivity instead of updating it in place, so each switch is
     * followed by next(HomeActivity.class), and the same 10 menus must appear either way.
     */
    @Test
    public void listAndGridSwitch() {
        HomeActivity home = signIn();
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_grid);
        // Reassigned so the second menu click goes to the rebuilt screen; the old instance's views
        // no longer show.
        home = next(HomeActivity.class);
        assertEquals(10, menuCount(home, R.id.grid_home));
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_list);
        assertEquals(10, menuCount(next(HomeActivity.class), R.id.list_home));
    }

    @Test
    public void refreshAndSwipeResyncWithTheServer() throws Exception {
        HomeActivity home = signIn();
        JSONObject data = data();
        // The toString round trip makes an independent copy of menu 2, which then gets its own id,
        // a new title and order 11 so it lands last; the next refresh should then count 11.
        data.getJSONArray("menus").put(new JSONObject(data.getJSONArray("menus").getJSONObject(2).toString())
                .put("MenuId", "d3000000-0000-4000-8000-000000000099").put("MenuTitle", "Sports").put("OrderBy", 11));
        saveData(data);
        home.findViewById(R.id.img_refresh).performClick();
        settle();
        assertEquals(11, menuCount(home, R.id.list_home));
        // Restoring the data in the middle of the test lets the swipe show the server dropping the
        // extra menu again, back to 10.
        putDataBack();
        // SwipeRefreshLayout keeps its callback in the private field mListener; reading it by
        // reflection fires the same refresh a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeToRefresh))).onRefresh();
        settle();
        assertEquals(10, menuCount(home, R.id.list_home));
    }

    /**
     * Tapping menu 0 and then its first item marks that item read. After the refresh, menu 0's
     * count must show 2, so the refresh keeps the stored read mark rather than resetting it.
     */
    @Test
    public void readItemsStayReadAcrossARefresh() {
        HomeActivity home = signIn();
        tap(home, R.id.list_home, 0);
        tap(next(ItemsActivity.class), R.id.list_items, 0);
        home.findViewById(R.id.img_refresh).performClick();
        settle();
        ListView list = home.findViewById(R.id.list_home);
        assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_count)).getText().toString());
    }

    @Test
    public void refusedTokenShowsTheServersMessage() {
        HomeActivity home = signIn();
        // A token the server refuses makes the refresh fail; the server's denial text must reach
        // the alert, and the 10 menus already listed stay.
        Shared.setString("access_token", "stale");
        home.findViewById(R.id.img_refresh).performClick();
        settle();
        assertEquals("Authorization has been denied for this request.", dialogMessage());
        assertEquals(10, menuCount(home, R.id.list_home));
    }

    @Test
    public void restartOpensHomeAndResyncs() throws Exception {
        signIn();
        // newProcess clears the static state as a restart would, but stored preferences and the
        // database stay, so launch() must land straight on HomeActivity; the cast fails otherwise.
        newProcess();
        HomeActivity home = (HomeActivity) launch();
        settle();
        // newProcess blanked appusername, so this value was set again during the launch.
        assertEquals("parent01", SharedUser.appusername);
        assertEquals(10, menuCount(home, R.id.list_home));
    }

    @Test
    public void userNameShowsWhoIsSignedIn() {
        HomeActivity home = signIn();
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_name);
        // The three fields are joined by newlines into one dialog message.
        assertEquals("User Name : parent01\nSchool Name : Pi World School, Main Campus\nStudent Name : Kiran Rao", dialogMessage());
    }

    @Test
    public void adminOpensTheAdminPage() {
        HomeActivity home = signIn();
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_admin);
        WebView page = next(adminwebview.class).findViewById(R.id.web_page);
        // The expected URL reads userId and access_token from Shared after sign-in, so it follows
        // whatever the server issued.
        assertEquals("https://portal.schoolportal.example/wv_admin.html?userId=" + Shared.getString("userId")
                + "&schoolId=c0f441c4-76d5-4aa9-b2d1-cd1b305d5d27&btoken=" + Shared.getString("access_token"),
                shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Signs in with remember set to true, so after logout the form is visible and refilled with
     * both fields, while the token is blanked and the status flag cleared.
     */
    @Test
    public void logoutOpensTheFormAndRememberMeRefillsIt() {
        handToken("device-token-1");
        signIn((LoginActivity) launch(), PARENT, PASSWORD, true);
        HomeActivity home = next(HomeActivity.class);
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_logout);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlloginview).getVisibility());
        assertEquals(PARENT, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals(PASSWORD, ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals("", Shared.getString("access_token"));
        assertTrue(!Shared.getBoolean(Shared.status));
    }

    /**
     * WebActivity picks its back target from the stored FormFlag: after sign-in it leads home, 4
     * leads to MostActivity, and 5 leads to ItemsActivity. The last two use nextIntent() so those
     * screens are only checked, not built.
     */
    @Test
    public void helpPageGoesBackByFormFlag() {
        HomeActivity home = signIn();
        home.findViewById(R.id.img_menu).performClick();
        pickMenuItem(R.id.action_help);
        WebActivity help = next(WebActivity.class);
        assertEquals("http://www.schoolportal.example/help.html", shadowOf((WebView) help.findViewById(R.id.web_page)).getLastLoadedUrl());
        help.onBackPressed();
        next(HomeActivity.class);
        Shared.setInt("FormFlag", 4);
        help.onBackPressed();
        assertEquals(MostActivity.class.getName(), nextIntent().getComponent().getClassName());
        Shared.setInt("FormFlag", 5);
        help.onBackPressed();
        assertEquals(ItemsActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
