/*
 * Collects a parent's registration form, fills the school, class and section pickers from a web
 * service, and posts the form as JSON. The activity and its inner AsyncTask share the integer
 * flag: 0 loads schools, 1 loads classes, 2 loads sections and 3 sends the registration, and both
 * doInBackground and onPostExecute branch on it. Loads chain: a successful school load sets flag
 * to 1 and starts the class load, whose result opens the class dialog. Each pick is kept as an
 * index into a two-column array of id and label, and getRegJSON reads the id column at submit
 * time. The task's responseCode and the helpers isSuccess, isErrorMessage and isNullResponse
 * decide whether a body is parsed or shown in a dialog.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * The school, class, section and gender fields get their key listeners cleared in getElements,
	 * so they cannot be typed into and a tap on them only opens a picker.
	 */
	public EditText etUserName, etPassword, etRePassword, etMailID,
			etStudentName, etStudentID, etParentName, etSchool, etClass,
			etSection, etGender;
	public Button btn_submit;

	private ImageView img_more, img_refresh, img_back, img_school,
			img_class, img_section, img_gender;
	private TextView txt_header;

	/**
	 * Set only after a successful registration response; createDialog's OK button then opens
	 * LoginActivity instead of just closing the dialog.
	 */
	private boolean regFlag = false;

	/**
	 * flag selects the request the next RegistrationService runs. An index of -1 means nothing is
	 * picked yet, and onClick refuses to submit while any of the four is still below zero.
	 */
	public int flag = 0, classIndex = -1, schoolIndex = -1, sectionIndex = -1,
			genderIndex = -1;

	/**
	 * Written by doInBackground on the worker thread and read back in onPostExecute on the UI
	 * thread once the task finishes.
	 */
	private String responseSchool, responseClass, responseSection,
			responseRegistration;

	/**
	 * Each row is {id, label}: getListDialog shows column 1 and getRegJSON sends column 0. For
	 * example, genderIndex 1 shows "Female" and sends "F". Only genderArray is initialised; the
	 * other three stay null until their load succeeds.
	 */
	private String[][] schoolArray, classArray, sectionArray, genderArray = {
			{ "M", "Male" }, { "F", "Female" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registration);
		getElements();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, Functions.setNextActivity is called with LoginActivity.
		Functions.setNextActivity(this, LoginActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Initiating Elements
	public void getElements() {
		// The null check on txt_header makes the view binding run once even if getElements is
		// called again. getImageViews below still runs on every call.
		if (txt_header == null) {
			txt_header = (TextView) findViewById(R.id.tv_header);
			txt_header.setText(R.string.title_activity_registration);

			etUserName = (EditText) findViewById(R.id.et_username);
			etUserName.setOnFocusChangeListener(this);

			etPassword = (EditText) findViewById(R.id.et_password);
			etPassword.setOnFocusChangeListener(this);

			etRePassword = (EditText) findViewById(R.id.et_repassword);
			etRePassword.setOnFocusChangeListener(this);

			etMailID = (EditText) findViewById(R.id.et_email);
			etStudentName = (EditText) findViewById(R.id.et_student_name);
			etStudentID = (EditText) findViewById(R.id.et_student_id);
			etParentName = (EditText) findViewById(R.id.et_parent_name);

			etSchool = (EditText) findViewById(R.id.et_school);
			etSchool.setOnClickListener(this);
			// With no key listener the field takes taps but no typing, so its text only ever comes
			// from a picker's label.
			etSchool.setKeyListener(null);

			etClass = (EditText) findViewById(R.id.et_class);
			etClass.setOnClickListener(this);
			etClass.setKeyListener(null);

			etSection = (EditText) findViewById(R.id.et_section);
			etSection.setOnClickListener(this);
			etSection.setKeyListener(null);

			etGender = (EditText) findViewById(R.id.et_gender);
			etGender.setOnClickListener(this);
			etGender.setKeyListener(null);

			btn_submit = (Button) findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(this);
		}
		getImageViews();
	}

	// Call AsyncTask
	public void getRegistrationService() {
		// A new task is built on every call because an AsyncTask instance can run only once. What
		// it fetches depends on flag at the moment doInBackground reads it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// executeOnExecutor() is only available from HONEYCOMB
			new RegistrationService().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new RegistrationService().execute();
		}
	}

	// Get List of School, Class, Section, Gender
	public ArrayAdapter getListDialog(String[][] array) {
		// Labels are added in row order, so a position in the adapter equals the row index that
		// the dialog click handlers store as the picked index.
		List<String> labelList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			labelList.add(array[i][1]);
		}

		return new ArrayAdapter<String>(this, R.layout.spinner_item, labelList);
	}

	// Get Dialog for Alerts
	public void createDialog(String msg) {
		// The title repeats the screen header. What OK does depends on regFlag at the time of the
		// tap, not when the dialog was built.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_app_trans);
		alert.setTitle(txt_header.getText().toString());
		alert.setMessage(msg);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (regFlag) {
					Functions.setNextActivity(RegistrationActivity.this,
							LoginActivity.class);
				} else {
					dialog.cancel();
				}
			}
		});
		alert.show();
	}

	// Get Dialog for School
	public void getSchoolDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_app_trans);
		alert.setTitle(R.string.hint_school);
		alert.setAdapter(getListDialog(schoolArray),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a school stores its row, shows its label, then sets flag to 1
						// and loads the classes. The class dialog opens from that load's result.
						schoolIndex = which;
						etSchool.setText(schoolArray[which][1]);
						flag = 1;
						getRegistrationService();
					}
				});
		alert.show();
	}

	// Get Dialog for Class
	public void getClassDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_app_trans);
		alert.setTitle(R.string.hint_class);
		alert.setAdapter(getListDialog(classArray),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a class sets flag to 2 and loads the sections in the background.
						// The section dialog is not opened here; the section field's tap shows it.
						classIndex = which;
						etClass.setText(classArray[which][1]);
						flag = 2;
						getRegistrationService();
					}
				});
		alert.show();
	}

	// Get Dialog for Section
	public void getSectionDialog() {
		// Until the sections have loaded there is nothing to offer.
		if (sectionArray == null) {
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_app_trans);
		alert.setTitle(R.string.hint_section);
		alert.setAdapter(getListDialog(sectionArray),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A section pick only records the row and label; nothing further is
						// loaded.
						sectionIndex = which;
						etSection.setText(sectionArray[which][1]);
					}
				});
		alert.show();
	}

	// Get Dialog for Gender
	public void getGenderDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_app_trans);
		alert.setTitle(R.string.hint_gender);
		alert.setAdapter(getListDialog(genderArray),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// genderArray is fixed in code, so this dialog needs no load and works
						// before any service call.
						genderIndex = which;
						etGender.setText(genderArray[which][1]);
					}
				});
		alert.show();
	}

	// AsyncTask for the registration service calls
	class RegistrationService extends AsyncTask<Void, Void, Void> {

		/**
		 * Created in onPreExecute and dismissed at the end of onPostExecute. Because
		 * setCancelable(false) is used, it stays up for the whole request.
		 */
		private ProgressDialog progressDialog;
		/**
		 * Set by getJSON and makeServiceCall and read by isSuccess. It starts at 0 on each new
		 * task. getJSON's IOException path returns without setting it, so isSuccess then sees code
		 * 0 with a null body and shows the connection message.
		 */
		private int responseCode;

		/**
		 * Method codes understood by makeServiceCall; the registration call passes POST.
		 */
		private static final int GET = 1, POST = 2, DELETE = 3;

		/**
		 * Key pairs handed to JSON.getMultiArray. The first name fills column 0 (the id) and the
		 * second fills column 1 (the label), matching how the pickers and getRegJSON read the
		 * arrays.
		 */
		private String[] schoolFields = { "SchoolID", "SchoolName" },
				classFields = { "Id", "ClassName" },
				sectionFields = { "Id", "SectionName" },
				roleFields = { "RoleId", "RoleName" };
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Exactly one response field is written per run, chosen by flag. If an exception
				// occurs, it is printed and that field keeps whatever value it held before.
				if (flag == 0) {
					responseSchool = getJSON(
							"https://services.app-backend.example/SchoolLineService/api/School/GetAllSchools",
							"GET");
				} else if (flag == 1) {
					responseClass = getJSON(
							"https://services.app-backend.example/SchoolLineService/api/Classes/GetAllClasses",
							"GET");
				} else if (flag == 2) {
					responseSection = getJSON(
							"https://services.app-backend.example/SchoolLineService/api/Section/GetAllSections",
							"GET");
				} else if (flag == 3) {
					// The registration body is built by getRegJSON from the form fields and sent
					// as a JSON string. The params argument is null, so makeServiceCall uses the
					// string entity.
					responseRegistration = makeServiceCall(
							"https://services.app-backend.example/SchoolLineService/api/Account/RegisterParent",
							POST, null, getRegJSON().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (flag == 0) {
				System.out.println("Response-SCHOOL: " + responseSchool);
				// Schools are parsed only when isSuccess returns true. On every false outcome the
				// helper has already shown a dialog, and the chain to classes does not start.
				if (isSuccess(responseSchool)) {
					schoolArray = JSON.getMultiArray(responseSchool,
							schoolFields);

					// Preselect the school at index 38, when the list holds it and no school is
					// picked yet, and load the classes
					if (schoolIndex < 0 && schoolArray.length > 38) {
						schoolIndex = 38;
						etSchool.setText(schoolArray[schoolIndex][1]);
					}
					// Setting flag to 1 before starting the next task makes that task fetch
					// classes. Its onPreExecute runs right away on this thread, so the next
					// progress dialog appears before this task's dialog is dismissed at the end of
					// this method.
					flag = 1;
					getRegistrationService();
				}
			}
			else if (flag == 1) {
				System.out.println("Response-CLASS: " + responseClass);
				
				if (isSuccess(responseClass)) {
					classArray = JSON.getMultiArray(responseClass, classFields);
				}
				// A class is only offered once a school is picked. Because the school load presets
				// an index, this branch normally sees schoolIndex >= 0. A failed load has shown its
				// error, and the class field's next tap loads again.
				if (schoolIndex >= 0) {
					// If the class load failed and no earlier list is held, no dialog opens; the
					// error dialog from isSuccess is all the user sees.
					if (classArray != null) {
						getClassDialog();
					}
				} else {
					Functions.getToast(RegistrationActivity.this, "Please "
							+ getString(R.string.hint_school));
				}
			} else if (flag == 2) {
				System.out.println("Response-SECTION: " + responseSection);
				// Sections are only stored. The section dialog is opened by a later tap on the
				// section field.
				if (isSuccess(responseSection)) {
					sectionArray = JSON.getMultiArray(responseSection,
							sectionFields);
				}
			} else if (flag == 3) {
				System.out.println("Response-REG: " + responseRegistration);
				if (isSuccess(responseRegistration)) {
					// A successful body wrapped in double quotes, that is a bare JSON string,
					// counts as completed. For example, a body of "\"x\"" sets regFlag. Any other
					// successful body is shown as text in the dialog, and regFlag stays false.
					if (responseRegistration.startsWith("\"")
							&& responseRegistration.endsWith("\"")) {
						regFlag = true;
						createDialog("Your registration successfully completed. You will receive approval notification in your email then you will be able to log in.");
					} else {
						createDialog(responseRegistration);
					}

				}
			}
			// Runs last in every branch, after any dialog has been shown, so the spinner closes
			// whatever the response was.
			stopProDialog();
		}

		// Check the response code 200 or 201 with not null response
		public boolean isSuccess(String result) {
			// Trace: 200 or 201 with a non-null body and no Message or error field gives true. 200
			// with a Message field shows that message and gives false. 404 with a plain body shows
			// the raw body. A null body shows the connection message. Each false outcome here
			// shows exactly one dialog.
			if (responseCode == 200 || responseCode == 201) {
				if (isNullResponse(result)) {
					return false;
				} else {
					if (!isErrorMessage(result)) {
						return true;
					} else {
						return false;
					}
				}
			} else if (!isNullResponse(result)) {
				if (!isErrorMessage(result)) {
					createDialog(result);
					return false;
				}
			}
			return false;
		}

		// Check if there is any Custom Error Message
		public boolean isErrorMessage(String result) {
			// A body whose top-level "Message" or "error" field is set is an error, shown in a
			// dialog.
			if (!JSON.getSingleItem(result, "Message").isEmpty()) {
				// With ModelState present, only the text between the first "[" and the first "]"
				// is kept, commas become line breaks and quotes become spaces. For example, a
				// ModelState of {"m":["A","B"]} yields "A \n B".
				String msg = JSON.getSingleItem(result, "Message");
				if (result.contains("ModelState")) {
					String ms = JSON.getSingleItem(result, "ModelState");
					msg = ms.substring(ms.indexOf("[") + 1, ms.indexOf("]"))
							.replace(',', '\n').replace('"', ' ').trim();
				}
				createDialog(msg);
				return true;
			} else if (!JSON.getSingleItem(result, "error").isEmpty()) {
				String msg = JSON.getSingleItem(result, "error");
				createDialog(msg);
				return true;
			}
			return false;
		}

		// Check if there is no response
		public boolean isNullResponse(String result) {
			// A null body comes from getJSON for any status other than 200 or 201, and on
			// IOException. The same connection message is shown whatever the cause.
			if (result == null) {
				createDialog("Unable to process your request, please check your internet connection.");
				return true;
			} else {
				return false;
			}
		}

		// Start of Progress Dialog
		public void startProDialog() {
			if (progressDialog != null) {
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(RegistrationActivity.this);
			// Not cancelable, so back cannot close it; only stopProDialog does.
			progressDialog.setCancelable(false);
			progressDialog
					.setMessage("Loading ... please wait for some time");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
		}

		// Stop of Progress Dialog
		public void stopProDialog() {
			// Relies on startProDialog having set progressDialog, which onPreExecute always does
			// before this runs.
			progressDialog.dismiss();
		}

		// API GET Request function
		public String getJSON(String urlStr, String method) {
			// The method name is passed as a string. Connect and read each time out after 15000
			// ms. Only 200 and 201 bodies are read; any other status is recorded in responseCode
			// and gives null. For example, 404 leaves responseCode at 404 and returns null.
			HttpURLConnection urlConnection = null;
			try {

				URL url = new URL(urlStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod(method);
				urlConnection.setRequestProperty("Content-length", "0");
				urlConnection.setUseCaches(false);
				urlConnection.setAllowUserInteraction(false);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				urlConnection.connect();
				int status = urlConnection.getResponseCode();

				switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					responseCode = status;
					return getInputStream(urlConnection);
				default:
					responseCode = status;
					return null;
				}
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					try {
						// The body has already been read into the return value before finally
						// runs, so disconnecting here does not cut the response short.
						urlConnection.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}

		// API POST Request Function
		public String postJSON(String urlStr, String method, JSONObject json) {
			// Exceptions give null. A completed request gives the body only on status 200 through
			// getOkResponse; any other status gives an empty string.
			String result = null;
			// HTTP connection reference
			HttpURLConnection urlConnection = null;
			OutputStream os = null;

			try {
				URL url = new URL(urlStr);
				String message = json.toString();
				System.out.println("postJSON : " + message);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod(method);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				// The fixed length and the bytes written both come from message.getBytes(), so the
				// declared and sent sizes match.
				urlConnection.setFixedLengthStreamingMode(message.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
				urlConnection.connect();

				// The body can be written only after setDoOutput(true) above. getOkResponse is
				// called after the flush, so the whole request has been sent before the status is
				// read.
				os = new BufferedOutputStream(urlConnection.getOutputStream());
				os.write(message.getBytes());
				os.flush();
				result = getOkResponse(urlConnection);
		        System.out.println("PostResponse : " + result);
			} catch (Exception e) {
				System.out.println("Got Some Exception");
				return null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				} catch (IOException e) {
				}
			}

			return result;
		}

		// Convert Stream from Connection to JSON String
		public String getInputStream(HttpURLConnection urlConnection)
				throws IOException {
			// Decodes as UTF-8 and appends "\n" after every line read. For example, a body of
			// "a\nb" comes back as "a\nb\n", so the result always ends with a line break unless
			// the body is empty.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println("Line : " + line);
				sb.append(line + "\n");
			}
			reader.close();
			return sb.toString();
		}

		// Convert Stream from Connection to JSON String
		public String getJoinedLines(HttpURLConnection urlConnection)
				throws IOException {
			// Unlike getInputStream, lines are joined with no separator, and the reader uses the
			// platform's default charset.
			BufferedInputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			System.out.println("Check-01");
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			System.out.println("Check-02");
			StringBuilder sb = new StringBuilder();
			System.out.println("Check-03");
			String line; 
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}
			System.out.println("Check-04");
			return sb.toString();
		}

		// Convert Stream from Connection to JSON String
		public String getOkResponse(HttpURLConnection urlConnection)
				throws IOException {
			// Any status other than 200, including 201, returns an empty string without reading
			// the body. Lines are concatenated without separators.
			String response = "";
			if (urlConnection.getResponseCode() == 200) {
				BufferedReader r = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));

				String line;
				while ((line = r.readLine()) != null) {
					response += line;
				}
			}

			return response;
		}

		// API Request Function
		public String makeServiceCall(String url, int method,
				List<NameValuePair> params, String json) {
			// On an exception, response becomes the exception's simple class name, such as
			// "UnknownHostException". responseCode keeps its earlier value, which is 0 on a fresh
			// task, so isSuccess treats the result as a non-2xx reply with a body.
			String response = "";
			DefaultHttpClient httpClient = new DefaultHttpClient();

			try {
				HttpEntity httpEntity = null;
				HttpResponse httpResponse = null;
				// When params is given it wins over json. With both null the POST goes out with no
				// entity.
				if (method == POST) {
					HttpPost httpPost = new HttpPost(url);
					// adding post params
					if (params != null) {
						httpPost.setHeader("Content-Type",
								"application/json;charset=utf-8");
						httpPost.setEntity(new UrlEncodedFormEntity(params));
					} else if (json != null) {
						httpPost.setHeader("Content-Type",
								"application/json;charset=utf-8");
						httpPost.setEntity(new StringEntity(json, "UTF-8"));
					}

					System.out.println("POST-URL: " + url);
					httpResponse = httpClient.execute(httpPost);

				} else if (method == GET) {
					// appending params to url
					if (params != null) {
						String paramString = URLEncodedUtils.format(params,
								"utf-8");
						// GET appends the encoded params after a "?".
						url += "?" + paramString;
					}
					HttpGet httpGet = new HttpGet(url);

					System.out.println("GET-URL: " + url);
					httpResponse = httpClient.execute(httpGet);

				} else if (method == DELETE) {
					HttpDelete httpDelete;
					// appending params to url
					if (params != null) {
						String paramString = URLEncodedUtils.format(params,
								"UTF-8");
						// Here the encoded params are joined to url directly, with no "?" added,
						// unlike the GET branch.
						httpDelete = new HttpDelete(url + paramString);
					} else {
						httpDelete = new HttpDelete(url);
					}

					System.out.println("DELETE-URL: " + url);
					httpResponse = httpClient.execute(httpDelete);

				}
				// A method code other than the three leaves httpResponse null. The exception that
				// follows is caught below, and its class name becomes the response.
				httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);
				// The status is read after the body, so an exception while reading the body leaves
				// responseCode unchanged.
				responseCode = httpResponse.getStatusLine().getStatusCode();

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
				// A new DefaultHttpClient is built on every call, so its connection manager is
				// shut down here on both the success and failure paths.
				httpClient.getConnectionManager().shutdown();
				System.out.println("Response: " + response);
			}
			return response;
		}
	}

	// Return JSONObject for Registration
	public JSONObject getRegJSON() {
		// Each key is added once to a fresh object, so accumulate behaves like put here. The
		// picker ids come from column 0 at the stored indexes, which onClick checks are
		// non-negative before flag 3 is set. RoleID and SchoolId are fixed values, and schoolIndex
		// is not read.
		JSONObject jObj = new JSONObject();
		try {
			jObj.accumulate("UserName", etUserName.getText().toString());
			jObj.accumulate("Password", etPassword.getText().toString());
			jObj.accumulate("ConfirmPassword", etRePassword.getText()
					.toString());
			jObj.accumulate("EmailAddress", etMailID.getText().toString());
			jObj.accumulate("FirstName", etParentName.getText().toString());
			jObj.accumulate("StudentName", etStudentName.getText().toString());
			jObj.accumulate("StudentId", etStudentID.getText().toString());

			jObj.accumulate("RoleID", "6C5AF07F-AE21-4A81-975B-BDF3FF056F75");
			jObj.accumulate("SchoolId", "c0f441c4-76d5-4aa9-b2d1-cd1b305d5d27");

			jObj.accumulate("ClassId", classArray[classIndex][0]);
			jObj.accumulate("SectionId", sectionArray[sectionIndex][0]);
			jObj.accumulate("Gender", genderArray[genderIndex][0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	// Get Edittext String
	public String getString(EditText et) {
		// Returns "" when the text is null or a NullPointerException is thrown. Calls made with a
		// resource id, such as getString(R.string.hint_school), resolve to Activity's own
		// getString(int) instead.
		try {
			if (et.getText() != null) {
				return et.getText().toString();
			} else {
				return "";
			}
		} catch (NullPointerException e) {
			return "";
		}
	}

	// Implementation for OnClick Event Listener
	@Override
	public void onClick(View v) {
		// The checks run in order, and only the first failure shows a toast. The user name is
		// checked here only for length of at least 6. The two passwords must each pass
		// Utility.isValidPattern before their equality is compared, and the picker indexes are
		// checked last.
		if (v.getId() == R.id.btn_submit) {
			if (getString(etUserName).length() < 6) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_username));
			} else if (!Utility.isValidPattern(getString(etPassword))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_password));
			} else if (!Utility.isValidPattern(getString(etRePassword))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_repassword));
			} else if (!Utility.isValidMail(getString(etMailID))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_email));
			} else if (!Utility.isNotNull(getString(etStudentName))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_student_name));
			} else if (!Utility.isNotNull(getString(etStudentID))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_student_id));
			} else if (!Utility.isNotNull(getString(etParentName))) {
				Functions.getToast(this, "Please Enter Valid "
						+ getString(R.string.hint_parent_name));
			} else if (!getString(etPassword).equals(getString(etRePassword))) {
				Functions.getToast(
						this,
						getString(R.string.hint_password)
								+ " and "
								+ getString(R.string.hint_repassword)
								+ " are not matched.");
			} else if (schoolIndex < 0) {
				Functions.getToast(this, "Please "
						+ getString(R.string.hint_school));
			} else if (classIndex < 0) {
				Functions
						.getToast(this, "Please " + getString(R.string.hint_class));
			} else if (sectionIndex < 0) {
				Functions.getToast(this, "Please "
						+ getString(R.string.hint_section));
			} else if (genderIndex < 0) {
				Functions.getToast(this, "Please "
						+ getString(R.string.hint_gender));
			} else {
				// Call Registration Service
				flag = 3;
				getRegistrationService();
			}
		} else if(v.getId() == R.id.img_more_back) {
			onBackPressed();
		} else if(v.getId() == R.id.et_school
				|| v.getId() == R.id.iv_school) {
			System.out.println("regFlag : " + (schoolArray == null));
			// A tap before schools exist starts a load without resetting flag. After a successful
			// school load, the chain continues to classes and opens the class dialog, not the
			// school dialog. A later tap shows the school list.
			if (schoolArray == null) {
				getRegistrationService();
			} else {
				getSchoolDialog();
			}
		} else if(v.getId() == R.id.et_class
				|| v.getId() == R.id.iv_class) {
			// Picking a class first reloads the schools. That load presets a school when none is
			// picked and then fetches the classes, so the class dialog opens at the end of that
			// chain.
			flag = 0;
			getRegistrationService();
		} else if(v.getId() == R.id.et_section
				|| v.getId() == R.id.iv_section) {
			// School and class must be picked first, and the toast names the first one missing.
			if (schoolIndex >= 0) {
				if (classIndex >= 0) {
					// If sections are not loaded, this tap loads them and the next one shows
					// them.
					if (sectionArray == null) {
						flag = 2;
						getRegistrationService();
						getSectionDialog();
					} else {
						getSectionDialog();
					}
				} else {
					Functions.getToast(this, "Please "
							+ getString(R.string.hint_class));
				}
			} else {
				Functions.getToast(this, "Please "
						+ getString(R.string.hint_school));
			}
		} else if(v.getId() == R.id.et_gender
				|| v.getId() == R.id.iv_gender) {
			getGenderDialog();
		}
	}

	public void getImageViews() {
		// The menu and refresh icons are cleared and hidden on this screen. The back icon and the
		// four picker icons share onClick with the fields, so an icon tap takes the same branch as
		// a tap on its field.
		img_more = (ImageView) findViewById(R.id.img_menu);
		img_more.setImageBitmap(null);
		img_more.setVisibility(View.INVISIBLE);

		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setImageBitmap(null);
		img_refresh.setVisibility(View.INVISIBLE);

		img_back = (ImageView) findViewById(R.id.img_more_back);
		img_back.setOnClickListener(this);
		
		img_school = (ImageView) findViewById(R.id.iv_school);
		img_school.setOnClickListener(this);
		
		img_class = (ImageView) findViewById(R.id.iv_class);
		img_class.setOnClickListener(this);
		
		img_section = (ImageView) findViewById(R.id.iv_section);
		img_section.setOnClickListener(this);
		
		img_gender = (ImageView) findViewById(R.id.iv_gender);
		img_gender.setOnClickListener(this);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run only when a field loses focus and holds text, so an empty field is left for
		// the submit checks. Here the user name is tested with Utility.isValidPattern, the same
		// test as the passwords, while submit checks it only by length.
		if (v.getId() == R.id.et_password) {
			if (!hasFocus) {
				if (getString(etPassword).length() > 0) {
					if (!Utility.isValidPattern(getString(etPassword))) {
						createDialog("Password must be alpha-numeric with at least 6 characters in length");
					}
				}
			}
		} else if (v.getId() == R.id.et_repassword) {
			if (!hasFocus) {
				if (getString(etRePassword).length() > 0) {
					if (!Utility.isValidPattern(getString(etRePassword))) {
						createDialog("Password must be alpha-numeric with at least 6 characters in length");
					}
				}
			}
		} else if (v.getId() == R.id.et_username) {
			if (!hasFocus) {
				if (getString(etUserName).length() > 0) {
					if (!Utility.isValidPattern(getString(etUserName))) {
						createDialog("User Name may contain, \n a digit, or\n a lower case letter, or\n an upper case letter, \n no whitespace allowed, \n at least 6 characters length");
					}
				}
			}
		}
	}

}
