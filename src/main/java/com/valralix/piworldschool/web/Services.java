/*
 * Starts the web and menu background tasks and reports whether mobile or Wi-Fi is connected. On
 * Honeycomb and later, tasks go to the shared thread-pool executor so they can run in parallel.
 * Older versions use plain execute().
 */
package com.valralix.piworldschool.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

public class Services {

	/**
	 * Evaluated once when the class loads.
	 */
	private static final boolean buildVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public static void getWebService() {
		if (buildVersion) {
			new WebService().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new WebService().execute();
		}

	}
	public static void getMenuService() {
		if (buildVersion) {
			new MenuService().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new MenuService().execute();
		}

	}
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without a mobile or Wi-Fi radio report no info for that type
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A network that is still connecting counts as not connected. Only the CONNECTED state of
		// either type returns true.
		return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
	}
}
