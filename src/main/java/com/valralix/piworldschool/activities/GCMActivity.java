/*
 * Shows a single stored push notification, picked by the id kept in Shared under "ItemID".
 * getItemDescription reads the record from NotificationDB. If the record has a message value, that
 * value is used as an item id to build a portal URL, which loads in a WebView with a progress bar.
 * Otherwise the record's other text is shown as plain text. The record is then deleted, and count
 * tracks how many remain, so that back returns to the notification list or to the home screen.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.Notification;
import com.valralix.piworldschool.database.NotificationDB;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.Services;

public class GCMActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GCMActivity";
	private String url;
	private WebView webView;
	private TextView tv_info_title, tv_header, tv_info_body;
	/**
	 * This holds the number of stored notifications read before the current one is deleted, minus
	 * one afterwards. onBackPressed uses it to choose where to go.
	 */
	private int count = 0;
	private ProgressBar progress;
	ImageView img_more, img_back, img_school;
	private ImageView img_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcm);

		getInitialize();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getInitialize() {
		Values.activity = this;
		Values.context = this;

		getImageViews();
		getItemDescription();
	}

	public void getImageViews() {
		progress = (ProgressBar) findViewById(R.id.progressBar);

		img_more = (ImageView) findViewById(R.id.img_menu);
		img_back = (ImageView) findViewById(R.id.img_more_back);
		img_more.setOnClickListener(this);
		img_back.setOnClickListener(this);

		img_school = (ImageView) findViewById(R.id.img_logo_school);
		if (Values.schoolLogo != null)
			img_school.setImageBitmap(Values.schoolLogo);
		else
			img_school.setMaxHeight(1);

		webView = (WebView) findViewById(R.id.webView);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_body = (TextView) findViewById(R.id.tv_info_body);

		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(this);
	}

	public void getItemDescription() {

		String appTitle = getApplication().getString(R.string.app_name);
		NotificationDB db = new NotificationDB(this);
		db.openToRead();
		count = db.getCount();
		// The message field of the record holds the item id used in the URL, and the title is only
		// logged.
		Notification notf = db.getNotification(Shared.getString("ItemID"));
		String recMsg = notf.getTitle();
		String newsId = notf.getMessage();

		if (newsId != null) {
			System.out.println("Received Data - GCM Message: \n" + recMsg + "\n" + newsId);
			String userId = Shared.getString("userId");
			// The URL is WebDomain followed by WebPage and "?dos=ANDROID&userId=...&itemId=...".
			// Uri.encode escapes both ids, so a space becomes "%20".
			url = Shared.getString("WebDomain") + Shared.getString("WebPage") + "?dos=ANDROID&userId=" + Uri.encode(userId)
					+ "&itemId=" + Uri.encode(newsId);
			System.out.println("Web URL : " + url);

			tv_header.setText(appTitle);
			tv_info_title.setVisibility(View.GONE);
			tv_info_body.setVisibility(View.GONE);
			openWebView();
		} else {
			// A record without an item id is shown as text. The WebView and progress bar are
			// hidden, and the other field becomes the body.
			String other = notf.getOther();
			webView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			tv_header.setText(appTitle);
			tv_info_title.setText("Notification");
			tv_info_body.setText(other);
		}
		// The notification is deleted after it is displayed in either branch, so opening it uses
		// it up. The count then drops by one to match.
		db.deleteNotification(Shared.getString("ItemID"));
		db.close();
		count = count - 1;
	}

	public void openWebView() {
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		progress.setMax(100);
		// The bar starts hidden, and MyWebViewClient shows it when a page starts loading.
		progress.setVisibility(ProgressBar.GONE);

		if (validateUrl(url)) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setAllowFileAccess(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.loadUrl(url);
			progress.setProgress(0);

			// Downloads are not handled here. The download URL is stored as WebUrl and
			// WebViewActivity is opened to deal with it.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String agent, String cd, String mt, long length) {
					Shared.setString("WebUrl", url);
					Functions.setNextActivity(Values.activity, WebViewActivity.class);
				}
			});
		}
	}

	private boolean validateUrl(String url) {
		// The URL passes if any of the three URLUtil checks accepts it. isValidUrl alone already
		// accepts several schemes besides http and https.
		return URLUtil.isValidUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
	}

	/**
	 * Receives the 0 to 100 load progress from MyWebChromeClient.
	 */
	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}

	@SuppressWarnings("deprecation")
	public void getPopupMenu() {
		PopupMenu popupMenu = new PopupMenu(this, img_more);
		// Inflating the Popup using xml file
		popupMenu.getMenuInflater().inflate(R.menu.menu_global, popupMenu.getMenu());

		// registering popup with OnMenuItemClickListener
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.action_home:
					Functions.setNextActivity(Values.activity, HomeActivity.class);
					return true;
				case R.id.action_logout:
					Functions.logoutUser(LoginActivity.class);
					return true;
				case R.id.action_help:
					Values.isHelp = true;
					Shared.setString("WebUrl", "http://schoolportal.example/help.html");
					Functions.setNextActivity(Values.activity, WebActivity.class);
					return true;

				default:
					return true;
				}
			}
		});

		popupMenu.show(); // showing popup menu
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_menu) {
			getPopupMenu();
		} else if (v.getId() == R.id.img_more_back) {
			onBackPressed();
		} else if (v.getId() == R.id.img_refresh) {
			Shared.setInt("FormFlag", Values.OTHER);
			Services.getWebService();
			onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// This activity is finished before the next screen starts.
		this.finish();
		// A count above zero means other stored notifications remain, so the list screen is shown
		// instead of home.
		if (count > 0)
			Functions.setNextActivity(this, NotificationActivity.class);
		else
			Functions.setNextActivity(this, HomeActivity.class);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// When a page finishes, the bar is hidden and set to full.
			progress.setVisibility(ProgressBar.GONE);
			progress.setProgress(100);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(ProgressBar.VISIBLE);
			progress.setProgress(0);
			super.onPageStarted(view, url, favicon);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setValue(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

}
