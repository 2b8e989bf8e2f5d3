/*
 * Wraps one private SharedPreferences file, named by valraLix, with typed getters and setters
 * keyed by the string constants declared here. Every method reopens that file through
 * Values.activity, so an activity must be assigned there before any call, including calls from
 * classes that read keys when they load. Getters return a fixed default (false, 0 or an empty
 * string) when a key is absent. Setters write synchronously with commit, so a value can be read as
 * soon as the setter returns. The notification methods and deleteData act on the same file, so
 * clearing it also wipes the notification count and every key SharedUser stores.
 */
package com.valralix.piworldschool.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.valralix.piworldschool.support.Values;

public class Shared {
    /**
     * These hold the handles from the most recent call; each method reassigns them before use, so
     * no method depends on state left by another.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    static SharedPreferences notificationsharedPreferences;
    static SharedPreferences.Editor notificationeditor;

    public static final String valraLix = "ValraLix_User";
    public static final String remember = "remember";
    public static final String username = "username";
    public static final String password = "password";

    public static final String imei = "IMEI";
    public static final String mac = "MAC";
    public static final String registerId = "registrionID";
    public static final String status = "status";
    /**
     * Same key text as SharedUser.userID, so both classes read and write one stored entry.
     */
    public static final String userID = "userId";

    public static final String dbVersion = "DatabaseVersion";
    public static final String dbFlag = "DatabaseFlag";
    public static final String formFlag = "FormFlag";
    /**
     * In-memory counter only; the stored count lives under strnotificationcount and is read and
     * written by getnoficationcount and setnotificationcount.
     */
    public static int notificationcount = 0;
    public static final String strnotificationcount = "notificationcount";
    public static final String webPage = "WebPage";
    public static final String webDomain = "WebDomain";

    public static final String sliderPosition = "SliderIndex";
    public static final String sliderValue = "SliderValue";

    public static final String menuID = "MenuID";
    public static final String menuType = "MenuType";
    public static final String itemsPosition = "ItemIndex";
    public static final String itemsValue = "ItemValue";


    public static final String homePosition = "HomeIndex";
    public static final String homeValue = "HomeValues";

    public static final String mostPosition = "MostIndex";
    public static final String mostValue = "MostValues";

    public static final String menuOut = "MenuOut";
    public static final String itemID = "ItemID";
    public static final String webURL = "WebUrl";
    public static final String viewURL = "ViewUrl";

    public static final String tripID = "TripID";
    public static final String routeID = "RouteID";

    public static final String bluetooth = "Bluetooth";
    public static final String isGCM = "IsGCM";
    public static final String gcmToken = "gcmToken";

    public static boolean isreferesh = false;

    public static boolean getBoolean(String key) {
       sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        // An absent key reads as false because contains is checked first, so the true default
        // below is not what an absent key yields; a key stored with another type throws
        // ClassCastException.
        if (sharedPreferences.contains(key))
            return sharedPreferences.getBoolean(key, true);
        else
            return false;
    }

    public static int getInt(String key) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key))
            return sharedPreferences.getInt(key, 0);
        else
            return 0;
    }

    public static int getnoficationcount(String key) {
        // Reads the same preferences file as every other getter, so this behaves like getInt
        // through another handle; an absent key gives 0.
        notificationsharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if (notificationsharedPreferences.contains(key))
            return notificationsharedPreferences.getInt(key, 0);
        else
            return 0;
    }

    public static long getLong(String key) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key))
            return sharedPreferences.getLong(key, 0);
        else
            return 0;
    }

    public static String getString(String key) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key))
            return sharedPreferences.getString(key, "");
        else
            return "";
    }

    public static void setBoolean(String key, boolean value) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Removing and then putting in one editor leaves the new value as the stored one; commit
        // blocks the calling thread until the file is written.
        if (sharedPreferences.contains(key))
            editor.remove(key);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setInt(String key, int value) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (sharedPreferences.contains(key))
            editor.remove(key);
        editor.putInt(key, value);
        editor.commit();
    }
    public static void setnotificationcount(String key, int value) {
        // Uses the same file as the other setters, so a key passed here can collide with any other
        // stored key of the same name.
        notificationsharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        notificationeditor = notificationsharedPreferences.edit();
        if (notificationsharedPreferences.contains(key))
            notificationeditor.remove(key);
        notificationeditor.putInt(key, value);
        notificationeditor.commit();
    }

    public static void setLong(String key, long value) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (sharedPreferences.contains(key))
            editor.remove(key);
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setString(String key, String value) {
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (sharedPreferences.contains(key))
            editor.remove(key);
        editor.putString(key, value);
        editor.commit();
    }

    public static void deleteData() {

        // Clears every key in the file, including login, school and notification entries, not only
        // the user's credentials.
        sharedPreferences = Values.activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
