/*
 * Shows the admin web page whose address is held in staticdata.stradminweburl, with JavaScript
 * enabled and a modal "Loading..." dialog. onCreate builds the dialog, wires the back icon to
 * finish and the menu icon to getPopupMenu, and then starts the load. The webpageload client keeps
 * link navigation inside the view and dismisses the dialog when a page finishes. The popup menu
 * mirrors the one in WebViewActivity: it toggles the global grid flag and offers login info,
 * logout, help and another admin screen.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.util.staticdata;

public class adminwebview extends Activity {
    WebView web_page;
    ImageView img_more_back;
    ImageView img_menu;
    /**
     * Shown in onCreate before the load starts; only onPageFinished dismisses it, so it stays up
     * until a page finishes.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminwebview);
        mProgress = new ProgressDialog(adminwebview.this);
        mProgress.setMessage("Loading...");

        img_more_back = (ImageView) findViewById(R.id.img_more_back);
        img_menu = (ImageView) findViewById(R.id.img_menu);

        // Logs the admin address at error level; appending "" turns a null address into the text
        // "null" for the log.
        Log.e("stradminweburl", staticdata.stradminweburl + "");

        web_page = (WebView) findViewById(R.id.web_page);
        web_page.setWebViewClient(new webpageload());
        web_page.getSettings().setJavaScriptEnabled(true);
        // The dialog is shown before loadUrl so that it covers the whole first load.
        mProgress.show();
        web_page.loadUrl(staticdata.stradminweburl);


        img_more_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon only finishes this activity, unlike the FormFlag routing in
                // WebViewActivity.onBackPressed.
                finish();
            }
        });
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupMenu();
            }
        });

    }

    /**
     * onPageStarted adds nothing to the default behaviour. onPageFinished dismisses the dialog,
     * and later pages call dismiss again on a dialog that is already hidden.
     */
    public class webpageload extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String weburl, Bitmap favicon) {


            super.onPageStarted(view, weburl, favicon);


        }

        @Override
        public void onPageFinished(WebView wview, String url) {
            mProgress.dismiss();
        }

        /**
         * Links open in this same view instead of leaving it; returning true marks them as
         * handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Uses the same menu logic as WebViewActivity.getPopupMenu, anchored to img_menu; only the
     * layout toggle opposite the current Values.isGrid is shown.
     */
    public void getPopupMenu() {
        PopupMenu popup = new PopupMenu(adminwebview.this, img_menu);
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

                // Records the layout choice first; the action switch below then restarts this
                // screen for either toggle.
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

                        SharedUser.userName = "";
                        SharedUser.Loginstudentname = "";
                        Functions.logoutUser(LoginActivity.class);

                        break;

                    case R.id.action_help:

                        Shared.setString("HomeValues", getResources().getString(R.string.action_help));
                        Values.isHelp = true;
                        Shared.setString("WebUrl", "http://help-site.example/help.html");
                        // This screen never sets Values.activity, so the call uses whichever
                        // activity last registered itself there.
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        break;
                    case R.id.action_admin:


                        // Opens a fresh instance of this same admin screen on top of the current
                        // one.
                        Intent intent = new Intent(adminwebview.this, adminwebview.class);
                        startActivity(intent);


                        break;
                    case R.id.action_grid:
                    case R.id.action_list:

                        // restart to apply the new layout mode
                        finish();
                        // Relaunching with the original intent recreates the screen, which shows
                        // the dialog again and reloads the admin page.
                        startActivity(getIntent());
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Produces the same text as in WebViewActivity: the student line is added only when
     * studentname is not the empty string.
     */
    private void ShowLoginInfo(String appuser, String Schoolname,String studentname) {
        String mystring = "";
        if(studentname.equals("")) {
            mystring = "User Name : " + appuser + "\nSchool Name : " + Schoolname ;
        }
        else{
            mystring = "User Name : " + appuser + "\nSchool Name : " + Schoolname + "\nStudent Name : " + studentname;
        }
        Alerts.createDialog(mystring);
    }
}
