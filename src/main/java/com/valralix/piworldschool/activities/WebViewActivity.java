/*
 * Shows a web page or document in a WebView, reading the address from the shared "WebUrl" setting
 * and the header text from "HomeValues". onCreate calls getInitialize, which registers this
 * activity in the static Values holders, binds the header buttons and then loads the page. The
 * inner WebViewClient and WebChromeClient classes drive the progress bar while pages load. A popup
 * menu toggles the global grid/list flag and offers login info, logout, help and the admin screen,
 * and onBackPressed picks the next screen from the stored "FormFlag" value.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.Services;

public class WebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    /**
     * Receives 0–100 load percentages from setValue and the page callbacks; loadWebView sets its
     * max to 100 so these map directly onto the bar.
     */
    private ProgressBar progress;
    ImageView img_more, img_back, img_school;
    private ImageView img_refresh;
    TextView tv_header;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        getInitialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Method to Initialize Initial App variables
     */
    public void getInitialize() {

        // The help menu item later passes Values.activity to Functions.setNextActivity, so it must
        // be set before the menu can be used.
        Values.activity = this;
        Values.context = this;

        // Header views and their click listeners are bound before loading, so the buttons work
        // even when the stored address is invalid and nothing loads.
        getImageViews();

        loadWebView();

    }

    public void loadWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setMax(100);

        // Outside help mode the bar starts hidden; onPageStarted makes it visible again once a
        // page actually begins loading.
        if (!Values.isHelp) {
            progress.setVisibility(View.GONE);
        }

        // Load details of the desired url
        String webdetail = Shared.getString("WebUrl");
        // URLUtil.isValidUrl rejects null or empty text, so a missing or malformed address skips
        // loading entirely and leaves the view blank.
        if (validateUrl(webdetail)) {

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setAllowFileAccess(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Documents are shown through the Google Docs viewer
            if (webdetail.endsWith(".doc") || webdetail.endsWith(".docx")
                    || webdetail.endsWith(".ppt") || webdetail.endsWith(".pptx")
                    || webdetail.endsWith(".pdf") || webdetail.endsWith(".txt")) {
                // The suffix checks are case-sensitive and test the very end of the string:
                // ".../notes.pdf" goes through the document viewer with the address appended after
                // url=, while ".../notes.PDF" or ".../notes.pdf?x=1" take the else branch and load
                // directly.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + webdetail);
            } else {
                webView.loadUrl(webdetail);
            }
            // Resets the bar once the load is requested; the client callbacks update it from here
            // on.
            progress.setProgress(0);
        }
    }

    public void getImageViews() {
        img_more = (ImageView) findViewById(R.id.img_menu);
        img_back = (ImageView) findViewById(R.id.img_more_back);

        img_more.setOnClickListener(this);
        img_back.setOnClickListener(this);

        img_school = (ImageView) findViewById(R.id.img_logo_school);
        // Without a cached school logo, the image view is capped at a height of one pixel instead
        // of showing an image.
        if (Values.schoolLogo != null) {
            img_school.setImageBitmap(Values.schoolLogo);
        } else {
            img_school.setMaxHeight(1);
        }
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(Shared.getString("HomeValues"));

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);
    }

    private boolean validateUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    // Class to manage the web view client
    private class MyWebViewClient extends WebViewClient {

        /**
         * Every link followed inside the page is loaded in this same WebView; returning true tells
         * the WebView that the client handled the navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for each finished page, so the bar is hidden again after every navigation, not
            // just the first one.
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page, including links followed inside the view, shows the bar again and
            // restarts it at zero.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Forwards the engine's 0–100 load percentage to setValue, so the bar tracks progress between
     * onPageStarted and onPageFinished.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    // Function to change the percentage of the progress bar
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_menu) {
            getPopupMenu();
        } else if (v.getId() == R.id.img_more_back) {
            onBackPressed();
        } else if (v.getId() == R.id.img_refresh) {
            // Refresh stores Values.OTHER as FormFlag, which onBackPressed later compares to
            // choose the next screen, and then calls Services.getWebService.
            Shared.setInt("FormFlag", Values.OTHER);
            Services.getWebService();
            onResume();
        }
    }


    /**
     * Builds the shared home menu anchored to the menu icon and relabels the name and admin
     * entries. Only the layout toggle that switches away from the current mode is shown: in grid
     * mode the list entry is visible, otherwise the grid entry.
     */
    public void getPopupMenu() {
        PopupMenu popup = new PopupMenu(WebViewActivity.this, img_more);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_home, popup.getMenu());

        MenuItem item_list = popup.getMenu().findItem(R.id.action_list);
        MenuItem item_grid = popup.getMenu().findItem(R.id.action_grid);
        MenuItem item_name = popup.getMenu().findItem(R.id.action_name);
        item_name.setTitle(SharedUser.appusername);
        MenuItem item_admin = popup.getMenu().findItem(R.id.action_admin);
        item_admin.setTitle("Admin");


        if (Values.isGrid) {
            item_grid.setVisible(false);
            item_list.setVisible(true);
        } else {
            item_grid.setVisible(true);
            item_list.setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // This first switch only records the layout choice; the action switch below
                // restarts the screen for either toggle so the new flag takes effect.
                switch (item.getItemId()) {

                    case R.id.action_grid:
                        Values.isGrid = true;
                        break;
                    case R.id.action_list:
                        Values.isGrid = false;
                        break;
                }

                switch (item.getItemId()) {
                    case R.id.action_name:

                        ShowLoginInfo(SharedUser.appusername, SharedUser.LoginSchoolname, SharedUser.Loginstudentname);

                        break;

                    case R.id.action_logout:

                        // Clears the cached names before Functions.logoutUser sends the user to
                        // the login screen.
                        SharedUser.userName = "";
                        SharedUser.Loginstudentname = "";
                        Functions.logoutUser(LoginActivity.class);

                        break;

                    case R.id.action_help:

                        // Help reuses the web flow: it stores the header text, help mode and
                        // target address in shared settings and then opens WebActivity.
                        Shared.setString("HomeValues", getResources().getString(R.string.action_help));
                        Values.isHelp = true;
                        Shared.setString("WebUrl", "http://help-site.example/help.html");
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        break;
                    case R.id.action_admin:
                        Intent intent = new Intent(WebViewActivity.this, adminwebview.class);
                        startActivity(intent);
                        break;
                    case R.id.action_grid:
                    case R.id.action_list:

                        // restart to apply the new layout mode
                        finish();
                        // Relaunching with the same intent recreates this screen, which runs
                        // loadWebView again and reloads the stored WebUrl.
                        startActivity(getIntent());
                        break;
                    default:
                        break;
                }

                // Returning true marks every item click as consumed, including ids that neither
                // switch handles.
                return true;
            }
        });

        popup.show();
    }


    @Override
    public void onBackPressed() {

        // Leaving always clears help mode, so the next web screen starts with its progress bar
        // hidden.
        if (Values.isHelp) {
            Values.isHelp = false;
        }

        // The superclass back handling is never called; navigation happens only through
        // Functions.setNextActivity. Any FormFlag other than MOST, ITEM or WEB goes to
        // HomeActivity.
        if (Shared.getInt("FormFlag") == Values.MOST) {
            Functions.setNextActivity(this, MostActivity.class);

        } else if (Shared.getInt("FormFlag") == Values.ITEM) {
            Functions.setNextActivity(this, ItemsActivity.class);

        } else if (Shared.getInt("FormFlag") == Values.WEB) {
            Functions.setNextActivity(this, WebActivity.class);
        } else {

            Functions.setNextActivity(this, HomeActivity.class);
        }

    }


    /**
     * Builds a dialog message; an empty studentname gives two lines, for example "User Name :
     * x\nSchool Name : y", and any other value adds a third "Student Name" line.
     */
    private void ShowLoginInfo(String appuser, String Schoolname,String studentname) {
        String mystring="";
        if(studentname.equals("")) {
             mystring = "User Name : " + appuser + "\nSchool Name : " + Schoolname ;
        }
        else{
            mystring = "User Name : " + appuser + "\nSchool Name : " + Schoolname + "\nStudent Name : " + studentname;
        }

        Alerts.createDialog(mystring);
    }

}
