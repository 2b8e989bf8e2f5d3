/*
 * Shows one of several item lists read from the local database, chosen by the MostIndex value in
 * the Shared store, and opens the tapped item in WebActivity. onCreate runs getInitialize, which
 * records this screen in Values, sets FormFlag to Values.MOST, binds the header views and builds
 * the list through setListItems and getItemValues. Tapping a row stores the item's index, title
 * and ID in Shared, marks it read in the database and in memory, and builds the page URL that
 * WebActivity loads. The header menu offers logout, admin, account info, help and a grid/list
 * switch that restarts this screen.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.DBAdapter;
import com.valralix.piworldschool.database.Item;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.Services;

import java.util.ArrayList;

public class MostActivity extends Activity implements View.OnClickListener {

    private Bitmap bitmap;
    private ImageView img_more, img_back, img_refresh, img_school;
    private TextView tv_header;
    private ListView itemsList;
    private ContentAdapter adapter;
    private ArrayList<Content> items;
    /**
     * Rows from the last database query; entry i backs list position i, so it must stay in step
     * with itemsTitles and items.
     */
    private Item[] mostItems;
    private String[] itemsTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        Log.e("Menu call","mostActivity");
        getInitialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getInitialize(){

        // Helpers such as Functions.setNextActivity are handed Values.activity, so it must point
        // here before any navigation starts from this screen.
        Values.activity = MostActivity.this;
        Values.context = MostActivity.this;
        // WebActivity's back button reads FormFlag and returns to this screen when it equals
        // Values.MOST.
        Shared.setInt("FormFlag", Values.MOST);

        getImageViews();
        setListItems();
    }



    public void getImageViews(){

        img_more = (ImageView) findViewById(R.id.img_menu);
        img_more.setOnClickListener(this);

        img_back = (ImageView)findViewById(R.id.img_more_back);
        img_back.setOnClickListener(this);

        img_school = (ImageView)findViewById(R.id.img_logo_school);
        // Without a logo the image view is capped at a height of 1, so it takes almost no room.
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);

        tv_header = (TextView)findViewById(R.id.tv_header);
        // The header text comes from the MostValues key rather than a fixed string.
        tv_header.setText(Shared.getString("MostValues"));

        img_refresh = (ImageView)findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);
    }



    public String[] getItemValues(){

        String[] itemValues = null;
        String userId = Shared.getString("userId");

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.openToRead();

        // MostIndex picks the query: 0 getViewsCount, 1 getPinsCount, 2 getMyPins, 3 getMostRecent
        // and 4 getAppFeeds, the last two filtered by userId. Any other value leaves mostItems as
        // it was before this call.
        switch (Shared.getInt("MostIndex")){

            case 0:
                mostItems = dbAdapter.getViewsCount();
                break;

            case 1:
                mostItems = dbAdapter.getPinsCount();
                break;

            case 2:
                mostItems = dbAdapter.getMyPins();
                break;

            case 3:
                mostItems = dbAdapter.getMostRecent(userId);
                break;

            case 4:
                mostItems = dbAdapter.getAppFeeds(userId);
                break;
        }

        dbAdapter.close();

        // The array is sized from mostItems, so an empty query gives an empty list. Only titles
        // are copied; the Item array stays in mostItems for the click handler.
        itemValues = new String[mostItems.length];

        for(int i = 0; i < mostItems.length; i++){

            itemValues[i] = mostItems[i].getTitle();
            System.out.println("Item Added : " + itemValues[i]);
        }

        return itemValues;
    }



    public void setListItems(){

        itemsTitles = getItemValues();
        itemsList = (ListView) findViewById(R.id.list_items);
        items = new ArrayList<>();

        for(int i = 0; i < itemsTitles.length; i++){
            // Each row gets the same orange bullet and the item's stored read flag.
            items.add(new Content(itemsTitles[i], R.drawable.ic_round_orange, mostItems[i].getIsRead()));
        }

        adapter = new ContentAdapter(this, items);
        itemsList.setAdapter(adapter);

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String itemValue = ((Content)parent.getItemAtPosition(position)).getTitle();

                // position indexes mostItems directly because items was built from mostItems in
                // the same order.
                Shared.setInt("ItemIndex", position);
                Shared.setString("ItemValue", itemValue);
                Shared.setString("ItemID", mostItems[position].getItemID());
                Values.itemSelected = mostItems[position];

                String userId = Shared.getString("userId");

                String webUrl = Shared.getString("WebDomain") + Shared.getString("WebPage");
                webUrl += "?dos=ANDROID&userId=" + userId + "&itemId=" + Shared.getString("ItemID");

                // dbOperations reads ItemID from Shared, so it must run after ItemID is stored.
                dbOperations();

                if(webUrl.length() > 0){
                    Shared.setString("WebUrl", webUrl);
                    Functions.setNextActivity(Values.activity, WebActivity.class);
                    // The in-memory copy is flagged read as well, matching the database update
                    // done by dbOperations.
                    mostItems[position].setIsRead(true);
                }else{
                    Functions.getToast(Values.activity, "Item Description is not available");
                }

            }
        });

        Utility.setListViewHeight(itemsList);
    }



    public void dbOperations(){

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.openToWrite();

        // Marks the item whose ID is in ItemID as read. Callers store ItemID before calling this.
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

            Shared.setInt("FormFlag", Values.MOST);
            Services.getWebService();
            onResume();
        }
    }

    public void getPopupMenu(){

        PopupMenu popupMenu = new PopupMenu(MostActivity.this, img_more);
        popupMenu.getMenuInflater().inflate(R.menu.menu_home, popupMenu.getMenu());

        MenuItem itemList = popupMenu.getMenu().findItem(R.id.action_list);
        MenuItem itemGrid = popupMenu.getMenu().findItem(R.id.action_grid);
        MenuItem itemName = popupMenu.getMenu().findItem(R.id.action_name);
        MenuItem itemAdmin = popupMenu.getMenu().findItem(R.id.action_admin);

        // The name entry shows SharedUser.appusername; tapping it opens the account info dialog.
        itemName.setTitle(SharedUser.appusername);
        itemAdmin.setTitle("Admin");



        // Only the option that switches away from the current mode is shown: in grid mode the List
        // entry appears, otherwise the Grid entry.
        if(Values.isGrid){
            itemGrid.setVisible(false);
            itemList.setVisible(true);
        } else {

            itemGrid.setVisible(true);
            itemList.setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){

                    case R.id.action_logout:

                        SharedUser.userName = "";
                        // Loginstudentname is reset to an empty string, not null, so the equals
                        // call in ShowLoginInfo stays valid.
                        SharedUser.Loginstudentname="";
                        Functions.logoutUser(LoginActivity.class);
                        break;

                    case R.id.action_admin:
                        Intent c = new Intent(MostActivity.this, adminwebview.class);
                        startActivity(c);
                        break;

                    case R.id.action_name:
                        ShowLoginInfo(SharedUser.appusername,SharedUser.LoginSchoolname,SharedUser.Loginstudentname);
                        break;

                    case R.id.action_help:
                        // HomeValues becomes the header text WebActivity shows, and WebUrl the
                        // page it loads.
                        Shared.setString("HomeValues", getResources().getString(R.string.action_help));
                        Values.isHelp = true;
                        Shared.setString("WebUrl", "http://schoolhelp.example/help.html");
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        break;

                    case R.id.action_grid:

                        Values.isGrid = true;
                        // Finishing and then starting the same intent recreates this screen after
                        // Values.isGrid has changed.
                        finish();
                        startActivity(getIntent());
                        break;

                    case R.id.action_list:

                        Values.isGrid = false;
                        finish();
                        startActivity(getIntent());
                        break;
                }

                return true;
            }
        });

        popupMenu.show();

    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens HomeActivity instead of returning to whatever screen
        // came before it.
        finish();
        Functions.setNextActivity(Values.activity, HomeActivity.class);
    }

    /**
     * Adds the student line only when studentname is non-empty. studentname must not be null,
     * because equals is called on it.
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
