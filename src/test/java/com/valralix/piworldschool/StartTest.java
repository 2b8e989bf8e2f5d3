/*
 * Checks the login screen's first state, its tabs and its policy link, plus the layout of the
 * screen named test. Each tab shows either the web view or the login form, loads its own page into
 * the one shared web view, and colours its own label #FF5869. The test for the login tab shows
 * that the other labels go back to white.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valralix.piworldschool.activities.LoginActivity;
import com.valralix.piworldschool.activities.test;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, the login screen's tabs, and the test screen. */
public class StartTest extends AppTestBase {

    @Test
    public void newInstallStartsOnLoginWebHome() {
        // On a new install, the web view is shown with the home page, the form is hidden, and the
        // home tab is highlighted.
        LoginActivity login = (LoginActivity) launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlwebview).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rlloginview).getVisibility());
        assertEquals("http://vendor.example/school/", shadowOf((WebView) login.findViewById(R.id.web_page)).getLastLoadedUrl());
        assertEquals(Color.parseColor("#FF5869"), ((TextView) login.findViewById(R.id.txthome)).getCurrentTextColor());
    }

    @Test
    public void tabsSwitchBetweenPagesAndForm() {
        LoginActivity login = (LoginActivity) launch();
        WebView web = login.findViewById(R.id.web_page);

        // The login tab swaps the web view for the form.
        login.findViewById(R.id.lllogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlloginview).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rlwebview).getVisibility());
        assertEquals(Color.parseColor("#FF5869"), ((TextView) login.findViewById(R.id.txtlogin)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) login.findViewById(R.id.txthome)).getCurrentTextColor());

        // Each web tab loads its page into the same web view and shows it again in place of the
        // form.
        login.findViewById(R.id.llwebsite).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlwebview).getVisibility());
        assertEquals("http://www.school-site.example/", shadowOf(web).getLastLoadedUrl());

        login.findViewById(R.id.llhelp).performClick();
        assertEquals("http://classes-site.example/facilities/", shadowOf(web).getLastLoadedUrl());
        assertEquals(Color.parseColor("#FF5869"), ((TextView) login.findViewById(R.id.txthelp)).getCurrentTextColor());

        // Returning to the home tab loads the home page again.
        login.findViewById(R.id.llhome).performClick();
        assertEquals("http://vendor.example/school/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void policyLinkOpensBrowser() {
        LoginActivity login = (LoginActivity) launch();
        // The policy link opens the page through a VIEW intent instead of inside the app.
        login.findViewById(R.id.txt_policy).performClick();
        Intent intent = nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://vendor-policy.example/privacy.html", intent.getDataString());
    }

    @Test
    public void testScreenShowsItsLayout() {
        test screen = Robolectric.buildActivity(test.class).setup().get();
        // The test screen's layout root is a single TextView, the first child of the content view.
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("test", ((TextView) content).getText().toString());
    }
}
