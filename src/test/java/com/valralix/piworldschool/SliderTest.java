/*
 * Tests the slider menu on the home screen. The constants give slider row positions: four contact
 * rows come first, then the "most" lists starting at MOST. slide toggles the slider, most opens
 * one list by its offset from MOST, and titles reads every row title of a list screen. Several
 * tests change the server data with saveData and then refresh or reopen a list.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.MostActivity;
import com.valralix.piworldschool.activities.WebActivity;
import com.valralix.piworldschool.shared.Shared;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The slider menu with the school's contacts and the "most" lists. */
public class SliderTest extends AppTestBase {

    // The data shows four settings in the slider; the "most" rows follow them.
    private static final int CALL = 0, MAIL = 1, WEBSITE = 2, BAD_PHONE = 3, MOST = 4;

    /**
     * onAnimationEnd is called directly with the home layout's animation, so the slider's shown or
     * hidden state is applied without waiting for the animation to run.
     */
    private void slide(HomeActivity home) {
        View app = home.findViewById(R.id.layout_home);
        home.findViewById(R.id.img_more_back).performClick();
        home.onAnimationEnd(app.getAnimation());
    }

    private String[] titles(MostActivity most) {
        ListView list = most.findViewById(R.id.list_items);
        String[] titles = new String[list.getAdapter().getCount()];
        // rowTitle reads each list row's title in adapter order.
        for (int i = 0; i < titles.length; i++) titles[i] = rowTitle(most, R.id.list_items, i);
        return titles;
    }

    private MostActivity most(HomeActivity home, int row) {
        // A list offset is counted from MOST. For example, row 2 taps slider row 6.
        tap(home, R.id.list_slider, MOST + row);
        settle();
        return next(MostActivity.class);
    }

    @Test
    public void sliderSlidesOutAndBack() {
        HomeActivity home = signIn();
        assertEquals(View.GONE, home.findViewById(R.id.layout_slider).getVisibility());
        slide(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_slider).getVisibility());
        // The slider's open state is also kept in Shared under "MenuOut", and the second slide
        // clears it.
        assertTrue(Shared.getBoolean("MenuOut"));
        assertEquals(10, ((ListView) home.findViewById(R.id.list_slider)).getAdapter().getCount());
        slide(home);
        assertEquals(View.GONE, home.findViewById(R.id.layout_slider).getVisibility());
        assertFalse(Shared.getBoolean("MenuOut"));
    }

    @Test
    public void settingsRowsStartTheirIntents() {
        HomeActivity home = signIn();
        slide(home);
        tap(home, R.id.list_slider, CALL);
        Intent call = nextIntent();
        // The call row opens the dialer with the number as a tel: URI instead of calling.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0100", call.getDataString());
        slide(home);
        tap(home, R.id.list_slider, MAIL);
        assertArrayEquals(new String[]{"office@pi-school.example"}, nextIntent().getStringArrayExtra(Intent.EXTRA_EMAIL));
        slide(home);
        tap(home, R.id.list_slider, WEBSITE);
        assertEquals("http://www.pi-school.example/", nextIntent().getDataString());
        slide(home);
        // A phone setting that is not a valid number gives a toast and no intent.
        tap(home, R.id.list_slider, BAD_PHONE);
        assertEquals("Invalid Phone Number, please contact Administrator.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mostViewedPinnedAndMyPinsFollowTheServersCounts() {
        HomeActivity home = signIn();
        // Row 0 lists items by view count, and row 1 lists pinned items in a different order.
        assertArrayEquals(new String[]{"Annual Day on 20 December", "Fee Schedule 2027", "Sports Week Results",
                "Term 2 Newsletter", "Winter Uniform"}, titles(most(home, 0)));
        assertArrayEquals(new String[]{"Term 2 Newsletter", "Annual Day on 20 December", "Sports Week Results",
                "Winter Uniform", "Fee Schedule 2027"}, titles(most(home, 1)));
        // Sorting is done because the test checks only which items are pinned, not their order.
        String[] pins = titles(most(home, 2));
        Arrays.sort(pins);
        assertArrayEquals(new String[]{"Annual Day on 20 December", "Sports Week Results"}, pins);
    }

    @Test
    public void refreshListsTheServersNewCounts() throws Exception {
        MostActivity viewed = most(signIn(), 0);
        JSONObject data = data();
        // Giving the first item of the second menu 100 views should move it to the top after
        // refresh.
        data.getJSONArray("menus").getJSONObject(1).getJSONArray("MenuItems").getJSONObject(0).put("ViewsCount", 100);
        saveData(data);
        // Refresh starts a new list screen, which is why next() reads the new titles.
        viewed.findViewById(R.id.img_refresh).performClick();
        settle();
        assertEquals("Winter Uniform", titles(next(MostActivity.class))[0]);
    }

    @Test
    public void tappedItemOpensItsPageAndRecentListsItNewestFirst() throws InterruptedException {
        HomeActivity home = signIn();
        MostActivity feeds = most(home, 4);
        assertArrayEquals(new String[]{"Sports Week Results", "Term 2 Newsletter", "Annual Day on 20 December",
                "Fee Schedule 2027", "Winter Uniform"}, titles(feeds));
        // Row 3 is the fourth title. The page URL carries the user's id and that item's id.
        tap(feeds, R.id.list_items, 3);
        WebActivity page = next(WebActivity.class);
        assertEquals("http://portal.schoolportal.example/wv_news.html?dos=ANDROID&userId=" + Shared.getString("userId")
                + "&itemId=c2000000-0000-4000-8000-000000000005", shadowOf((WebView) page.findViewById(R.id.web_page)).getLastLoadedUrl());
        // Waiting more than a second gives the second tap a later time than the first, so the
        // recent list can order the two.
        Thread.sleep(1100);
        tap(feeds, R.id.list_items, 0);
        page.onBackPressed();
        MostActivity again = next(MostActivity.class);
        // A row that has been opened no longer has a typeface set on its title.
        assertEquals(null, ((TextView) ((ListView) again.findViewById(R.id.list_items)).getAdapter()
                .getView(3, null, null).findViewById(R.id.row_title)).getTypeface());
        // The recent list puts the item opened last first.
        assertArrayEquals(new String[]{"Sports Week Results", "Fee Schedule 2027"}, titles(most(home, 3)));
    }

    @Test
    public void lastRowSharesTheAppMessage() {
        HomeActivity home = signIn();
        slide(home);
        // The row after the five lists shares the app through a chooser that wraps the share
        // intent.
        tap(home, R.id.list_slider, MOST + 5);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! Please check this great app"));
    }
}
