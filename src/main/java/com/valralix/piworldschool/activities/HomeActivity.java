/*
 * Shows the home screen: a list or grid of menu entries built from Utility.createMenu, a hidden
 * side slider of settings and fixed entries, and a popup menu. getInitialize picks the layout from
 * Values.isGrid, then builds the adapter, binds the list or grid, the slider and the header image
 * views; getAdapter must run before getHomeList and getImageViews because it sets app. The slider
 * opens by translating the content view, and onAnimationEnd flips the shared "MenuOut" flag and
 * lays the content out at the bounds held in animParams. While "MenuOut" is true, taps on home
 * items are ignored. A local "ListViewDataUpdated" broadcast rebuilds the items while the activity
 * is resumed.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.MenuValues;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.listHelpers.SliderAdapter;
import com.valralix.piworldschool.listHelpers.SliderItem;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.util.staticdata;
import com.valralix.piworldschool.web.Services;

import java.util.ArrayList;
import java.util.Date;

public class HomeActivity extends Activity implements Animation.AnimationListener, View.OnClickListener {

    private static final String TAG = "HomeActivity";
    ListView homeList;
    GridView homeGrid;
    ListView sliderList;
    View menu;
    View app;
    ImageView imgMoreBack;
    ImageView imgMenu;
    ImageView img_refresh;
    ImageView img_notification;
    ImageView img_school, img_top_logo_school;
    private Menu appmenu;
    private ArrayList<Content> homeItems;
    private ArrayList<SliderItem> sliderItems;
    /**
     * mostArray holds the R.array.most entries that follow the settings in the slider.
     */
    private String[] sliderTitles, mostArray;
    private SliderAdapter sliderAdapter;
    private ContentAdapter contentAdapter;
    String webmenutitle;
    public MenuValues[] homeValues;
    /**
     * Number of Values.settings entries at the head of the slider; slider positions below it are
     * settings, positions at or above it index into mostArray after subtracting it.
     */
    int settingsLength;
    /**
     * Bounds the content view is laid out at once a slide ends, set by ClickListener or closeMenu
     * just before onAnimationEnd reads them.
     */
    AnimParams animParams = new AnimParams();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInitialize();

        Log.e("appusername", "===>" + SharedUser.appusername);
        // With no app user name loaded yet, the refresh button's click runs the same web service
        // call as a manual refresh; img_refresh is bound in getInitialize, so this must come after
        // it.
        if (SharedUser.appusername.trim().equals("")) {
            img_refresh.performClick();
        }
        String userId = Shared.getString("userId");
        String schoolId = Shared.getString("SchoolId");
        String token = Shared.getString("access_token");
        staticdata.stradminweburl = "https://portal.schoolportal.example/wv_admin.html?userId=" + userId + "&schoolId=" + schoolId + "&btoken=" + token;
    }

    public void getInitialize() {
        Values.activity = this;
        Values.context = this;
        if (Values.isGrid) {
            setContentView(R.layout.activity_home_grid);
        } else {
            setContentView(R.layout.activity_home_list);
        }
        getAdapter();
        if (Values.isGrid) {
            getGridView();
        } else {
            getHomeList();
        }
        getSliderList();
        getImageViews();
        // The slider starts hidden and the content starts closed, so MenuOut is reset to match; a
        // stale true would block item taps and make the first slider click animate in the wrong
        // direction.
        Shared.setBoolean("MenuOut", false);
        Shared.setInt("FormFlag", Values.HOME);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefereshData();
                // The spinner is stopped right after the refresh is started, not when new data
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void RefereshData() {
        // The refresh flag is set before the click so the request started by onClick sees it.
        Shared.isreferesh = true;
        img_refresh.performClick();


    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a broadcast sent while the screen is
        // paused is not delivered here and the items are not rebuilt.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("ListViewDataUpdated"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent){
            // rebuild the home items and rebind the visible list or grid
            getAdapter();
            if (Values.isGrid) {
                getGridView();
            } else {
                getHomeList();
            }
        }
    };

    public void getGridView() {
        homeGrid = (GridView) findViewById(R.id.grid_home);
        if (!Values.isGrid) {
            homeGrid.setVisibility(View.GONE);
        }

        homeGrid.setAdapter(contentAdapter);

        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while the slider is open, because the content view is shifted
                // aside then.
                if (!Shared.getBoolean("MenuOut")) {
                    Content item = (Content) parent.getItemAtPosition(position);
                    String itemValue = item.getTitle();

                    // One fixed title only shows a toast instead of opening a menu.
                    if (itemValue.equals("ValraLix Help Videos")) {
                        Functions.getToast(Values.activity, "No Items available in this Menu");
                    } else {
                        // The adapter position doubles as the homeValues index, which holds
                        // because getAdapter adds exactly one item per homeValues entry in the
                        // same order.
                        setHomeClick(position, itemValue);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the home items from Utility.createMenu and publishes the same array to
     * Values.homeValues; calling it again replaces contentAdapter, so the list or grid must be
     * rebound afterwards.
     */
    public void getAdapter() {
        Utility.createSchool();
        // app is looked up here, so getHomeList, getImageViews and the slide code depend on this
        // method having run first.
        app = findViewById(R.id.layout_home);
        printView("app", app);
        homeItems = new ArrayList<Content>();
        Values.homeValues = homeValues = Utility.createMenu();
        for (int i = 0; i < homeValues.length; i++) {
            String title = homeValues[i].getMenuTitle();
            String type = homeValues[i].getMenuType();
            // The count is turned into text, e.g. 3 becomes "3"; the types checked below blank it.
            String unReadCount = "" + homeValues[i].getUnReadCount();
            Bitmap bitmap = homeValues[i].getImage();

            {
                // these menu types show no unread count
                if (type.equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9"))
                {
                    unReadCount = "";
                }
                if (type.equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B"))
                {
                    unReadCount = "";
                }
                if (type.equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516"))
                {
                    unReadCount = "";
                }
                if (type.equalsIgnoreCase("BF24E264-C3E3-448A-8BDF-7149304181AF"))
                {
                    unReadCount = "";
                }
                if (type.equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520"))
                {
                    unReadCount = "";
                }
                if (type.equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102"))
                {
                    unReadCount = "";
                }

                // Entries without an image fall back to the round orange drawable.
                if (bitmap != null) {
                    homeItems.add(new Content(title, bitmap, true, unReadCount));
                } else {
                    homeItems.add(new Content(title, R.drawable.ic_round_orange, true, unReadCount));
                }
            }

        }
        contentAdapter = new ContentAdapter(this, homeItems);
    }

    public void getHomeList() {
        // Searched inside app, which getAdapter must already have set.
        homeList = (ListView) app.findViewById(R.id.list_home);
        if (Values.isGrid) {
            homeList.setVisibility(View.GONE);
        } else {
            homeList.setVisibility(View.VISIBLE);
        }
        homeList.setAdapter(contentAdapter);
        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!Shared.getBoolean("MenuOut")) {
                    Content item = (Content) parent.getItemAtPosition(position);
                    String itemValue = item.getTitle();
                    if (itemValue.equals("ValraLix Help Videos")) {
                        Functions.getToast(Values.activity, "No Items available in this Menu");
                    } else {
                        setHomeClick(position, itemValue);
                    }
                }
            }
        });
    }

    /**
     * Stores the menu type, index, title and menu ID in Shared for the next screen, then
     * dispatches on the type: five of the listed types call Services.getMenuService with
     * DatabaseFlag false, one opens a web page, and any other type reads its items from the local
     * database.
     */
    public void setHomeClick(int position, String title) {
        String homeType = homeValues[position].getMenuType();
        Shared.setString("MenuType", homeType);
        Shared.setInt("HomeIndex", position);
        Shared.setString("HomeValues", title);
        Shared.setString("MenuID", homeValues[position].getMenuID());
        if (homeType.equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9")) {
            Log.e("Click", "if");
            Shared.setBoolean("DatabaseFlag", false);
            Services.getMenuService();
        } else if (homeType.equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")) {
            Log.e("Click", "if");
            Shared.setBoolean("DatabaseFlag", false);
            Services.getMenuService();
        } else if (homeType.equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516")) {
            Log.e("Click", "if");
            Shared.setBoolean("DatabaseFlag", false);
            Services.getMenuService();
        } else if (homeType.equalsIgnoreCase("BF24E264-C3E3-448A-8BDF-7149304181AF")) {
            Log.e("Click", "elseif");
            Values.isHelp = true;
            String SchoolId = Shared.getString("SchoolId");
            String userID = Shared.getString("userId");
            // The page name comes from the title lowercased with spaces turned into underscores,
            // e.g. "Parent Meeting" gives WebDomain +
            // "wv_parent_meeting.html?schoolId=..&userId=..". Only spaces are replaced.
            webmenutitle = homeValues[position].getMenuTitle();
            webmenutitle = webmenutitle.toLowerCase();
            webmenutitle = webmenutitle.replace(" ", "_");
            String HelpURL = Shared.getString("WebDomain")+ "wv_"+webmenutitle+".html";
            Shared.setString("WebUrl", HelpURL+"?schoolId="+SchoolId+"&userId="+userID);

            System.out.println("PTM URL : "+Shared.getString("WebUrl"));
            Functions.setNextActivity(Values.activity, WebActivity.class);
        } else if (homeType.equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520")) {
            Log.e("Click", "if");
            Shared.setBoolean("DatabaseFlag", false);
            Services.getMenuService();
        } else if (homeType.equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102")) {
            Log.e("Click", "if");
            Shared.setBoolean("DatabaseFlag", false);
            Services.getMenuService();
        } else {
            Log.e("Click", "else");
            // Other types use stored items: ItemsActivity opens only when the entry has at least
            // one item, otherwise a toast is shown.
            Shared.setBoolean("DatabaseFlag", true);
            if (homeValues[position].getItemCount() > 0) {
                Log.e("Click", "=if");
                Functions.setNextActivity(Values.activity, ItemsActivity.class);
            } else {
                Log.e("Click", "=else");
                Functions.getToast(Values.activity, "No Items available in this Menu");
            }
        }
    }

    /**
     * Builds the slider titles as setting names followed by the R.array.most entries, e.g. 2
     * settings and 4 entries give 6 titles and index 3 is mostArray[1]. It also sets
     * settingsLength and mostArray, which the slider click handler and setMostAction rely on.
     */
    public String[] getSliderTitles() {
        settingsLength = Values.settings.length;
        mostArray = getResources().getStringArray(R.array.most);
        String[] slider = new String[Values.settings.length + mostArray.length];
        for (int i = 0; i < slider.length; i++) {
            if (i < settingsLength) {
                slider[i] = Values.settings[i].getSettingName();

            } else {
                slider[i] = mostArray[i - settingsLength];
            }
        }
        return slider;
    }


    /**
     * Fills the slider with one item per title from getSliderTitles, all with the same icon, and
     * hides the slider until the menu button opens it.
     */
    public void getSliderList() {
        menu = findViewById(R.id.layout_slider);
        printView("menu", menu);
        sliderList = (ListView) menu.findViewById(R.id.list_slider);
        sliderItems = new ArrayList<SliderItem>();
        sliderTitles = getSliderTitles();
        for (int i = 0; i < sliderTitles.length; i++) {
            sliderItems.add(new SliderItem(sliderTitles[i], R.drawable.ic_round_orange));
        }
        sliderAdapter = new SliderAdapter(getApplicationContext(), sliderItems);
        sliderList.setAdapter(sliderAdapter);
        sliderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SliderItem item = (SliderItem) parent.getItemAtPosition(position);
                String itemValue = item.getTitle();
                Shared.setString("HomeValues", itemValue);
                Shared.setInt("SliderIndex", position);
                Shared.setString("SliderValue", itemValue);
                // Each slider tap marks the form as SLIDER and records the tapped title and index
                // in Shared before dispatching.
                Shared.setInt("FormFlag", Values.SLIDER);
                if (position < settingsLength) {
                    Log.e("Menu Click", "SetAction");
                    setAction(position);
                } else {
                    // Converts to an index into mostArray, e.g. with 2 settings position 5 becomes
                    // 3.
                    position -= settingsLength;
                    Shared.setInt("MostIndex", position);
                    Shared.setString("MostValues", itemValue);
                    Log.e("Menu Click", "SetMostAction");
                    setMostAction(position);
                }
            }
        });

        menu.setVisibility(View.GONE);
    }

    /**
     * Acts on a setting by its type: a phone number is called, an email address gets a mail, a web
     * address is opened. Each value is validated first, the slider closes only on success, and any
     * other type does nothing.
     */
    public void setAction(int position) {
        {
            String setting = Values.settings[position].getType();
            String value = Values.settings[position].getValue();
            switch (setting) {
                case "Phone":
                    if (Utility.isValidPhone(value)) {
                        Functions.makeCall(this, value);
                        closeMenu();
                    } else {
                        Functions.getToast(this, "Invalid Phone Number, please contact Administrator.");
                    }
                    break;
                case "Email":
                    if (Utility.isValidMail(value)) {
                        Functions.sendMail(this, new String[]{value});
                        closeMenu();
                    } else {
                        Functions.getToast(this, "Invalid Email, please contact Administrator.");
                    }
                    break;
                case "Web":
                    if (URLUtil.isValidUrl(value)) {
                        Functions.getWebPage(this, value);
                        closeMenu();
                    } else {
                        Functions.getToast(this, "Invalid Web Page, please contact Administrator.");
                    }
                    break;
            }
        }
    }

    public void closeMenu() {
        // Stores the closed bounds, then flips MenuOut back and lays out the content there
        // without animating.
        animParams.init(0, 0, app.getMeasuredWidth(), app.getMeasuredHeight());
        onAnimationEnd(null);
        // Puts the menu icon back, as the closing branch of ClickListener does.
        imgMoreBack.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu));
    }

    /**
     * The first three fixed entries run the web service, the last one closes the slider and shares
     * an invitation message, and any other entry opens MostActivity. The checks run in this order,
     * so position 2 always goes to the web service.
     */
    public void setMostAction(int position) {
        if (position <= 2) {
            Log.e("Menu Click", "getWebService");
            Services.getWebService();
        } else if (position == mostArray.length - 1) {
            closeMenu();
            Log.e("Menu Click", "ShareMsg");
            String message = "Hey! Please check this great app 'ValraLix' for schools and parents. Visit website www.schoolportal.example and start FREE trial.";
            Functions.shareMsg(this, message);
        } else {
            Log.e("Menu Click", "Next Activity");
            Functions.setNextActivity(this, MostActivity.class);
        }
    }

    @Override
    public void onClick(View v) {

        // Handles the header buttons registered in getImageViews; img_more_back has its own
        // ClickListener instead.
        if (v.getId() == R.id.img_menu) {
            getPopupMenu();
        } else if (v.getId() == R.id.img_refresh) {
            // Slider taps set FormFlag to SLIDER, so a refresh sets it back to HOME before calling
            // the service.
            Shared.setInt("FormFlag", Values.HOME);
            Services.getWebService();
        } else if (v.getId() == R.id.img_app_push) {
            Functions.setNextActivity(this, NotificationActivity.class);
        }

    }

    /**
     * Builds the popup from R.menu.menu_home, titles the name item with the app user name and
     * shows only the toggle to the other layout mode.
     */
    public void getPopupMenu() {
        PopupMenu popup = new PopupMenu(HomeActivity.this, imgMenu);
        //Inflating the Popup using xml file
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
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_admin:
                        Intent returnIntent = new Intent(HomeActivity.this, adminwebview.class);
                        startActivity(returnIntent);
                        return true;
                    case R.id.action_list:
                        // Switching mode changes the static isGrid flag and restarts the activity,
                        // so getInitialize inflates the other layout.
                        Values.isGrid = false;
                        finish();
                        startActivity(getIntent());
                        return true;
                    case R.id.action_grid:
                        Values.isGrid = true;
                        finish();
                        startActivity(getIntent());
                        return true;
                    case R.id.action_help:
                        Shared.setString("HomeValues", getResources().getString(R.string.action_help));
                        Values.isHelp = true;
                        Shared.setString("WebUrl", "http://www.schoolportal.example/help.html");
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                        return true;
                    case R.id.action_logout:
                        // The stored user and student names are cleared before logout returns to
                        // LoginActivity.
                        SharedUser.userName = "";
                        SharedUser.Loginstudentname = "";
                        Functions.logoutUser(LoginActivity.class);
                        return true;
                    case R.id.action_name:
                        ShowLoginInfo(SharedUser.appusername, SharedUser.LoginSchoolname, SharedUser.Loginstudentname);
                        // Falls through to the return below, so every item counts as handled.
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();//showing popup menu
    }
    /**
     * Shows the login details in a dialog; the student line is added only when a student name is
     * set, e.g. "User Name : a\nSchool Name : b".
     */
    private void ShowLoginInfo(String appusername, String loginSchoolname,String studentname){
        String loginsucessfulMsg = "";
        if (studentname.equals("")) {
            loginsucessfulMsg = "User Name : " + appusername + "\n" +
                    "School Name : " + loginSchoolname;
        } else {
            loginsucessfulMsg = "User Name : " + appusername + "\n" +
                    "School Name : " + loginSchoolname + "\n" +
                    "Student Name : " + studentname;
        }
        Alerts.createDialog(loginsucessfulMsg);
    }


    /**
     * Binds the header buttons and logos; it must run after getAdapter, because the back button is
     * found through app.
     */
    public void getImageViews() {
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(this);
        img_notification = (ImageView) findViewById(R.id.img_app_push);
        img_notification.setOnClickListener(this);
        imgMoreBack = (ImageView) findViewById(R.id.img_more_back);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgMenu.setOnClickListener(this);
        img_school = (ImageView) findViewById(R.id.img_logo_school);

        if (Values.schoolLogo != null) {
            img_school.setImageBitmap(Values.schoolLogo);
        } else {
            // Without a school logo the image is limited to 1 pixel high, which keeps it from
            // taking up space.
            img_school.setMaxHeight(1);
        }

        img_top_logo_school = (ImageView) findViewById(R.id.img_top_logo_school);
        img_top_logo_school.setVisibility(View.VISIBLE);
        // The top logo is shown even when Values.schoolLogo is null.
        img_top_logo_school.setImageBitmap(Values.schoolLogo);
        app.findViewById(R.id.img_more_back).setOnClickListener(new ClickListener());

    }

    /**
     * Set by the first Back press and cleared after 3 seconds; a second press in that window
     * finishes the activity.
     */
    private Boolean exit = false;

    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    /**
     * Holds the left, top, right and bottom bounds that layoutApp applies to the content view.
     */
    static class AnimParams {
        int left;
        int top;
        int right;
        int bottom;

        void init(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Toggles the slider by sliding the content view 240 dp right or back; the MenuOut flag is
     * flipped only later, in onAnimationEnd.
     */
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            System.out.println("onClick " + new Date());

            int menuWidth = app.getMeasuredWidth();
            int menuHeight = app.getMeasuredHeight();
            int margin = (int) Functions.convertDpToPixel(240, HomeActivity.this);
            TranslateAnimation anim;
            // Opening makes the slider visible before the slide and shifts the bounds right by the
            // margin, e.g. width 1080 and margin 720 give (720, 0, 1800, height); closing slides
            // back by the margin and restores the bounds to the origin.
            if (!Shared.getBoolean("MenuOut")) {
                imgMoreBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back));
                anim = new TranslateAnimation(
                        0.0f, margin,
                        0.0f, 0.0f);
                menu.setVisibility(View.VISIBLE);
                animParams.init(margin, 0, menuWidth + margin, menuHeight);
            } else {
                imgMoreBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu));
                anim = new TranslateAnimation(
                        0.0f, -margin,
                        0.0f, 0.0f);
                animParams.init(0, 0, menuWidth, menuHeight);
            }
            anim.setDuration(500);
            anim.setAnimationListener(HomeActivity.this);
            // Fill-after keeps the content drawn in its moved place until onAnimationEnd lays it
            // out there and clears the animation.
            anim.setFillAfter(true);
            app.startAnimation(anim);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        System.out.println("onAnimationEnd");
        printView("menu", menu);
        printView("app", app);
        // Each call flips MenuOut, so a second call undoes the first. closeMenu calls this with
        // null to close the slider without running an animation, which is only correct while the
        // menu is out. When the flag ends false the slider is hidden, and then the content is laid
        // out at the stored bounds: those of the last click, or closeMenu's.
        Shared.setBoolean("MenuOut", !Shared.getBoolean("MenuOut"));
        if (!Shared.getBoolean("MenuOut")) {
            menu.setVisibility(View.GONE);
        }
        layoutApp(Shared.getBoolean("MenuOut"));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Lays the content out at the stored bounds, then clears the animation so the translation is
     * not drawn again on top of the new position. The boolean argument is not read.
     */
    void layoutApp(boolean right) {
        System.out.println("layout [" + animParams.left + "," + animParams.top + "," + animParams.right + "," + animParams.bottom + "]");
        app.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
        app.clearAnimation();
    }

    /**
     * Prints a label and the view to standard output.
     */
    public void printView(String msg, View v) {
        System.out.println(msg + "=" + v);
        if (v == null) return;
    }

}
