/*
 * Runs the app's start screen, which switches between a sign-in form and an embedded web view
 * through four menu tabs. onCreate stores the device IMEI (asking for the phone-state permission
 * at runtime from API 23), binds the views, refills remembered credentials, builds the Firebase
 * broadcast receiver and starts an update check, then opens the login form or the home page
 * depending on staticdata.strislogout. Sign-in checks for a stored push token and two non-blank
 * fields, copies the input into SharedUser and calls Services.getWebService. One ProgressDialog is
 * shown before each tab's page load and dismissed by the WebViewClient when the page finishes.
 */
package com.valralix.piworldschool.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rampo.updatechecker.UpdateChecker;
import com.valralix.piworldschool.R;
import com.valralix.piworldschool.fcm.NotificationUtils;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.util.staticdata;
import com.valralix.piworldschool.web.Services;

/******************************************
 Main login activity which will allow the users to login.
 *******************************************/
public class LoginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    EditText et_username, et_password;
    Button btn_sign_in;
    String username,password;
    TextView txt_header,txt_sign_up,txt_policy;
    CheckBox check_remember;
    TextView txt_remember,txt_forgot;
    ImageView img_menu,img_more,img_forget,img_app_push,img_refresh;

    /**
     * Created in RegisterFCM during onCreate, so it already exists when onResume registers it and
     * onPause unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private ProgressDialog mProgress;
    /**
     * Labels for stored device identifiers; getIDS fills them and then hides all three.
     */
    TextView txtBTH, txtIMEI, txtMAC;
    /**
     * Set by the first back press and cleared by a delayed task three seconds later; a second
     * press while it is true closes the screen.
     */
    private Boolean exit = false;
    LinearLayout llhome,lllogin,llwebsite,llhelp;
    RelativeLayout rlloginview,rlwebview;
    WebView web_page;
    /**
     * Pages loaded by the home, website and help tabs in that order.
     */
    String homeurl = "http://vendor.example/school/";
    String weburl = "http://www.school-site.example/";
    String queryurl = "http://classes-site.example/facilities/";
    TextView txthome,txtlogin,txtwebsite,txthelp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew);
        mProgress = new ProgressDialog(LoginActivity.this);
        mProgress.setMessage("Loading...");
        // From API 23 the phone-state permission must be granted at runtime before the IMEI can be
        // read, so that path goes through SetPermission; older versions read it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SetPermission();
        } else {

            String imeiNumber = Utility.getIMEI(this);
            Shared.setString("IMEI", imeiNumber);

        }

        // Views are bound here, before any code below touches rlloginview, rlwebview or the menu
        // labels.
        getInitialized();
        RegisterFCM();

        //Checks for update.
        new UpdateChecker(this);
        UpdateChecker.start();


        // Only the exact string "1" shows the login form with the login tab highlighted; any other
        // value loads the home page.
        if(staticdata.strislogout.equals("1"))
        {
            rlloginview.setVisibility(View.VISIBLE);
            rlwebview.setVisibility(View.GONE);
            setmenutextcolor(txtlogin);
        }else{
            showHomeView();
        }
    }

    //Shows the home view of the app
    private void showHomeView(){
        rlloginview.setVisibility(View.GONE);
        rlwebview.setVisibility(View.VISIBLE);
        // The dialog stays up until webpageload.onPageFinished dismisses it.
        mProgress.show();
        web_page.loadUrl(homeurl);
        setmenutextcolor(txthome);
    }
    //Sets the selected menu text color.
    private void setmenutextcolor(TextView selected)
    {
        // Every tab is reset to white before the chosen one gets the highlight colour, so only one
        // tab stays highlighted; every caller passes one of these four labels.
        txthome.setTextColor(Color.parseColor("#ffffff"));
        txtlogin.setTextColor(Color.parseColor("#ffffff"));
        txtwebsite.setTextColor(Color.parseColor("#ffffff"));
        txthelp.setTextColor(Color.parseColor("#ffffff"));
        selected.setTextColor(Color.parseColor("#FF5869"));
    }

    // check for permission
    private void SetPermission() {

        // When the permission is missing, the IMEI is stored later by onRequestPermissionsResult,
        // and only if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            String imeiNumber = Utility.getIMEI(this);
            Shared.setString("IMEI", imeiNumber);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the two registrations in onResume so the receiver only listens while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // register the FCM registration receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register push notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear all the notifications from the notification tray
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    //Registering the firebase push notification.
    private void RegisterFCM(){

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Refreshes the copied token once registration completes, since the value read
                    // during onCreate may still be null.
                    storeFirebaseRegId();

                } else if (intent.getAction().equals(
                        "pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    // The message extra is shown as a long toast prefixed with "Push notification:
                    // ".
                    Toast.makeText(getApplicationContext(),
                            "Push notification: " + message,
                            Toast.LENGTH_LONG).show();


                }
            }

        };
        // Copies whatever token is already stored, so a token saved in an earlier session is
        // available without waiting for the broadcast.
        storeFirebaseRegId();
    }

    //Storing the firebase token in Shared.
    private void storeFirebaseRegId() {
        // Reads "regId" from the private "ah_firebase" preferences with a null default and copies
        // it into Shared under "gcmToken", the key onClick checks before sign-in.
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Shared.setString("gcmToken", regId);
    }

    // Set all the controller.
    public void getInitialized() {
        // Sets the shared activity and context references first, before any view is bound.
        Values.activity = this;
        Values.context = this;
        getIDS();
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        check_remember = (CheckBox) findViewById(R.id.check_remember);
        check_remember.setOnClickListener(this);
        btn_sign_in = (Button) findViewById(R.id.btn_signin);
        btn_sign_in.setOnClickListener(this);
        txt_header = (TextView) findViewById(R.id.tv_header);
        txt_header.setText(R.string.action_user);
        txt_sign_up = (TextView) findViewById(R.id.txt_right);
        txt_sign_up.setOnClickListener(this);
        txt_remember = (TextView) findViewById(R.id.txt_remember);
        txt_remember.setOnClickListener(this);
        txt_forgot = (TextView) findViewById(R.id.txt_forgot);
        txt_forgot.setOnClickListener(this);
        img_forget = (ImageView) findViewById(R.id.img_forgot);
        img_forget.setOnClickListener(this);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.INVISIBLE);
        img_more = (ImageView) findViewById(R.id.img_more_back);
        img_more.setImageDrawable(getResources().getDrawable(R.drawable.ic_app_trans));

        img_app_push = (ImageView) findViewById(R.id.img_app_push);
        img_app_push.setVisibility(View.INVISIBLE);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setVisibility(View.INVISIBLE);

        txt_policy = (TextView) findViewById(R.id.txt_policy);
        txt_policy.setOnClickListener(this);

        rlloginview = (RelativeLayout) findViewById(R.id.rlloginview);
        rlwebview = (RelativeLayout) findViewById(R.id.rlwebview);
        llhome = (LinearLayout) findViewById(R.id.llhome);
        lllogin = (LinearLayout) findViewById(R.id.lllogin);
        llwebsite = (LinearLayout) findViewById(R.id.llwebsite);
        llhelp = (LinearLayout) findViewById(R.id.llhelp);
        txthome = (TextView) findViewById(R.id.txthome);
        txtlogin = (TextView) findViewById(R.id.txtlogin);
        txtwebsite = (TextView) findViewById(R.id.txtwebsite);
        txthelp = (TextView) findViewById(R.id.txthelp);
        web_page = (WebView) findViewById(R.id.web_page);
        web_page.setWebViewClient(new webpageload());

        llhome.setOnClickListener(this);
        lllogin.setOnClickListener(this);
        llwebsite.setOnClickListener(this);
        llhelp.setOnClickListener(this);


        // Runs last because it writes into et_username, et_password and check_remember, which must
        // already be found.
        getIsRemember();


    }
    // Fills the stored device ids into hidden text views
    public void getIDS() {

        txtBTH = (TextView) findViewById(R.id.txtBTH);
        txtMAC = (TextView) findViewById(R.id.txtMAC);
        txtIMEI = (TextView) findViewById(R.id.txtIMEI);
        // Reads the values Shared holds under "IMEI", "Bluetooth" and "MAC" at this moment.
        txtIMEI.setText("IMEI Number: "+Shared.getString("IMEI"));
        txtBTH.setText("Bluetooth Address: "+Shared.getString("Bluetooth"));
        txtMAC.setText("MAC Address: "+Shared.getString("MAC"));
        txtIMEI.setVisibility(View.GONE);
        txtBTH.setVisibility(View.GONE);
        txtMAC.setVisibility(View.GONE);

    }


    // Check whether user want to remember password.
    public void getIsRemember() {
        // Fields are filled only when the "remember" flag is true; otherwise they stay as the
        // layout defines them.
        boolean isRemember = Shared.getBoolean("remember");
        if(isRemember) {
            et_username.setText(Shared.getString("username"));
            et_password.setText(Shared.getString("password"));
            check_remember.setChecked(isRemember);
        }
    }

    // To validate and redirecting the activity
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_signin:
                // An empty stored push token stops sign-in with a dialog before the fields are
                // even read.
                if(Shared.getString("gcmToken").length() <= 0){
                    Alerts.createDialog("We have encountered an issue, please close the application and reopen.");
                    break;
                }
                // Sets the shared activity reference to this screen again before the request.
                Values.activity = this;
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                // Blank checks use trimmed text, but the untrimmed text is what gets stored; for
                // example, a user name of "  ann " passes and is saved with its spaces.
                if (username.trim().length() == 0) {
                    Functions.getToast(this, "Please enter Valid User Name");
                } else if (password.trim().length() == 0) {
                    Functions.getToast(this, "Please enter Valid Password.");

                } else {

                    // SharedUser fields and the USER_LOGIN form flag are all written before
                    // Services.getWebService is called.
                    SharedUser.userName = username;
                    SharedUser.passWord = password;

                    SharedUser.isRemember = check_remember.isChecked();


                    Shared.setInt("FormFlag", Values.USER_LOGIN);

                    Services.getWebService();


                }
                break;
            case R.id.txt_right:
                // The header's right-hand text, bound as txt_sign_up, opens registration.
                Functions.setNextActivity(this, RegistrationActivity.class);
                break;
            // Both the forgot icon and the forgot text open the same screen.
            case R.id.img_forgot:
                Functions.setNextActivity(this, ForgotActivity.class);
                break;
            case R.id.txt_forgot:
                Functions.setNextActivity(this, ForgotActivity.class);
                break;

            case R.id.txt_remember:
                // Toggles the box so tapping its label works like tapping the box.
                check_remember.setChecked(!check_remember.isChecked());

                break;
            case R.id.txt_policy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://vendor-policy.example/privacy.html")));
                break;
            case R.id.llhome:
                rlloginview.setVisibility(View.GONE);
                rlwebview.setVisibility(View.VISIBLE);
                // Clears the old page so it does not stay visible while the new one loads; the
                // website and help tabs do the same.
                web_page.clearView();
                mProgress.show();
                web_page.loadUrl(homeurl);
                setmenutextcolor(txthome);
                break;
            case R.id.lllogin:
                // Closes a dialog that may still be up from a page load, so it does not stay over
                // the login form.
                mProgress.dismiss();
                rlloginview.setVisibility(View.VISIBLE);
                rlwebview.setVisibility(View.GONE);
                setmenutextcolor(txtlogin);
                break;

            case R.id.llwebsite:
                mProgress.show();
                rlloginview.setVisibility(View.GONE);
                rlwebview.setVisibility(View.VISIBLE);
                web_page.clearView();
                web_page.loadUrl(weburl);
                setmenutextcolor(txtwebsite);
                break;
            case R.id.llhelp:
                mProgress.show();
                rlloginview.setVisibility(View.GONE);
                rlwebview.setVisibility(View.VISIBLE);
                setmenutextcolor(txthelp);
                web_page.clearView();
                web_page.loadUrl(queryurl);
                break;

        }
    }

    @Override
    public void onBackPressed() {

        if(exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // The Runnable runs 3 * 1000 = 3000 milliseconds later on this thread and resets exit.
            new Handler().postDelayed(new Runnable() {
                @Override

                public void run() {
                    exit=false;
                }
            }, 3 * 1000);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            // An empty result array means the request was interrupted, and nothing is stored in
            // that case either.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String imeiNumber = Utility.getIMEI(this);
                Shared.setString("IMEI", imeiNumber);
            }
        }
    }

    //Override Load web page url and show the progress while page getting loaded.
    public class webpageload extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        /**
         * Loads every link in this same WebView and returns true, so navigation stays inside the
         * app; these loads do not show the progress dialog again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the dialog shown by whichever tab started the load.
            mProgress.dismiss();

        }


    }

    //Override onKeyDown method to redirect the web page back.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view is showing and has history, the back key steps back a page and is
        // consumed, so the double-press exit in onBackPressed is only reached when there is no
        // page to go back to or the login form is showing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && rlwebview.getVisibility() == View.VISIBLE && web_page.canGoBack()) {
            web_page.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
