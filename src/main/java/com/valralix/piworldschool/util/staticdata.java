/*
 * Holds two public string flags, each initially "0".
 */
package com.valralix.piworldschool.util;

public class staticdata {
 public static String stradminweburl="0";
 public static String strislogout="0";
}
