/*
 * Background task that fetches the item list for the menu chosen elsewhere in the app and opens
 * the items screen. onPreExecute runs on the UI thread: it shows a non-cancelable spinner, blocks
 * touch and reads the menu type id. doInBackground picks an endpoint by that id, issues a GET and
 * leaves the body and status in instance fields. onPostExecute parses the body into ItemValues,
 * stores them in Values.itemValues, navigates to ItemsActivity when items were found, and then
 * removes the spinner. The phases share state only through the fields response, responseCode,
 * menuType and isFinished, and they need Values.activity to be set.
 */
package com.valralix.piworldschool.web;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valralix.piworldschool.activities.ItemsActivity;
import com.valralix.piworldschool.database.ItemValues;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MenuService extends AsyncTask<Void, Void, Void> {

	/**
	 * Created in startProDialog and dismissed in stopProDialog, so stopProDialog depends on
	 * startProDialog having run first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Decides in getMenuItems whether ItemsActivity is opened.
	 */
	private boolean isFinished = false;
	/**
	 * response holds either the server body or the failure text set by makeServiceCall; menuType
	 * is the upper-cased type id.
	 */
	private String response, menuType, error;		
	/**
	 * Base endpoints; doInBackground appends the query parameters for each menu type.
	 */
	private String documentURL = "https://services.schoolportal.example/SchoolLineService/api/document/GetMenuDocuments";
	private String imageURL = "https://services.schoolportal.example/SchoolLineService/api/Gallery/GetMenuGallaries";
	private String vehicleURL = "https://services.schoolportal.example/SchoolLineService/api/VehicleRoute/GetSchoolRoutes";
	private String eFormURL = "https://services.schoolportal.example/SchoolLineService/GetSchoolEForms";
	private String pageVacation = "https://services.schoolportal.example/SchoolLineService/api/Planner/School/GetSchoolPlanners";

	private String errorMsg = "Unable Process Your request at this time, please try after some time.";

	/**
	 * Method selectors for makeServiceCall.
	 */
	public static final int GET = 1, POST = 2, DELETE = 3;

	@Override 
	protected void onPreExecute() {        
		super.onPreExecute();
		startProDialog();
		// Read here on the UI thread, before doInBackground starts, so the background branch
		// always sees it set.
		menuType = Shared.getString("MenuType").toUpperCase();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Stays empty when menuType matches none of the five ids below, for example the two
		// Webview types in Values.itemTypes.
		String urlService = "";
		String schoolId = Shared.getString("SchoolId");

		if(menuType.equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9")) {

			// Documents and Gallery are looked up by menu id; the other three types are looked up
			// by school id and user id.
			urlService = documentURL+"?menuId="+Shared.getString("MenuID");
		}
		else if(menuType.equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")) {
			urlService = imageURL+"?menuId="+Shared.getString("MenuID");
		}
		else if(menuType.equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516")) {
			urlService = vehicleURL+"?schoolId="+schoolId+"&userId="+Shared.getString("userId");
		}
		else if(menuType.equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520")) {
			urlService = pageVacation + "?schoolId="+schoolId+"&userId="+Shared.getString("userId");
		}
		else if(menuType.equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102")) {
			urlService = eFormURL + "?schoolId="+schoolId+"&userId="+Shared.getString("userId");
		}

		System.out.println("Service URL: " + urlService);
		// Besides returning the body, this call sets the responseCode field that getMenuItems
		// checks later.
		response = makeServiceCall(urlService, GET, null, null);
		System.out.println("MenuService - Response from Server: "+ response);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// We have Data
		getMenuItems();			
		// Runs after parsing so the spinner and touch block cover the parse; touch is re-enabled
		// here.
		stopProDialog();
	}

	public void startProDialog(){

		if (progressDialog!=null) progressDialog = null;
		// Requires Values.activity to be a live activity; together with setCancelable(false) and
		// the touch block, the user must wait until stopProDialog runs.
		progressDialog = new ProgressDialog(Values.activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading ... please wait");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.show();
		// Disable touch
		Utility.disableTouch();
	}

	public void stopProDialog(){

		// Pairs with startProDialog; skipping it would leave the spinner up and touch disabled.
		progressDialog.dismiss();
		// Enable touch
		Utility.enableTouch();
	}

	/**
	 * Written by makeServiceCall; stays at the int default 0 when the request fails before a
	 * status line is read.
	 */
	private int responseCode;
	/**
	 * Parses response with the field list for the current type, building one ItemValues per
	 * record. Each record gets an id, a menu id, a display text and a link, and the last argument
	 * is always false.
	 */
	public void getMenuItems(){

		if (Alerts.isSuccess(responseCode, response)){

			System.out.println("In Process of MenuService Response");
			
			// Substring test on the lowered body: for example "[]" goes to the no-items dialog,
			// while any body containing those two letters is parsed.
			if(response.toLowerCase().contains("id")) {

				isFinished = true;
				if(menuType.equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9")){
					// Documents
					String [] arraydoc = {"Id", "MenuId","CreatedBy","FileDescription","FileData","URL","IsActive","FileName"};
					
					// The reads below take columns by their position in arraydoc: 0 is Id, 1 is
					// MenuId, 3 is FileDescription and 5 is URL.
					String Text[][] = JSON.getMultiArray(response, arraydoc);
					ItemValues[] item = new ItemValues[Text.length];
					for (int i = 0; i < Text.length; i++) {

						item[i] = new ItemValues();
						item[i].setItemValues(Text[i][0], Text[i][1], Text[i][3], Text[i][5], false);
					}
					Values.itemValues = item;
				}
				// eForms
				else if(menuType.equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102")){

					String [] arraydoc = {"Id","SchoolId", "FormTypeId", "FormName", "URL", "IsActive"};

					String Text[][] = JSON.getMultiArray(response, arraydoc);

					ItemValues []item = new ItemValues[Text.length];

					for (int i = 0; i < Text.length; i++) { 

						item[i] = new ItemValues();
						// eForm records carry no menu id, so the current MenuID is used; FormName
						// (column 3) and URL (column 4) fill the text and link.
						item[i].setItemValues(Text[i][0], Shared.getString("MenuID"), Text[i][3], Text[i][4], false);
					}

					Values.itemValues = item;
				}
				// Vacation Planner
				else if(menuType.equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520")){
					String [] arraydoc = {"Id", "SchoolId", "VacationPlannerId", "PlannerName", "Website"};

					String Text[][] = JSON.getMultiArray(response, arraydoc);

					ItemValues []item = new ItemValues[Text.length];

					for (int i = 0; i < Text.length; i++) {

						item[i] = new ItemValues();								
						// The first argument is VacationPlannerId (column 2) rather than Id, and
						// Website (column 4) is the link.
						item[i].setItemValues(Text[i][2], Shared.getString("MenuID"), Text[i][3], Text[i][4], false);																			
					}

					Values.itemValues = item;
				}
				// Images
				else if(menuType.equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")){

					String [] arraydoc = {"ID","MenuId","GalleryName","CreatedBy","CreatedDatetime","ParentId","IsActive","URL"};					

					String Text[][] = JSON.getMultiArray(response, arraydoc);

					ItemValues []item = new ItemValues[Text.length];

					for (int i = 0; i < Text.length; i++) { 
						item[i] = new ItemValues();
						// URL is column 7 in the gallery field list; GalleryName is the display
						// text.
						item[i].setItemValues(Text[i][0], Text[i][1], Text[i][2], Text[i][7], false);
					}

					Values.itemValues = item;
				}
				// Vehicle
				else if(menuType.equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516")){

					String [] arraydoc = {"ID", "RouteName", "VehicleNumber"};

					String Text[][] = JSON.getMultiArray(response, arraydoc);

					ItemValues []item = new ItemValues[Text.length];

					for (int i = 0; i < Text.length; i++) { 
						item[i] = new ItemValues();
						// RouteName is the display text and VehicleNumber fills the fourth
						// argument.
						item[i].setItemValues(Text[i][0], Shared.getString("MenuID"), Text[i][1], Text[i][2], false);
					}

					Values.itemValues = item;
				}
			}
			else {

				isFinished = false;
				// The dialog names whatever value is stored under HomeValues.
				Alerts.createDialog("No Items found for : " + Shared.getString("HomeValues"));
			}
		}

		// Stays false when Alerts.isSuccess rejects the response, and then this method does
		// nothing further.
		if(isFinished){
			// Go to Items Activity.
			Functions.setNextActivity(Values.activity, ItemsActivity.class);
		}
	} // getMenuItems


	//		************************ WEB SERVICE CALL *******************************
	// GET, POST or DELETE Service
	public String makeServiceCall(String url, int method,
			List<NameValuePair> nameValuePairs, String json) {

		// Stays true unless the response body was read
		boolean failed = true;
		// Form pairs take precedence over the string body for POST. A method other than GET, POST
		// or DELETE leaves httpResponse null, and the resulting exception ends in the failure
		// message.
		// http client
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = null;

			// Checking http request method type
			if (method == POST) {
				System.out.println("URL-POST: " + url);			
				HttpPost httpPost = new HttpPost(url);

				addPostHeader(httpPost);

				if (nameValuePairs != null) {											
					// Encodes the pairs as a form body, for example (a,1),(b,2) becomes a=1&b=2.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} // NameValuePairs
				else if(json != null){
					// Overrides the JSON Content-Type header already set by addPostHeader with the
					// same value.
					httpPost.setHeader("Content-Type", "application/json;charset=utf-8");				
					httpPost.setEntity(new StringEntity(json));
				}
				httpResponse = httpClient.execute(httpPost);
			} else if (method == GET) {
				// appending params to url
				if (nameValuePairs != null) {
					// Pairs (schoolId,7) give a suffix like "?schoolId=7", UTF-8 encoded.
					url += "?"+ URLEncodedUtils.format(nameValuePairs, "utf-8");
				}
				System.out.println("URL-GET: " + url);

				HttpGet httpGet = new HttpGet(url);
				addGetHeader(httpGet);

				httpResponse = httpClient.execute(httpGet);
			} else if (method == DELETE) {

				System.out.println("URL-DELETE: " + url);            
				HttpDelete httpDelete = new HttpDelete(url);

				addDeleteHeader(httpDelete);        
				httpResponse = httpClient.execute(httpDelete);
			}

			responseCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("RespoCode : " + responseCode);

			// EntityUtils uses ISO-8859-1 when the entity declares no charset.
			response = EntityUtils.toString(httpResponse.getEntity());
			// Reached only after both the status and the body were read, so a failure while
			// reading the body still counts as failed.
			failed = false;

		} catch (UnsupportedEncodingException e) {
			// The exception name is printed by the finally block, then replaced by the
			// connectivity message because failed is still true.
			response = e.getClass().getSimpleName();
		}
		catch (UnknownHostException e) {			
			response = e.getClass().getSimpleName();
		}
		catch (ClientProtocolException e) {			
			response = e.getClass().getSimpleName();
		} catch (IOException e) {			
			response = e.getClass().getSimpleName();
		} catch (Exception e) {			
			response = e.getClass().getSimpleName();
		}
		finally {
			// A new client is built on every call, and its connections are released here whether
			// the call succeeded or not.
			httpClient.getConnectionManager().shutdown();
			System.out.println(responseCode + " : Response : " + response);
			if (failed) {
				// The caller gets this text in place of a body, with responseCode left at its last
				// value.
				response = "Unable to process your request, please check your internet connection.";
			}
		}
		// return http response
		return response;
	}

	public void addDeleteHeader(HttpDelete method){

		// The same JSON Content-Type is set for all three methods, even though GET and DELETE send
		// no body.
		method.setHeader("Content-Type","application/json;charset=utf-8");

	}

	public void addPostHeader(HttpPost method){

		method.setHeader("Content-Type","application/json;charset=utf-8");            
	}

	public void addGetHeader(HttpGet method){

		method.setHeader("Content-Type","application/json;charset=utf-8");
	}
}
