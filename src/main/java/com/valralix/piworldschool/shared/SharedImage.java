/*
 * Persists byte arrays as Base64 strings through Shared; a missing key decodes to an empty array.
 */
package com.valralix.piworldschool.shared;

import android.util.Base64;

public class SharedImage {
    public static void saveImage(String key, byte[] value) {
        String imgencode = Base64.encodeToString(value, Base64.DEFAULT);
        Shared.setString(key, imgencode);
    }

    public static byte[] getImage(String key) {
        return Base64.decode(Shared.getString(key), Base64.DEFAULT);
    }

}
