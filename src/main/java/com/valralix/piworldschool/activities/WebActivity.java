/*
 * Loads the URL stored under WebUrl in the Shared store into a WebView with JavaScript enabled,
 * and shows a progress bar while links followed inside the page load. getInitialize records the
 * screen in Values, binds the header, logo and buttons, and calls loadWebView, which checks that
 * the URL is valid and sends document links through an online viewer. The back button reads
 * FormFlag to choose between MostActivity, ItemsActivity and HomeActivity, so the screen that
 * opens this one sets FormFlag first. The header menu offers logout, home, account info and help.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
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

public class WebActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private String urlWeb;
    private ProgressBar progress;
    ImageView img_more, img_back, img_school;
    private ImageView img_refresh;
    TextView tv_header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getInitialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getInitialize(){

        Values.activity = WebActivity.this;
        Values.context = WebActivity.this;
        // urlWeb keeps the value read at creation; loadWebView reads WebUrl again on its own.
        urlWeb = Shared.getString("WebUrl");

        getImageViews();
        loadWebView(urlWeb);
    }

    public void getImageViews(){

        img_more = (ImageView) findViewById(R.id.img_menu);
        img_back = (ImageView)findViewById(R.id.img_more_back);

        img_more.setOnClickListener(this);
        img_back.setOnClickListener(this);

        img_school = (ImageView)findViewById(R.id.img_logo_school);
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);

        tv_header = (TextView)findViewById(R.id.tv_header);
        // The header shows whatever HomeValues holds, for example the help label stored by
        // MostActivity's help entry.
        tv_header.setText(Shared.getString("HomeValues"));

        img_refresh = (ImageView)findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);
    }


    public void loadWebView(String strUrl) {

        webView = (WebView) findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport scales desktop-width pages to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setMax(100);
        // The bar stays hidden during the first load; only links followed inside the page make it
        // visible.
        progress.setVisibility(View.GONE);

        // strUrl is not used here. The URL comes from Shared again, and getInitialize passed in
        // that same stored value.
        String url = Shared.getString("WebUrl");

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progress.setVisibility(View.VISIBLE);
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        // An invalid URL loads nothing, which leaves the view blank.
        if(validateUrl(url)){

            // Office documents, PDFs and text files are shown through the Google Docs viewer
            if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".ppt") ||
                    url.endsWith(".pptx") || url.endsWith(".pdf") || url.endsWith(".txt")) {

                // The suffix test is case-sensitive, so a URL ending in .PDF is loaded directly.
                // The target URL is appended unencoded after url=.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);

            } else {

                webView.loadUrl(url);
            }

            progress.setProgress(0);
        }


    }

    private boolean validateUrl(String strWebUrl) {

        return (URLUtil.isValidUrl(strWebUrl));
    }

    /**
     * Passes a value from 0 to 100 to the progress bar, whose maximum loadWebView sets to 100.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }



    /**
     * Page client that shows the bar at 0 when a page starts, sets it to 100 and hides it when the
     * page finishes, and loads links in place.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {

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

    /**
     * Passes each WebView progress update to setValue.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.img_menu){

            getPopupMenu();

        } else if(v.getId() == R.id.img_more_back){

            onBackPressed();

        } else if (v.getId() == R.id.img_refresh){

            Shared.setInt("FormFlag", Values.OTHER);
            Services.getWebService();
            onResume();
        }
    }

    public void getPopupMenu(){

        PopupMenu popupMenu = new PopupMenu(WebActivity.this, img_more);
        popupMenu.getMenuInflater().inflate(R.menu.menu_global, popupMenu.getMenu());
        MenuItem itemvalue = popupMenu.getMenu().findItem(R.id.action_name);
        // The name entry shows SharedUser.appusername and opens the account dialog when tapped.
        itemvalue.setTitle(SharedUser.appusername);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){

                    case R.id.action_logout:
                        Functions.logoutUser(LoginActivity.class);
                        break;

                    case R.id.action_home:
                        Functions.setNextActivity(Values.activity, HomeActivity.class);
                        break;

                    case R.id.action_name:
                        ShowLoginInfo(SharedUser.appusername,SharedUser.LoginSchoolname,SharedUser.Loginstudentname);
                        break;

                    case R.id.action_help:
                        Values.isHelp = true;
                        Shared.setString("WebUrl", "http://schoolhelp.example/help.html");
                        // Help stores WebUrl and then opens WebViewActivity, a different screen
                        // from this one.
                        Functions.setNextActivity(Values.activity, WebViewActivity.class);
                        break;
                }

                return true;
            }
        });

        popupMenu.show();

    }

    @Override
    public void onBackPressed() {

        // FormFlag decides the return screen: Values.MOST goes to MostActivity, Values.ITEM goes
        // to ItemsActivity, and any other value goes to HomeActivity.
        if(Shared.getInt("FormFlag") == Values.MOST) {

            Functions.setNextActivity(WebActivity.this, MostActivity.class);
        }
        else if(Shared.getInt("FormFlag") == Values.ITEM) {

            Functions.setNextActivity(WebActivity.this, ItemsActivity.class);

        }
        else{

            Functions.setNextActivity(WebActivity.this, HomeActivity.class);
        }
    }

    /**
     * Adds the student line only when studentname is non-empty; studentname must not be null.
     */
    private void ShowLoginInfo(String username,String schoolname,String studentname)
    {
        String LoginInfo;
        if(studentname.equals("")) {
            LoginInfo = "User Name : " + username+"\n"+"School Name : "+schoolname;
        }
        else
        {
            LoginInfo = "User Name : " + username+"\n"+"School Name : "+schoolname+"\n"+"Student Name : "+studentname;
        }

        Alerts.createDialog(LoginInfo);

    }
}
