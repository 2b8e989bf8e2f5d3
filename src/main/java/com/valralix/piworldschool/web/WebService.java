/*
 * Runs the sign-in and sync as one background task, and is also the base class that
 * GalleryActivity and MapsActivity extend for their own requests. onPreExecute reads FormFlag and
 * blocks the current screen behind a dialog. doInBackground makes its calls in a fixed order, each
 * step reading the response left by the call before it, and sets isFinished only when every call
 * succeeds. onPostExecute closes the dialog and picks the next screen or broadcast from the flag.
 * Subclasses reuse call, response and stopProDialog and replace the two background steps.
 */
package com.valralix.piworldschool.web;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.valralix.piworldschool.activities.HomeActivity;
import com.valralix.piworldschool.activities.MostActivity;
import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedImage;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Domain;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Signs in (FormFlag Values.USER_LOGIN) and syncs the user's school settings, menus, items and
 * their counts into the database. Then sign-in opens HomeActivity, the slider and MostActivity's
 * refresh open MostActivity, and every other refresh broadcasts "ListViewDataUpdated". A blocking
 * dialog shows for the run.
 */
public class WebService extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;
	/**
	 * flag is read once when the task starts, so a later change to FormFlag doesn't alter where
	 * this run ends.
	 */
	private int flag, responseCode;
	/**
	 * Set only after the last step; any early return or exception leaves it false.
	 */
	private boolean isFinished = false;
	/**
	 * Body of the last call, or null after an exception; storeMenus reads the menu answer from it.
	 */
	protected String response;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		flag = Shared.getInt(Shared.formFlag);
		// The dialog and the touch lock attach to Values.activity, so the screen starting the task
		// must have set it; stopProDialog undoes both.
		progressDialog = new ProgressDialog(Values.activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading ... please wait");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Utility.disableTouch();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The first write to the database runs its one-time upgrade, which clears the stored
			// user, so it comes before the user is stored.
			new DBAdapter(Values.activity).openToWrite().close();
			// A refresh skips this and uses the user id and token stored at sign-in.
			if (flag == Values.USER_LOGIN) {
				// Each field is URL-encoded on its own, so an & or = inside a password stays
				// within its value.
				if (!call(Domain.pageAuth, "grant_type=password&username=" + Uri.encode(SharedUser.userName)
						+ "&password=" + Uri.encode(SharedUser.passWord), "application/x-www-form-urlencoded")) return null;
				SharedUser.setUser(response);
			}
			String userId = Shared.getString(Shared.userID);
			// Each failed call ends the run at once, leaving isFinished false.
			if (!call(Domain.pageSchoolSettings + userId, null, null)) return null;
			String[][] settings = SharedUser.setSchoolSettings(response);
			String schoolId = Shared.getString(SharedUser.schoolID);
			// A failed logo download saves an empty array, which Utility.getBitmap reads back as
			// no logo.
			SharedImage.saveImage(Utility.schoolLogo, download(Shared.getString(SharedUser.schoolLogoUrl)));
			// No other call may come between this one and storeMenus, which parses the menus from
			// response.
			if (!call(Domain.pageMenus + "?schoolId=" + schoolId + "&userId=" + userId, null, null)) return null;
			storeMenus(settings, userId);

			if (!call(Domain.pageuserdetails + userId, null, null)) return null;
			SharedUser.appusername = JSON.getSingleItem(response, "UserName");
			SharedUser.LoginSchoolname = Shared.getString(SharedUser.schoolName);
			if (!call(Domain.pagestudentschooldetails + userId, null, null)) return null;
			String students = "";
			for (String[] student : JSON.getMultiArray(response, new String[]{"StudentName"}))
				students += (students.length() > 0 ? ", " : "") + student[0];
			SharedUser.Loginstudentname = students;

			if (flag == Values.USER_LOGIN) {
				// The device record is registered only at sign-in, with the stored push token and
				// device ids.
				JSONObject device = new JSONObject().put("UserId", userId).put("DeviceType", "ANDROID")
						.put("DeviceToken", Shared.getString(Shared.gcmToken)).put("IMEI", Shared.getString(Shared.imei))
						.put("MAC", Shared.getString(Shared.mac)).put("Bluetooth", Shared.getString(Shared.bluetooth));
				if (!call(Domain.pageDeviceReg, device.toString(), "application/json;charset=utf-8")) return null;
				// Credentials are saved only when remember is set and are blanked otherwise.
				Shared.setBoolean(Shared.remember, SharedUser.isRemember);
				Shared.setString(Shared.username, SharedUser.isRemember ? SharedUser.userName : "");
				Shared.setString(Shared.password, SharedUser.isRemember ? SharedUser.passWord : "");
				// status is set true last, only after device registration has succeeded.
				Shared.setBoolean(Shared.status, true);
			}
			isFinished = true;
		} catch (Exception e) {
			// Any exception, such as a number or date in the data that won't parse, lands here
			// with isFinished still false.
			Alerts.createDialog(Domain.error);
		}
		return null;
	}

	/**
	 * Replaces the settings, and updates the menus and items in place so their read state and
	 * view times stay; those the server no longer sends are deleted.
	 */
	private void storeMenus(String[][] settings, String userId) throws Exception {
		// One formatter serves every date in this sync; text that doesn't fit Values.dtFormat
		// makes parse throw, which ends the whole sync in doInBackground's catch.
		SimpleDateFormat format = new SimpleDateFormat(Values.dtFormat);
		DBAdapter db = new DBAdapter(Values.activity);
		db.openToWrite();
		// Settings are replaced as a whole: every old row goes before the new ones are inserted.
		db.deleteSchoolSettings();
		for (String[] s : settings)
			db.insertSetting(Shared.getString(SharedUser.schoolID), s[0], s[1], s[2], s[3], Boolean.parseBoolean(s[4]));

		// Both tables come from the same array, so row i of one matches row i of the other.
		String[][] menus = JSON.getMultiArray(response, DBAdapter.menuColumns);
		String[][] menuItems = JSON.getMultiArray(response, new String[]{DBAdapter.KEY_MENU_ITEMS});
		Set<String> menuIds = new HashSet<String>(), itemIds = new HashSet<String>();
		db.deleteMost();
		for (int i = 0; i < menus.length; i++) {
			String[] m = menus[i];
			menuIds.add(m[1]);
			// A missing order reads as "", which parseInt rejects with an exception.
			int order = Integer.parseInt(m[5]);
			// updateMenu returns the number of rows changed; 0 means the menu is new, and it is
			// inserted.
			if (db.updateMenu(userId, m[1], m[2], m[3], m[4], order, m[6], m[7]) == 0)
				db.insertMenu(userId, m[0], m[1], m[2], m[3], m[4], order, m[6], m[7]);
			// Each menu icon is saved under its menu id, where createMenu looks it up.
			SharedImage.saveImage(m[1], download(m[6]));

			// KEY_MENU_ITEMS comes back as the nested array's JSON text and is parsed twice here,
			// for items and for counts, both in the same order.
			String[][] items = JSON.getMultiArray(menuItems[i][0], DBAdapter.itemColumns);
			String[][] counts = JSON.getMultiArray(menuItems[i][0], new String[]{
					DBAdapter.KEY_COUNT_VIEWS, DBAdapter.KEY_COUNT_PINS, DBAdapter.KEY_IS_PINNED});
			for (int j = 0; j < items.length; j++) {
				String[] it = items[j];
				itemIds.add(it[0]);
				boolean scheduled = Boolean.parseBoolean(it[8]);
				// The stored read state is passed into the update, so a sync leaves an item's read
				// mark as it was.
				boolean isRead = db.getItem(it[0], userId).getIsRead();
				if (db.updateItem(it[0], it[2], it[3], it[6], format.parse(it[7]), scheduled, it[9], isRead) == 0)
					db.insertItem(it[0], it[1], it[2], it[3], it[4], format.parse(it[5]), it[6], format.parse(it[7]), scheduled, it[9]);
				// An empty count, as from a missing key, is skipped instead of parsed.
				if (counts[j][0].length() > 0) db.insertViewCount(it[0], Integer.parseInt(counts[j][0]));
				if (counts[j][1].length() > 0) db.insertPinsCount(it[0], Integer.parseInt(counts[j][1]));
				// Only a pinned item writes a pin; "false" or a missing flag writes nothing.
				if (Boolean.parseBoolean(counts[j][2])) db.insertMyPin(it[0], true);
			}
			// itemIds collects ids from every menu handled so far, so an item is deleted only if
			// no menu seen up to now sent it.
			for (String id : db.getItemIDs(m[1])) {
				if (!itemIds.contains(id)) db.deleteItem(userId, id);
			}
		}
		// Menus are pruned after the loop, once every menu id sent is known.
		for (String id : db.getMenuIDs(userId, DBAdapter.KEY_ORDER)) {
			if (!menuIds.contains(id)) db.deleteMenu(userId, id);
		}
		db.close();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		stopProDialog();
		// A failed run only closes the dialog and leaves the current screen as it is.
		if (!isFinished) return;
		if (flag == Values.USER_LOGIN) {
			Functions.setNextActivity(Values.activity, HomeActivity.class);
		} else if (flag == Values.SLIDER || flag == Values.MOST) {
			Functions.setNextActivity(Values.activity, MostActivity.class);
		} else {
			// Any other flag, such as a list refresh, lets open screens reload through this local
			// broadcast.
			LocalBroadcastManager.getInstance(Values.activity).sendBroadcast(new Intent("ListViewDataUpdated"));
		}
	}

	public void stopProDialog() {
		// Must run on the UI thread, as onPostExecute does; subclasses call it from theirs.
		progressDialog.dismiss();
		Utility.enableTouch();
	}

	/**
	 * GETs the url, or POSTs the body when there is one, with the stored token. The answer is
	 * kept in response; a failed or refused request shows its error and returns false.
	 */
	protected boolean call(String url, String body, String contentType) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// A GET is built first and swapped for a POST when there is a body, so a null body
			// always means GET.
			HttpRequestBase request = new HttpGet(url);
			if (body != null) {
				HttpPost post = new HttpPost(url);
				post.setHeader("Content-Type", contentType);
				post.setEntity(new StringEntity(body, "UTF-8"));
				request = post;
			}
			// The token header goes on every request, the sign-in post included.
			request.setHeader("Authorization", "Bearer " + Shared.getString(SharedUser.accessToken));
			HttpResponse httpResponse = httpClient.execute(request);
			// An exception instead sets code 0 and a null response; Alerts.isSuccess decides from
			// these two values what counts as success.
			responseCode = httpResponse.getStatusLine().getStatusCode();
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			System.out.println("WebService - " + url + " : " + e);
			responseCode = 0;
			response = null;
		} finally {
			// Each call gets a new client and shuts it down in finally, so no connection outlives
			// the call.
			httpClient.getConnectionManager().shutdown();
		}
		return Alerts.isSuccess(responseCode, response);
	}

	private byte[] download(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Reads the whole body into memory, with no token sent; any failure, a bad or empty
			// URL included, gives an empty array.
			return EntityUtils.toByteArray(httpClient.execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {
			return new byte[0];
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
