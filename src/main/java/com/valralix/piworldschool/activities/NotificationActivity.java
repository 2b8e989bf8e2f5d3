/*
 * Lists stored notifications by title. When one is tapped, the screen records its index, title and
 * ID in Shared, marks that ID read through DBAdapter and opens GCMActivity. onCreate calls
 * getInitialize, which registers this screen in Values, calls Utility.createSchool, sets FormFlag
 * to Values.GCM, binds the header views and fills the list from NotificationDB. The header menu
 * offers logout, home and help, and both the back button and the Home entry lead to HomeActivity.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.database.Notification;
import com.valralix.piworldschool.database.NotificationDB;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.Services;

import java.util.ArrayList;

public class NotificationActivity extends Activity implements View.OnClickListener {

    private ImageView img_more, img_back, img_refresh, img_school;
    private TextView tv_header;
    private ListView itemsList;
    private ContentAdapter adapter;
    private ArrayList<Content> items;
    /**
     * Notifications from the last read; entry i backs list position i and supplies the ID used on
     * click.
     */
    private Notification[] itemValues;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getInitialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getInitialize(){

        Values.activity = NotificationActivity.this;
        Utility.createSchool();
        // With FormFlag equal to Values.GCM, WebActivity's back button goes to HomeActivity,
        // because it only returns to lists for MOST and ITEM.
        Shared.setInt("FormFlag", Values.GCM);

        getImageViews();
        setListItems();
    }



    public void getImageViews(){

        img_more = (ImageView) findViewById(R.id.img_menu);
        img_more.setOnClickListener(this);

        img_back = (ImageView)findViewById(R.id.img_more_back);
        img_back.setOnClickListener(this);

        img_school = (ImageView)findViewById(R.id.img_logo_school);
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);

        tv_header = (TextView)findViewById(R.id.tv_header);
        tv_header.setText("Notifications");

        img_refresh = (ImageView)findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);

        // IsGCM is cleared once this screen is shown, so later reads see false.
        if(Shared.getBoolean("IsGCM")){
            Shared.setBoolean("IsGCM", false);
        }
    }


    public void setListItems(){

        NotificationDB notificationDB = new NotificationDB(this);
        notificationDB.openToRead();

        // Rows are read once, at creation; the list is not reloaded when onResume runs.
        itemValues = notificationDB.getNotifications();

        itemsList = (ListView) findViewById(R.id.list_items);
        items = new ArrayList<>();

        for(int i = 0; i < itemValues.length; i++){
            // Every row is shown as unread, whatever its state in the database.
            items.add(new Content(itemValues[i].getTitle(), R.drawable.ic_round_orange, false));
        }

        adapter = new ContentAdapter(this, items);
        itemsList.setAdapter(adapter);

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String itemValue = ((Content)parent.getItemAtPosition(position)).getTitle();
                getItemClick(position, itemValue);

            }
        });

        // The database is closed only after the listener is set. Clicks use the itemValues array,
        // not the open connection.
        notificationDB.close();
    }



    public void getItemClick(int position, String itemValue){

        Shared.setInt("ItemIndex", position);
        Shared.setString("ItemValue", itemValue);
        // position indexes itemValues directly because items was built from it in the same order.
        Shared.setString("ItemID", itemValues[position].getID());

        // dbOperations reads ItemID back from Shared, so it must run after the ID is stored.
        dbOperations();
        Functions.setNextActivity(this, GCMActivity.class);

    }





    public void dbOperations(){

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.openToWrite();

        // The notification ID is passed to DBAdapter.updateItem, the same call MostActivity uses
        // to mark items read.
        dbAdapter.updateItem(Shared.getString("ItemID"), true);
        dbAdapter.close();
    }



    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.img_menu){
            getPopupMenu();
        } else if(v.getId() == R.id.img_more_back){

            onBackPressed();

        } else if (v.getId() == R.id.img_refresh){

            // Refresh sets FormFlag to Values.ITEM rather than the Values.GCM set at start, so a
            // later back press in WebActivity goes to ItemsActivity.
            Shared.setInt("FormFlag", Values.ITEM);
            Services.getWebService();
            onResume();
        }
    }


    public void getPopupMenu(){

        PopupMenu popupMenu = new PopupMenu(NotificationActivity.this, img_more);
        popupMenu.getMenuInflater().inflate(R.menu.menu_global, popupMenu.getMenu());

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


                    case R.id.action_help:
                        Values.isHelp = true;
                        // WebActivity reads WebUrl when it is created, so the URL is stored before
                        // the switch.
                        Shared.setString("WebUrl", "http://schoolhelp.example/help.html");
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        break;
                }

                return true;
            }
        });

        popupMenu.show();

    }

    @Override
    public void onBackPressed() {
        finish();
        Functions.setNextActivity(Values.activity, HomeActivity.class);
    }
}
