/*
 * Startup screen that stores device identifiers and then chooses the first real screen. onCreate
 * passes its launch intent to onNewIntent, so the same steps run on first launch and when a new
 * intent reaches this activity. Those steps record the activity in Values, save the Bluetooth and
 * MAC identifiers in Shared, count the stored settings and menus, and hand HomeActivity or
 * LoginActivity to Functions.getHandler.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;

public class SplashActivity extends Activity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private DBAdapter dbAdapter;

    private boolean gcmStatus = false;

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Calling onNewIntent here gives launch and later intents a single setup path.
        onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {

        System.out.println("In New Intent Method");

        Values.activity = SplashActivity.this;
        Values.context = SplashActivity.this;
        getIDS();
        getInitialize();
    }

    public void getIDS(){

        Shared.setString("Bluetooth", Utility.getBTH());
        Shared.setString("MAC", Utility.getMAC(SplashActivity.this));
    }

    public void getInitialize(){
        dbOperations();
    }


    public void dbOperations(){

        dbAdapter = new DBAdapter(this);
        dbAdapter.openToRead();

        // settingsCount is only printed; the next screen depends on menuCount alone.
        int settingsCount = dbAdapter.getCount("Settings", new String[]{"SettingName"});

        System.out.println("Settings Count: " + settingsCount);

        int menuCount = dbAdapter.getCount("HomeMenus", new String[]{"MenuId", "UserId"});

        System.out.println("Menus Count: " + menuCount);

        dbAdapter.close();
        System.gc();

        // Stored menus mean an earlier login; the saved status decides where to go
        if(menuCount > 0){
            boolean loginStatus = Shared.getBoolean("status");
            System.out.println("LoginStatus: " + loginStatus);

            // HomeActivity is chosen only when menus are stored and the saved status flag is true;
            // every other case goes to LoginActivity.
            if(loginStatus) Functions.getHandler(HomeActivity.class);
            else Functions.getHandler(LoginActivity.class);
        }
        else{
            Functions.getHandler(LoginActivity.class);
        }
    }


    private boolean checkPlayServices() {
        return true;
    }

}
