/*
 * Helpers that work on Values.activity or a given context: toggling touch on the current window,
 * reading device identifiers, checking form input, sizing a list to its rows, and rebuilding the
 * school settings and menu summaries. createSchool and createMenu read the database through
 * Values.activity, so it must be set first, and what they read is whatever the last sync stored,
 * images included.
 */
package com.valralix.piworldschool.support;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.database.Item;
import com.valralix.piworldschool.database.MenuValues;
import com.valralix.piworldschool.database.Menus;
import com.valralix.piworldschool.database.Settings;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedImage;

/**
 * Device ids, input checks, and the school and menus rebuilt from what the last sync stored.
 */
public class Utility {

    // Key of the school logo saved by the sync; menu icons are saved under their menu id.
    public static final String schoolLogo = "SchoolLogo";

    /**
     * FLAG_NOT_TOUCHABLE drops all touches on the window until enableTouch clears it; WebService
     * pairs the two around its dialog.
     */
    public static void disableTouch() {
        Values.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void enableTouch() {
        Values.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static String getBTH() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gives an empty string.
        return adapter == null ? "" : adapter.getAddress();
    }

    public static String getMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later keep the device id from ordinary apps
            return "";
        }
    }

    /**
     * Shown settings go to Values.settings, hidden ones to Values.webview, and the hidden
     * "Webview Domain" and "Webview Page" settings give WebDomain and WebPage.
     */
    public static void createSchool() {
        DBAdapter dbAdapter = new DBAdapter(Values.activity);
        dbAdapter.openToRead();
        Values.settings = dbAdapter.getAllSetting(1);
        Values.webview = dbAdapter.getAllSetting(0);
        dbAdapter.close();
        // Only hidden settings are scanned; a later match for the same id overwrites an earlier
        // one.
        for (Settings setting : Values.webview) {
            if (setting.getSettingID().equalsIgnoreCase(Values.itemTypes[0][1]))
                Shared.setString(Shared.webDomain, setting.getValue());
            else if (setting.getSettingID().equalsIgnoreCase(Values.itemTypes[1][1]))
                Shared.setString(Shared.webPage, setting.getValue());
        }
        // Null when no logo bytes were saved, which makes the screens shrink the logo view
        // instead.
        Values.schoolLogo = getBitmap(schoolLogo);
    }

    /**
     * Builds one MenuValues per stored menu, in KEY_ORDER order, each with its item count, unread
     * count and saved icon.
     */
    public static MenuValues[] createMenu() {
        String userId = Shared.getString(Shared.userID);
        DBAdapter dbAdapter = new DBAdapter(Values.activity);
        dbAdapter.openToRead();
        Menus[] menus = dbAdapter.getAllMenus(userId, DBAdapter.KEY_ORDER);
        MenuValues[] menuValues = new MenuValues[menus.length];
        for (int i = 0; i < menus.length; i++) {
            // Items are read menu by menu while the database stays open; it is closed only after
            // the loop.
            Item[] items = dbAdapter.getMenuItems(menus[i].getKEY_MENU_ID(), DBAdapter.KEY_LAST_UPDATED, userId);
            int unRead = 0;
            for (Item item : items) {
                // A menu with 5 items, 2 of them unread, gets 5 as its count and 2 as unRead.
                if (!item.getIsRead()) unRead++;
            }
            menuValues[i] = new MenuValues();
            menuValues[i].setValues(menus[i].getKEY_MENU_TITLE(), menus[i].getKEY_MENU_ID(), items.length,
                    getBitmap(menus[i].getKEY_MENU_ID()), menus[i].getKEY_MENU_TYPE(), unRead);
        }
        dbAdapter.close();
        return menuValues;
    }

    private static Bitmap getBitmap(String key) {
        byte[] image = SharedImage.getImage(key);
        // An empty array gives null without decoding; decodeByteArray also gives null for bytes it
        // can't decode.
        return image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
    }

    public static boolean isValidPhone(String value) {
        // Null is rejected before matching, and the platform pattern must match the whole string.
        return value != null && Patterns.PHONE.matcher(value).matches();
    }

    public static boolean isValidMail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    // Letters and digits only, at least 6 of them
    public static boolean isValidPattern(String value) {
        // matches checks the whole string, so "abc123" passes while "abc12!" fails on its last
        // character.
        return value != null && value.matches("[A-Za-z0-9]{6,}");
    }

    public static boolean isNotNull(String value) {
        // Text of spaces only counts as empty.
        return value != null && value.trim().length() > 0;
    }

    // Sizes the list to all its rows, so it shows them without scrolling on its own.
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so the adapter inflates every row
            // once here.
            View row = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row is measured at its
            // natural size.
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 4 = 154
        // px, and an empty list gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
