/*
 * Fetches the trip for the stored route in the background and, when the reply looks like a trip
 * id, stores it and opens the map screen. onPreExecute shows a non-cancelable spinner on
 * Values.activity and blocks touch. doInBackground sends a GET with the route id as a query
 * parameter. onPostExecute hands the reply to getRouteTrip, then closes the spinner and unblocks
 * touch. makeServiceCall leaves the status code and body in fields that getRouteTrip reads
 * afterwards, so the reply is only meaningful after a call has run.
 */
package com.valralix.piworldschool.web;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valralix.piworldschool.activities.MapsActivity;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;

import java.io.IOException;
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

public class RouteService extends AsyncTask<Void, Void, Void> {
	
	private String response,routeURL;
	private ProgressDialog progressDialog;
	/**
	 * Stays at its default of 0 when no request completes, because only a completed request
	 * assigns it.
	 */
	private int responseCode;
	public static final int POST = 2;
	public static final int DELETE = 3;
	public static final int GET = 1;
	
	public RouteService(){
		routeURL = "https://services.routes.example/SchoolLineService/api/VehicleTrack/GetRouteTrip";
	}
	
	@Override	
	protected void onPreExecute() {
		super.onPreExecute();
		startProDialog();
	}

	@Override	
	protected Void doInBackground(Void... params) {
		// The route id is read from Shared under "RouteID". The result overwrites response, which
		// getRouteTrip later reads on the UI thread.
		response = makeServiceCall(routeURL+"?routeId="+Shared.getString("RouteID"), GET, null, null);
		System.out.println("RouteService - Response from Server: "+response);
		return null;
	}

	@Override	
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The reply is handled before the dialog closes, so the next activity is launched while
		// the spinner is still showing.
		getRouteTrip();
		stopProDialog();
	}
	
	// Start ProDialog
		public void startProDialog() {
			if (progressDialog != null) {
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(Values.activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading ... please wait");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
			// Touch stays blocked until stopProDialog re-enables it from onPostExecute.
			Utility.disableTouch();
		}
		
		// Stop ProDialog
		public void stopProDialog() {
			progressDialog.dismiss();
			Utility.enableTouch();
		}
		
	public void getRouteTrip() {
		if (Alerts.isSuccess(responseCode, response)) {
			String value;
			// Splitting on hyphens means a reply with at least three hyphens counts as a trip id:
			// "a-b-c-d" splits into 4 parts. Any other reply is shown to the user in a dialog.
			if(response.split("-").length>= 4)
			{
				// Quotes become spaces and trim drops the outer ones, so "\"a-b-c-d\"" is stored
				// as a-b-c-d.
				value=response.replace('"', ' ');
				Shared.setString("TripID", value.trim());
				Functions.setNextActivity(Values.activity, MapsActivity.class);
			} else {
				Alerts.createDialog(response);
			}
		}
	}

	public String makeServiceCall(String url, int method,
			List<NameValuePair> nameValuePairs, String postWithJSON) {
		// Only a request that completes keeps the server's reply
		boolean failed = true;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = null;

			// Any method value other than 1, 2 or 3 leaves httpResponse null. The
			// NullPointerException that follows is caught by the general handler.
			if (method == POST) {
				System.out.println("URL-POST: " + url);
				HttpPost httpPost = new HttpPost(url);
				addPostHeader(httpPost);
				// Form pairs take precedence over JSON when both are given. The JSON branch
				// re-sets the same content type that addPostHeader already set.
				if (nameValuePairs != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} else if (postWithJSON != null) {
					httpPost.setHeader("Content-Type",
							 "application/json;charset=utf-8");
						httpPost.setEntity(new StringEntity(postWithJSON));
				}
				httpResponse = httpClient.execute(httpPost);
			}
			else if (method == GET) {
				if (nameValuePairs != null) {
					// Pairs are URL-encoded as UTF-8, so a=1 and b=x y give "?a=1&b=x+y".
					String paramString = URLEncodedUtils.format(nameValuePairs,
							"utf-8");
					url += "?" + paramString;
				}
				System.out.println("URL-GET: " + url);
				HttpGet httpGet = new HttpGet(url);
				addGetHeader(httpGet);
				httpResponse = httpClient.execute(httpGet);
			}else if (method == DELETE) {
				System.out.println("URL-DELETE: " + url);
				HttpDelete httpDelete = new HttpDelete(url);
				addDeleteHeader(httpDelete);
				httpResponse = httpClient.execute(httpDelete);
			}
			responseCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("RespoCode : " + responseCode);
			response = EntityUtils.toString(httpResponse.getEntity());
			failed = false;
		} catch (java.io.UnsupportedEncodingException e) {
			// Each handler records only the exception's simple class name. The finally block logs
			// it and then replaces it with the user-facing message.
			response = e.getClass().getSimpleName();
		} catch (UnknownHostException e) {
			response = e.getClass().getSimpleName();
		} catch (ClientProtocolException e) {
			response = e.getClass().getSimpleName();
		} catch (IOException e) {
			response = e.getClass().getSimpleName();
		} catch (Exception e) {
			response = e.getClass().getSimpleName();
		}finally {
			// Runs on every path, releasing the connections of this call's client.
			httpClient.getConnectionManager().shutdown();
			System.out.println(responseCode + " : Response : " + response);
			if (failed) {
				response = "Unable to process your request, please check your internet connection.";
			}
		}
		return response;
	}

	public void addDeleteHeader(HttpDelete httpDelete) {
		
		httpDelete.setHeader("Content-Type", "application/json;charset=utf-8");
	
	}
	
	public void addPostHeader(HttpPost httpPost) {
		
		httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

	}
	
	public void addGetHeader(HttpGet httpget) {
			
		httpget.setHeader("Content-Type", "application/json;charset=utf-8");
		
	}
}
