/*
 * Drives pushed notices through MyFirebaseMessagingService.onMessageReceived and checks what
 * follows: the shared isGCM flag, the tray notification, the NotificationActivity list and the
 * GCMActivity page each entry opens. A notice with a newsId shows that item's web page, while one
 * with only message text shows the text and hides the web view. Opening a notice removes it from
 * the list. Each screen is built by next() from the intent the previous step started.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valralix.piworldschool.activities.GCMActivity;
import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.NotificationActivity;
import com.valralix.piworldschool.activities.WebViewActivity;
import com.valralix.piworldschool.fcm.MyFirebaseMessagingService;
import com.valralix.piworldschool.shared.Shared;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushed notices are stored, listed, opened and removed. */
public class NotificationTest extends AppTestBase {

    /** The push host delivers a message to the app's messaging service. */
    private void push(String id, String title, String newsId, String text) {
        // Only id and title are always sent; newsId and message are left out when null, so the
        // service sees them as absent rather than empty.
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("title", title);
        if (newsId != null) data.put("newsId", newsId);
        if (text != null) data.put("message", text);
        // Each message goes to a freshly created service instance, and idling the main looper runs
        // any work it posted.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedNoticesAreListedOpenedAndRemoved() {
        HomeActivity home = signIn();
        push("1002", "Sports Week Results", "c2000000-0000-4000-8000-000000000003", null);
        push("1001", "School closes early today", null, "School closes at 12:30 today because of the rain.");
        // Once a notice arrives, the service has set the shared isGCM flag.
        assertTrue(Shared.getBoolean(Shared.isGCM));

        home.findViewById(R.id.img_app_push).performClick();
        NotificationActivity list = next(NotificationActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.list_items)).getAdapter().getCount());
        // Row 0 holds the first notice pushed.
        assertEquals("Sports Week Results", rowTitle(list, R.id.list_items, 0));

        tap(list, R.id.list_items, 0);
        GCMActivity news = next(GCMActivity.class);
        // A notice with a newsId opens that item's news page, addressed by the stored userId and
        // the item id.
        assertEquals("http://portal.schoolportal.example/wv_news.html?dos=ANDROID&userId=" + Shared.getString("userId")
                + "&itemId=c2000000-0000-4000-8000-000000000003", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        news.onBackPressed();
        list = next(NotificationActivity.class);
        // Back from the page starts a new list holding one entry, so opening a notice removes it.
        assertEquals(1, ((ListView) list.findViewById(R.id.list_items)).getAdapter().getCount());

        tap(list, R.id.list_items, 0);
        GCMActivity text = next(GCMActivity.class);
        assertEquals("School closes at 12:30 today because of the rain.", ((TextView) text.findViewById(R.id.tv_info_body)).getText().toString());
        // A text-only notice shows its message and hides the web view.
        assertEquals(View.GONE, text.findViewById(R.id.webView).getVisibility());
        text.onBackPressed();
        // Back from this last notice opens HomeActivity, not the list.
        next(HomeActivity.class);
    }

    @Test
    public void eachNoticePostsATrayNotificationOpeningTheList() {
        signIn();
        push("2001", "Fee reminder", null, "The fee for term 3 is due on 5 January.");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one tray notification is posted per notice; its title comes from the message,
        // and tapping it opens NotificationActivity.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Fee reminder", shadowOf(notification).getContentTitle().toString());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void downloadInANoticePageOpensItInTheWebView() {
        signIn();
        push("3001", "Holiday list", "c2000000-0000-4000-8000-000000000002", null);
        // GCMActivity is built with no intent here, so the notice to show comes from the ItemID
        // stored in Shared, which must match the pushed id before the build.
        Shared.setString("ItemID", "3001");
        GCMActivity news = Robolectric.buildActivity(GCMActivity.class).setup().get();
        // Firing the WebView's download listener with a PDF address makes the app open
        // WebViewActivity, loading the file through the document-viewer prefix.
        shadowOf((WebView) news.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart("http://portal.schoolportal.example/files/holidays.pdf", "", "", "application/pdf", 10);
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://portal.schoolportal.example/files/holidays.pdf",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
