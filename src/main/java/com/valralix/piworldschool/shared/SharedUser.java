/*
 * Maps server JSON for login and school setup onto Shared keys, using the column arrays to pick
 * fields and relying on the order in which the values come back. setUser stores the token fields.
 * setSchoolSettings stores the profile and school fields and returns the parsed settings rows to
 * the caller. clearUser blanks the keys these two write. The static String and Bitmap fields are
 * in-memory only, and these methods do not write them.
 */
package com.valralix.piworldschool.shared;

import android.graphics.Bitmap;

import com.valralix.piworldschool.support.JSON;

public class SharedUser {
    public static String strauthtoken = "", LoginSchoolname = "", appusername = "", Loginstudentname = "";

    public static final String accessToken = "access_token";
    public static final String tokenType = "token_type";
    public static final String expiresIn = "expires_in";
    public static final String userID = "userId";
    public static final String clientID = "client_id";
    public static final String issuesTime = "issued";
    public static final String expiryTime = "expires";
    /**
     * Order matters: setUser reads values[0..4] as token, type, user id, expiry and client id, so
     * reordering this array changes what lands under each key; expiresIn and issuesTime are not
     * listed, so they are never stored.
     */
    public static String[] authColumns = {accessToken, tokenType, userID, expiryTime, clientID};

    public static final String menuSDT = "ServerDateTime";

    public static final String schoolID = "SchoolId";
    public static final String roleID = "RoleId";
    public static final String schoolMail = "Email";
    public static String[] profColumns = {schoolID, schoolMail, roleID};

    /**
     * Not final, so reassigning it changes the key under which the school name is stored and
     * cleared.
     */
    public static String schoolName = "SchoolName";
    public static final String schoolDescription = "SchoolDescription";
    public static final String schoolAddress = "Address";
    public static final String schoolLogoUrl = "LogoURL";
    public static final String schoolSettings = "Settings";
    public static String[] schoolColumns = {schoolID, schoolName, schoolDescription, schoolAddress,
            schoolLogoUrl, schoolSettings};

    public static final String settingID = "SettingId";
    public static final String settingName = "SettingName";
    public static final String settingValue = "Value";
    public static final String settingType = "Type";
    public static final String isDisplay = "IsDisplay";
    public static String[] settingsColumns = {settingID, settingName, settingValue, settingType, isDisplay};
    public static boolean isRemember = false;
    public static String userName, passWord;
    public static Bitmap schoolImage;

    public static void setUser(String data) {
        String[] values = JSON.getSingleArray(data, authColumns);
        Shared.setString(accessToken, values[0]);
        Shared.setString(tokenType, values[1]);
        Shared.setString(userID, values[2]);
        Shared.setString(expiryTime, values[3]);
        Shared.setString(clientID, values[4]);
    }

    /**
     * Writes empty strings instead of removing keys, which reads back the same as an absent key
     * through Shared.getString; the server date-time key is left untouched.
     */
    public static void clearUser() {
        Shared.setString(accessToken, "");
        Shared.setString(tokenType, "");
        Shared.setString(userID, "");
        Shared.setString(expiryTime, "");
        Shared.setString(clientID, "");
        Shared.setString(roleID, "");
        Shared.setString(schoolID, "");
        Shared.setString(schoolMail, "");
        Shared.setString(schoolName, "");
        Shared.setString(schoolAddress, "");
        Shared.setString(schoolDescription, "");
        Shared.setString(schoolLogoUrl, "");
        Shared.setString(schoolSettings, "");
    }

    public static String[][] setSchoolSettings(String data) {
        String[] dataValues = JSON.getSingleArray(data, new String[]{"UserProfile", "SchoolDetails"});
        String[] profValues = JSON.getSingleArray(dataValues[0], profColumns);
        String[] schoolValues = JSON.getSingleArray(dataValues[1], schoolColumns);
        // Settings is the last entry of schoolColumns, so the final school value is the nested
        // settings array, parsed into rows of settingsColumns.
        String[][] settingsValues = JSON.getMultiArray(schoolValues[schoolValues.length - 1], settingsColumns);

        Shared.setString(schoolID, profValues[0]);
        Shared.setString(schoolMail, profValues[1]);
        Shared.setString(roleID, profValues[2]);

        // Indexes follow schoolColumns: 1 name, 2 description, 3 address, 4 logo URL, 5 raw
        // settings text; index 0, the school id, is skipped because profValues already supplied
        // it.
        Shared.setString(schoolName, schoolValues[1]);
        Shared.setString(schoolAddress, schoolValues[3]);
        Shared.setString(schoolDescription, schoolValues[2]);
        Shared.setString(schoolLogoUrl, schoolValues[4]);
        Shared.setString(schoolSettings, schoolValues[5]);

        return settingsValues;
    }

    public static void setUserSDT(String value) {
        Shared.setString(menuSDT, value);
    }

    public static String getUserSDT() {
        return Shared.getString(menuSDT);
    }
}
