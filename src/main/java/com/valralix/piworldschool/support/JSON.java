/*
 * Turns server JSON into strings and string tables without throwing. getMultiArray parses an array
 * and hands each element, turned back into text, to getSingleArray, which reads the keys in the
 * order given.
 */
package com.valralix.piworldschool.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads server answers. Values come back as text, nested objects and arrays as their JSON, and
 * a missing key as "".
 */
public class JSON {

    public static String getSingleItem(String data, String key) {
        try {
            // optString gives "" for a missing key and the text of any other value, so 12 and true
            // come back as "12" and "true".
            return new JSONObject(data).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static String[] getSingleArray(String data, String[] keys) {
        String[] values = new String[keys.length];
        try {
            JSONObject object = new JSONObject(data);
            for (int i = 0; i < keys.length; i++) values[i] = object.optString(keys[i]);
        } catch (JSONException e) {
            // Text that isn't an object still yields keys.length entries, each "".
            for (int i = 0; i < keys.length; i++) values[i] = "";
        }
        return values;
    }

    public static String[][] getMultiArray(String data, String[] keys) {
        try {
            JSONArray array = new JSONArray(data);
            String[][] values = new String[array.length()][];
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an element that isn't an object, which drops the whole
                // table to the empty result below.
                values[i] = getSingleArray(array.getJSONObject(i).toString(), keys);
            }
            return values;
        } catch (JSONException e) {
            // Text that isn't an array, or that has an element that isn't an object, gives a table
            // with no rows.
            return new String[0][keys.length];
        }
    }
}
