package com.valralix.piworldschool.shared;

import android.util.Base64;

public class SharedImage {
    public static void saveImage(String key, byte[] value) {
        byte[] b = value;
        String imgencode = Base64.encodeToString(b, Base64.DEFAULT);
        Shared.setString(key, imgencode);
    }

    public static byte[] getImage(String key) {
        byte[] b = Base64.decode(Shared.getString(key), Base64.DEFAULT);
        return b;
    }

}
