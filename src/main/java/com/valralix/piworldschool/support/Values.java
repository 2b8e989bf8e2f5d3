/*
 * Holds app-wide state in public static fields that activities and services read and write
 * directly. It covers loaded settings and menus, item lists, the current selection, the current
 * Context and Activity, screen-type constants and flags. Nothing synchronises these fields, so a
 * reader sees whatever was written last. MenuService reads Values.activity for its dialog and
 * navigation, and it replaces Values.itemValues.
 */
package com.valralix.piworldschool.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.valralix.piworldschool.database.Item;
import com.valralix.piworldschool.database.ItemValues;
import com.valralix.piworldschool.database.MenuValues;
import com.valralix.piworldschool.database.Menus;
import com.valralix.piworldschool.database.Settings;

public class Values {

	public static Settings []settings;
	public static Bitmap schoolLogo;
	public static MenuValues []homeValues;
	/**
	 * Replaced by MenuService.getMenuItems with the items parsed for the chosen menu type, just
	 * before ItemsActivity is opened.
	 */
	public static ItemValues []itemValues;

	public static Item items[];	
	public static Item itemSelected;
	public static ItemValues itemValuesSelected;
	public static Settings webview[];

	public static Context context;
	/**
	 * MenuService uses this as the owner of its progress dialog and as the start point for
	 * navigation, so it must be set before a MenuService runs.
	 */
	public static Activity activity;
	/**
	 * Timestamp pattern of the form year-month-day, a literal T, then hours:minutes:seconds, with
	 * no zone part.
	 */
	public static final String dtFormat =		"yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * The values are not consecutive: 2 and 8 are not assigned here.
	 */
	public static final int HOME = 0, USER_LOGIN = 1, SLIDER = 3, MOST = 4, ITEM = 5, WEB = 6, GCM = 7, OTHER = 9;
	public static boolean isFinished = false, isGrid = false;
	public static boolean isReg = true, isHelp = false;
	public static Bundle bundle;
	public static Menus menus;
	public static Menus []menuArray;

	// Menu item types: name and type id
	public static final String [][] itemTypes = 
		{ 
		{"Webview Domain", "cca8b532-273c-461e-872b-616accae3f7d"},
		{"Webview Page", 	"35b638e7-32be-4b1c-a64e-88b31a2959ee"},								
		{"Documents", 		"E657C4D7-FC51-49F1-984C-22CB5F274AF9"},
		{"eForms", 			"5FD93DF2-E75A-4379-8142-C6DD53303102"},
		{"Gallery", 		"A7B1F8C5-939B-4078-B2C0-044A808BC79B"},
		{"Vehicle Tracking","CDDEA5D5-5950-4EE3-8F19-138A26AEE516"},
		{"PTM", 			"BF24E264-C3E3-448A-8BDF-7149304181AF"},
		{"Vacation Planner","6FE71C5C-5DCF-4DAF-9CED-6886602B5520"}
		};
	public static final String help = "http://schoolportal.example/help.html";

}
