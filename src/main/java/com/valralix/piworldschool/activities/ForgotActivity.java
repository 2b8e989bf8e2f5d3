/*
 * Requests a password-reset mail for an email address that the user types in. On submit, the
 * address is checked with Utility.isValidMail, and then the ForgotService AsyncTask POSTs the
 * URL-encoded address to a reset endpoint while a modal spinner is shown. The background step
 * writes the activity fields response and responseCode. onPostExecute reads them on the UI thread
 * to decide whether to show a dialog. A reply wrapped in quotes sets flag, so the dialog's OK
 * button returns to LoginActivity.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class ForgotActivity extends Activity implements View.OnClickListener {

	private EditText etMailID;
	private Button btn_submit;
	private ImageView img_back, img_more;
	private TextView txt_header;
	/**
	 * This becomes true only when a successful reply is a quoted string. It makes the dialog's OK
	 * button open LoginActivity instead of just closing the dialog.
	 */
	private boolean flag = false;
	private ImageView img_refresh;
	/**
	 * This is written by makeServiceCall's caller in doInBackground and read in onPostExecute.
	 * AsyncTask makes the background writes visible to onPostExecute.
	 */
	private String response;
	/**
	 * This is assigned only after a request completes, so a failed call leaves the earlier value
	 * in place (0 at first).
	 */
	private int responseCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);

		Values.activity = this;
		getElements();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity, and then LoginActivity is started
		// explicitly.
		super.onBackPressed();
		Functions.setNextActivity(this, LoginActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// The field hint is reused in the toast. For example, the hint "Email" gives "Please
			// Enter Valid Email".
			if (!Utility.isValidMail(getString(etMailID))) {
				Functions.getToast(this, "Please Enter Valid " + etMailID.getHint().toString());
			} else {
				getForgotService();
			}
		} else if (v.getId() == R.id.img_more_back) {
			onBackPressed();
		}
	}

	/**
	 * Returns the field text, or null when getText() is null or any NullPointerException occurs,
	 * such as when et itself is null.
	 */
	public String getString(EditText et) {
		String str = null;
		try {
			if (et.getText() == null)
				str = null;
			else
				str = et.getText().toString();
		} catch (NullPointerException e) {
			str = null;
		}
		return str;
	}

	public void getImageViews() {
		img_more = (ImageView) findViewById(R.id.img_menu);
		img_more.setImageBitmap(null);
		// INVISIBLE hides the menu and refresh icons but keeps the space they take in the shared
		// header layout.
		img_more.setVisibility(ImageView.INVISIBLE);
		//
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setImageBitmap(null);
		img_refresh.setVisibility(ImageView.INVISIBLE);
		//
		img_back = (ImageView) findViewById(R.id.img_more_back);
		img_back.setOnClickListener(this);
	}

	public void getElements() {
		// The null check on txt_header makes the header, email and button lookups happen only
		// once, while getImageViews runs on every call.
		if (txt_header == null) {
			txt_header = (TextView) findViewById(R.id.tv_header);
			txt_header.setText(R.string.title_activity_forgot);

			etMailID = (EditText) findViewById(R.id.et_email);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(this);
		}

		getImageViews();
	}

	public void createDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_app_trans);
		builder.setTitle(txt_header.getText().toString());
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When flag is set, OK leaves for the login screen. Otherwise it only closes the
				// dialog, so the user can retry.
				if (flag) {
					Functions.setNextActivity(ForgotActivity.this, LoginActivity.class);
				} else {
					dialog.cancel();
				}
			}
		});
		builder.show();
	}

	public void getForgotService() {
		// From Honeycomb on, execute() runs tasks one after another on a single background thread.
		// The thread pool executor lets this task run without waiting for other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ForgotService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
			new ForgotService().execute();
	}

	class ForgotService extends AsyncTask<Void, Void, Void> {

		/**
		 * These are the method codes that makeServiceCall compares against. Any other value sends
		 * no request.
		 */
		private static final int POST = 2;
		private static final int GET = 1;
		private static final int DELETE = 3;

		/**
		 * The email is read when the task is constructed on the UI thread, so doInBackground never
		 * touches the EditText.
		 */
		String email = etMailID.getText().toString();

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = "https://services.schoolportal.example/SchoolLineService/api/Account/ResetPasswordMail?EmailAddress="
						+ URLEncoder.encode(email, "UTF-8");
				response = makeServiceCall(url, POST, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (Alerts.isSuccess(responseCode, response)) {
				// For a quoted reply such as "\"Mail sent\"", every quote becomes a space and then
				// trim gives "Mail sent". Note that quotes inside the text also turn into spaces.
				if (response.startsWith("\"") && response.endsWith("\"")) {
					flag = true;
					createDialog(response.replace('\"', ' ').trim());
				} else {
					createDialog(response);
				}
			}

			// The spinner is dismissed whatever the outcome, after any dialog has been created.
			stopProDialog();
		}

		public void startProDialog() {
			// An old dialog reference is dropped without dismissing it, and a new non-cancelable
			// spinner replaces it.
			if (progressDialog != null)
				progressDialog = null;

			progressDialog = new ProgressDialog(ForgotActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading ... please wait for some time");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
		}

		public void stopProDialog() {
			progressDialog.dismiss();
		}

		/**
		 * Returns the response body as text. On any exception it returns the exception's simple
		 * class name, for example "UnknownHostException". The local response shadows the activity
		 * field, so the caller must assign the result.
		 */
		public String makeServiceCall(String url, int method, List<NameValuePair> params, String enString) {
			String response = "";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = null;

				if (method == POST) {
					HttpPost httpPost = new HttpPost(url);

					// When params is given it wins over enString. The encoded string is sent only
					// when params is null.
					if (params != null) {
						httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
						httpPost.setEntity(new UrlEncodedFormEntity(params));
					} else if (enString != null) {
						httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
						StringEntity senStr = new StringEntity(enString);
						httpPost.setEntity(senStr);
					}
					System.out.println("POST-URL: " + url);
					httpResponse = httpClient.execute(httpPost);

				} else if (method == GET) {
					// appending params to url
					if (params != null) {
						String paramString = URLEncodedUtils.format(params, "utf-8");
						// For GET, the parameters are form-encoded and added after a "?", for
						// example "?a=1&b=x%20y".
						url += "?" + paramString;
					}
					System.out.println("GET-URL: " + url);
					HttpGet httpGet = new HttpGet(url);

					httpResponse = httpClient.execute(httpGet);

				} else if (method == DELETE) {
					HttpDelete httpDel = null;
					if (params != null) {
						// For DELETE, the encoded parameters are added directly to the end of the
						// given URL.
						httpDel = new HttpDelete(url + URLEncodedUtils.format(params, "UTF-8"));
					} else {
						httpDel = new HttpDelete(url);
					}
					System.out.println("DELETE-URL: " + url);
					httpResponse = httpClient.execute(httpDel);
				}

				// An unknown method code leaves httpResponse null. The NullPointerException this
				// causes is caught below and returned as "NullPointerException".
				HttpEntity httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);

				responseCode = httpResponse.getStatusLine().getStatusCode();
				System.out.println("Http Response Code : " + responseCode);

			} catch (UnsupportedEncodingException e) {
				response = e.getClass().getSimpleName();
			} catch (UnknownHostException e) {
				response = e.getClass().getSimpleName();
			} catch (ClientProtocolException e) {
				response = e.getClass().getSimpleName();
			} catch (IOException e) {
				response = e.getClass().getSimpleName();
			} catch (Exception e) {
				response = e.getClass().getSimpleName();
			} finally {
				// The client is created for each call, so its connection manager is shut down in
				// finally whether the call succeeded or failed.
				httpClient.getConnectionManager().shutdown();
				System.out.println("Response: " + response);
			}
			return response;
		}
	}
}
