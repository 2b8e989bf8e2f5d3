/*
 * Walks each kind of home menu from a signed-in HomeActivity. Each test opens a menu by its row
 * position, then follows the items, details, web, gallery, image or map screen it starts, checking
 * titles, button labels, dialogs or loaded URLs. Screens appear only after next() builds the
 * recorded intent, and settle() waits for a background fetch whenever one shows a progress dialog.
 * One test reads the local database through DBAdapter to check that stored dates match the
 * server's text exactly.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.piworldschool.activities.DetailsActivity;
import com.valralix.piworldschool.activities.GalleryActivity;
import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.ImageActivity;
import com.valralix.piworldschool.activities.ItemsActivity;
import com.valralix.piworldschool.activities.MapsActivity;
import com.valralix.piworldschool.activities.WebActivity;
import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.database.Item;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Values;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each kind of home menu. */
public class MenusTest extends AppTestBase {

    /**
     * Row positions of the menus in the home list, in the order the server data gives them;
     * reordering the data means changing these.
     */
    private static final int NEWS = 0, CIRCULARS = 1, EVENTS = 2, DOCUMENTS = 3, SYLLABUS = 4, EFORMS = 5,
            GALLERY = 6, VEHICLES = 7, PTM = 8, PLANNER = 9;

    /**
     * Returns the last URL the shadow WebView was asked to load, so a test sees what the page
     * requested without any network.
     */
    private String loadedUrl(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_page)).getLastLoadedUrl();
    }

    /**
     * Taps the menu row, waits for any sync dialog to close, and fails through next() if a screen
     * other than ItemsActivity opened.
     */
    private ItemsActivity open(HomeActivity home, int menu) {
        tap(home, R.id.list_home, menu);
        settle();
        return next(ItemsActivity.class);
    }

    /**
     * Row 1 is opened, and after going back its title has the default typeface (null) while
     * unopened row 0 stays bold. The "View Document" button loads the file through a
     * document-viewer URL.
     */
    @Test
    public void storedItemOpensItsDetailsAndIsReadAfterwards() {
        ItemsActivity items = open(signIn(), NEWS);
        assertEquals("Term 2 Newsletter", rowTitle(items, R.id.list_items, 1));
        tap(items, R.id.list_items, 1);
        DetailsActivity details = next(DetailsActivity.class);
        assertEquals("Term 2 Newsletter", ((TextView) details.findViewById(R.id.tv_details_main)).getText().toString());
        Button action = details.findViewById(R.id.btn_action);
        assertEquals("View Document", action.getText().toString());
        action.performClick();
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://portal.schoolportal.example/files/newsletter.pdf",
                loadedUrl(next(WebActivity.class)));
        // Going back starts a new ItemsActivity rather than resuming the old one, so next() must
        // build it.
        details.onBackPressed();
        ListView list = next(ItemsActivity.class).findViewById(R.id.list_items);
        assertEquals(null, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.row_title)).getTypeface());
        assertEquals(Typeface.BOLD, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_title)).getTypeface().getStyle());
    }

    /**
     * The action button follows the item: row 2 of the news gets "Add to Calendar" and row 0 gets
     * "View Web Page", while row 1 of the circulars hides the button entirely.
     */
    @Test
    public void detailsButtonFollowsTheItem() {
        ItemsActivity items = open(signIn(), NEWS);
        tap(items, R.id.list_items, 2);
        DetailsActivity scheduled = next(DetailsActivity.class);
        assertEquals("Add to Calendar", ((Button) scheduled.findViewById(R.id.btn_action)).getText().toString());
        assertEquals("The annual day starts at 10 am in the main hall.",
                ((TextView) scheduled.findViewById(R.id.tv_details_body)).getText().toString());
        // The earlier ItemsActivity instance still handles clicks, so a second row can be tapped
        // without going back first.
        tap(items, R.id.list_items, 0);
        assertEquals("View Web Page", ((Button) next(DetailsActivity.class).findViewById(R.id.btn_action)).getText().toString());
        // Back from the items starts a new HomeActivity, which is built before the circulars are
        // tapped.
        items.onBackPressed();
        tap(next(HomeActivity.class), R.id.list_home, CIRCULARS);
        items = next(ItemsActivity.class);
        tap(items, R.id.list_items, 1);
        assertEquals(View.GONE, next(DetailsActivity.class).findViewById(R.id.btn_action).getVisibility());
    }

    @Test
    public void storedItemsKeepTheServersDates() {
        signIn();
        String userId = Shared.getString("userId");
        // Formatting with the app's own server date pattern gives exact text to compare, so any
        // shift introduced while parsing or storing the dates would show up.
        SimpleDateFormat server = new SimpleDateFormat(Values.dtFormat);
        DBAdapter db = new DBAdapter(app).openToRead();
        // The first item of the news menu, queried with the last-updated key as ordering, is
        // expected to be the latest one.
        Item latestNews = db.getMenuItems("d3000000-0000-4000-8000-000000000001", DBAdapter.KEY_LAST_UPDATED, userId)[0];
        assertEquals("2026-12-14T16:00:00", server.format(latestNews.getKEY_CREATED_DATE()));
        assertEquals("2026-12-14T16:00:00", server.format(latestNews.getKEY_LAST_UPDATED()));
        assertEquals("2026-12-05T11:00:00", server.format(db.getAppFeeds(userId)[3].getKEY_LAST_UPDATED()));
        assertEquals("2026-11-28T10:00:00", server.format(db.getItem("c2000000-0000-4000-8000-000000000004").getKEY_CREATED_DATE()));
        db.close();
    }

    /**
     * Events has no stored items, so tapping it shows a toast and opens no screen. The toast is
     * already there once tap() has run the main looper.
     */
    @Test
    public void menuWithoutItemsGivesToast() {
        tap(signIn(), R.id.list_home, EVENTS);
        assertEquals("No Items available in this Menu", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Document rows open WebActivity directly through the viewer URL, and e-form and planner rows
     * open their own page URLs, so none of these passes through DetailsActivity.
     */
    @Test
    public void documentsEFormsAndPlannersOpenTheirPages() {
        HomeActivity home = signIn();
        ItemsActivity documents = open(home, DOCUMENTS);
        assertEquals("School Rules", rowTitle(documents, R.id.list_items, 1));
        tap(documents, R.id.list_items, 1);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://portal.schoolportal.example/files/rules.docx",
                loadedUrl(next(WebActivity.class)));
        tap(open(home, EFORMS), R.id.list_items, 0);
        assertEquals("http://portal.schoolportal.example/forms/leave.html", loadedUrl(next(WebActivity.class)));
        ItemsActivity planners = open(home, PLANNER);
        assertEquals("Winter Break 2026", rowTitle(planners, R.id.list_items, 0));
        tap(planners, R.id.list_items, 0);
        assertEquals("http://portal.schoolportal.example/planner/winter.html", loadedUrl(next(WebActivity.class)));
    }

    @Test
    public void menuTheServerHasNothingForSaysSo() {
        // The server returns nothing for syllabus, so settle() waits for the fetch and the alert
        // names the menu title.
        tap(signIn(), R.id.list_home, SYLLABUS);
        settle();
        assertEquals("No Items found for : Syllabus", dialogMessage());
    }

    /**
     * Gallery rows and the full-size image load in the background, hence settle() and the polling
     * waitFor on the drawable. Back starts a new GalleryActivity that fetches again, so it settles
     * once more.
     */
    @Test
    public void galleryShowsItsImagesOneFullSizeAndBack() {
        tap(open(signIn(), GALLERY), R.id.list_items, 0);
        GalleryActivity gallery = next(GalleryActivity.class);
        settle();
        assertEquals("Prize giving", rowTitle(gallery, R.id.list_items, 1));
        tap(gallery, R.id.list_items, 1);
        ImageActivity image = next(ImageActivity.class);
        waitFor(() -> ((ImageView) image.findViewById(R.id.imgSelected)).getDrawable() != null);
        image.onBackPressed();
        next(GalleryActivity.class);
        settle();
    }

    @Test
    public void routeShowsItsBusOrTheServersMessage() {
        ItemsActivity routes = open(signIn(), VEHICLES);
        tap(routes, R.id.list_items, 1);
        settle();
        // The expected message keeps its double quotes, so the dialog shows the server's reply
        // text as received.
        assertEquals("\"No trip is running on this route now.\"", dialogMessage());
        tap(routes, R.id.list_items, 0);
        settle();
        MapsActivity map = next(MapsActivity.class);
        settle();
        // The map's first list row shows the bus position as two four-decimal numbers joined by a
        // comma and a space.
        assertEquals("12.9740, 77.6012", rowTitle(map, R.id.list_items, 0));
    }

    @Test
    public void ptmOpensItsPage() {
        // PTM opens its page straight from the home list, with no items screen in between; the URL
        // carries the school id and the stored userId.
        tap(signIn(), R.id.list_home, PTM);
        assertEquals("http://portal.schoolportal.example/wv_ptm.html?schoolId=c0f441c4-76d5-4aa9-b2d1-cd1b305d5d27&userId="
                + Shared.getString("userId"), loadedUrl(next(WebActivity.class)));
    }
}
