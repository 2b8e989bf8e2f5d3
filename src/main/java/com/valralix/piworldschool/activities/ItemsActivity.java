/*
 * Lists one menu's entries and routes a tap to the screen for that entry. onCreate records this
 * screen as current, wires the header buttons and builds the rows. setListItems reads the rows
 * from the database or from Values.itemValues, depending on DatabaseFlag, and the tap handler
 * checks the same flag to pick openItem or openEntry. The refresh button reruns the sync, and the
 * popup menu offers sign-out, home and help.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.os.AsyncTask;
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
import com.valralix.piworldschool.database.Item;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.RouteService;
import com.valralix.piworldschool.web.Services;

import java.util.ArrayList;

/**
 * Lists the chosen menu's entries: with DatabaseFlag its stored items, which open in
 * DetailsActivity, else the entries MenuService left in Values.itemValues, which open by menu type.
 * FormFlag 5 brings WebActivity's back button here.
 */
public class ItemsActivity extends Activity implements View.OnClickListener {

    private ImageView img_more, img_back, img_refresh, img_school;
    private ListView itemsList;
    /**
     * Kept so a tap at position n opens items[n]; set only on the database path.
     */
    private Item[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        // Both point at this screen for helpers that take no context, such as the sync's dialog
        // and the popup's navigation.
        Values.activity = ItemsActivity.this;
        Values.context = ItemsActivity.this;
        // FormFlag is set to Values.ITEM on each creation, before any refresh can read it.
        Shared.setInt("FormFlag", Values.ITEM);

        getImageViews();
        setListItems();
    }

    public void getImageViews(){

        img_more = (ImageView) findViewById(R.id.img_menu);
        img_more.setOnClickListener(this);

        img_back = (ImageView)findViewById(R.id.img_more_back);
        img_back.setOnClickListener(this);

        img_school = (ImageView)findViewById(R.id.img_logo_school);
        // As in the gallery, a missing logo squeezes the view to one pixel high instead of hiding
        // it.
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);

        ((TextView)findViewById(R.id.tv_header)).setText(Shared.getString("HomeValues"));

        img_refresh = (ImageView)findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);
    }

    public void setListItems(){

        ArrayList<Content> rows = new ArrayList<>();
        // Only the database path carries a real read flag, so unread items show bold; the other
        // path marks every entry as read.
        if (Shared.getBoolean("DatabaseFlag")) {
            DBAdapter dbAdapter = new DBAdapter(this);
            dbAdapter.openToRead();
            // Items come sorted by KEY_LAST_UPDATED and limited to the signed-in user, and
            // items[position] relies on this order matching the rows.
            items = dbAdapter.getMenuItems(Shared.getString("MenuID"), DBAdapter.KEY_LAST_UPDATED, Shared.getString("userId"));
            dbAdapter.close();
            for (Item item : items) rows.add(new Content(item.getTitle(), R.drawable.ic_round_orange, item.getIsRead()));
        } else {
            for (int i = 0; i < Values.itemValues.length; i++)
                rows.add(new Content(Values.itemValues[i].getTitle(), R.drawable.ic_round_orange, true));
        }

        itemsList = (ListView) findViewById(R.id.list_items);
        itemsList.setAdapter(new ContentAdapter(this, rows));
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ItemIndex and ItemValue are stored before either route, so the next screen can
                // read which row was chosen.
                Shared.setInt("ItemIndex", position);
                Shared.setString("ItemValue", ((Content)parent.getItemAtPosition(position)).getTitle());
                if (Shared.getBoolean("DatabaseFlag")) {
                    openItem(items[position]);
                } else {
                    openEntry(position);
                }
            }
        });
    }

    // A stored item is marked read and shown in DetailsActivity, whose button opens its URL.
    public void openItem(Item item){

        // ItemID and WebUrl are stored for DetailsActivity before it opens.
        Shared.setString("ItemID", item.getItemID());
        Shared.setString("WebUrl", item.getItemURL());
        Values.itemSelected = item;

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.openToWrite();
        // The row turns from bold to normal only when the list is built again, as the rows already
        // shown are not changed here.
        dbAdapter.updateItem(item.getItemID(), true);
        dbAdapter.close();

        Functions.setNextActivity(this, DetailsActivity.class);
    }

    // A gallery opens its images, a route its bus; documents, eForms and planners open their page.
    public void openEntry(int position){

        // MenuType is matched, ignoring case, against the second column of Values.itemTypes rows 4
        // and 5; any other type falls through to WebActivity.
        Values.itemValuesSelected = Values.itemValues[position];
        String menuType = Shared.getString("MenuType");
        if (menuType.equalsIgnoreCase(Values.itemTypes[4][1])) {
            Shared.setString("ItemID", Values.itemValuesSelected.getItemID());
            Functions.setNextActivity(this, GalleryActivity.class);
        } else if (menuType.equalsIgnoreCase(Values.itemTypes[5][1])) {
            Shared.setString("RouteID", Values.itemValuesSelected.getItemID());
            // No screen is started here for a route; RouteService runs on the pool executor.
            new RouteService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Shared.setString("WebUrl", Values.itemValuesSelected.getURL());
            Functions.setNextActivity(this, WebActivity.class);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.img_menu){
            getPopupMenu();
        } else if(v.getId() == R.id.img_more_back){
            onBackPressed();
        } else if (v.getId() == R.id.img_refresh){
            // The flag is written again just before the sync, so the refresh runs as this list's
            // even if FormFlag changed since onCreate.
            Shared.setInt("FormFlag", Values.ITEM);
            Services.getWebService();
        }
    }

    public void getPopupMenu(){

        PopupMenu popupMenu = new PopupMenu(ItemsActivity.this, img_more);
        popupMenu.getMenuInflater().inflate(R.menu.menu_global, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each choice opens its screen without finishing this one.
                switch (item.getItemId()){

                    case R.id.action_logout:
                        Functions.logoutUser(LoginActivity.class);
                        break;

                    case R.id.action_home:
                        Functions.setNextActivity(Values.activity, HomeActivity.class);
                        break;

                    case R.id.action_help:
                        // Values.isHelp and WebUrl are both set before WebActivity opens.
                        Values.isHelp = true;
                        Shared.setString("WebUrl", Values.help);
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        break;
                }

                // Returns true for every item, whether or not a case matched it.
                return true;
            }
        });

        popupMenu.show();
    }

    @Override
    public void onBackPressed() {
        // finish comes first, so Home opens without this list left beneath it.
        finish();
        Functions.setNextActivity(Values.activity, HomeActivity.class);
    }
}
