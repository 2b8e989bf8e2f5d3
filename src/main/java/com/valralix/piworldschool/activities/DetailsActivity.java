/*
 * Shows the details of the item held in Values.itemSelected, together with a header, a school logo
 * and an overflow menu. getInitialize registers this screen in the global Values.activity and
 * Values.context and wires the views. It then reads the home category and indexes from Shared and
 * picks the body text and the action button label from the item's scheduled flag and URL. The
 * popup menu reads and writes global state in Values and SharedUser, such as the grid or list mode
 * and the login names, before it navigates elsewhere.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.shared.SharedUser;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.Services;

public class DetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are filled once in getInitialize, either from Shared or from
	 * Values.itemSelected.
	 */
	public String homeCategory;
	public int homePosition;
	public String itemName;
	public String itemDetails;
	public String docURL;
	public int itemPosition;
	TextView tv_details_main;
	TextView tv_details_body;
	TextView tv_header;
	Button btn_action;
	ImageView img_more, img_back, img_school;
	private ImageView img_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		getInitialize();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getImageViews() {
		img_more = (ImageView) findViewById(R.id.img_menu);
		img_back = (ImageView) findViewById(R.id.img_more_back);
		img_more.setOnClickListener(this);
		img_back.setOnClickListener(this);

		img_school = (ImageView) findViewById(R.id.img_logo_school);
		// Without a logo bitmap, the logo view gets a maximum height of 1 so that it takes almost
		// no space.
		if (Values.schoolLogo != null)
			img_school.setImageBitmap(Values.schoolLogo);
		else
			img_school.setMaxHeight(1);

		tv_header=(TextView) findViewById(R.id.tv_header);
		tv_header.setText(Shared.getString("HomeValues"));
		
        img_refresh=(ImageView)findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(this);
	}

	public void getInitialize() {
		// This must run first, because the help menu item later calls
		// Functions.setNextActivity(Values.activity, ...), which must point to this screen.
		Values.activity = this;
		Values.context = this;

		getImageViews();

		homePosition = Shared.getInt("HomeIndex");
		homeCategory = Shared.getString("HomeValues");
		itemPosition = Shared.getInt("ItemIndex");
		// Values.itemSelected must be set before this activity starts, otherwise these getters
		// throw a NullPointerException.
		itemName = Values.itemSelected.getTitle();
		itemDetails = Values.itemSelected.getKEY_DESCRIPTION();
		docURL = Values.itemSelected.getItemURL();

		tv_details_main = (TextView) findViewById(R.id.tv_details_main);
		tv_details_main.setText(itemName);
		tv_details_body = (TextView) findViewById(R.id.tv_details_body);

		// Scheduled items show their description, and all other items show a prompt to use the
		// button.
		if (Values.itemSelected.getIsScheduled()) {
			tv_details_body.setText(itemDetails);
		} else {
			tv_details_body.setText("PLease click on below Button to get the Newsletter.");
		}

		btn_action = (Button) findViewById(R.id.btn_action);
		// The button is made visible here first, because the label choice below may hide it again
		// when there is no URL.
		if (btn_action.getVisibility() == View.GONE)
			btn_action.setVisibility(View.VISIBLE);

		btn_action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only non-scheduled items navigate, to WebActivity. A click on a scheduled item
				// does nothing here.
				if (!Values.itemSelected.getIsScheduled()) {
					Functions.setNextActivity(DetailsActivity.this, WebActivity.class);
				}
			}
		});

		if (Values.itemSelected.getIsScheduled()) {
			btn_action.setText("Add to Calendar");
		} else {
			// The suffix match is case-sensitive. For example, "report.PDF" fails every test, has
			// length > 0, and so gets "View Web Page".
			if (docURL.endsWith(".pdf") || docURL.endsWith(".doc") || docURL.endsWith(".docx") || docURL.endsWith(".ppt")
					|| docURL.endsWith(".pptx")) {
				btn_action.setText("View Document");
			} else if (docURL.length() > 0) {
				btn_action.setText("View Web Page");
			} else
				btn_action.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.img_menu) {
			getPopupMenu();
		} else if (v.getId() == R.id.img_more_back) {
			onBackPressed();
		} else if (v.getId() == R.id.img_refresh) {
			// The refresh icon stores Values.OTHER as the form flag in Shared before it starts the
			// web service call.
			Shared.setInt("FormFlag", Values.OTHER);
			Services.getWebService();
			onResume();
		}
	}

	@SuppressWarnings("deprecation")
	public void getPopupMenu() {
		PopupMenu popupMenu = new PopupMenu(this, img_more);
		// Inflating the Popup using xml file
		popupMenu.getMenuInflater().inflate(R.menu.menu_home, popupMenu.getMenu());

		MenuItem itemList = popupMenu.getMenu().findItem(R.id.action_list);
		MenuItem itemGrid = popupMenu.getMenu().findItem(R.id.action_grid);

		// The name item's title becomes the current app user name, and clicking it shows the login
		// details.
		popupMenu.getMenu().findItem(R.id.action_name).setTitle(SharedUser.appusername);
		popupMenu.getMenu().findItem(R.id.action_admin).setTitle("Admin");

		// Only the item for the layout mode not in use is shown, so the menu always offers the
		// other mode as a toggle.
		if (Values.isGrid) {
			itemGrid.setVisible(false);
			itemList.setVisible(true);
		} else {
			itemGrid.setVisible(true);
			itemList.setVisible(false);
		}

		// registering popup with OnMenuItemClickListener
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				// The global grid flag changes, and then the activity is finished and restarted
				// with its own intent so that every screen built afterwards uses the new mode.
				case R.id.action_list:
					Values.isGrid = false;
					finish();
					startActivity(getIntent());
					return true;
				case R.id.action_grid:
					Values.isGrid = true;
					finish();
					startActivity(getIntent());
					return true;
				case R.id.action_name:
					ShowLoginInfo(SharedUser.appusername, SharedUser.LoginSchoolname, SharedUser.Loginstudentname);
					return true;
				case R.id.action_logout:
					// The user and student names are cleared before Functions.logoutUser runs.
					SharedUser.userName = "";
					SharedUser.Loginstudentname="";
					Functions.logoutUser(LoginActivity.class);
					return true;
				case R.id.action_help:
					// The header title, the help flag and the web URL are stored in shared state
					// before WebActivity opens, so that it shows the help page.
					Shared.setString("HomeValues", getResources().getString(R.string.action_help));
					Values.isHelp = true;
					Shared.setString("WebUrl", "http://schoolportal.example/help.html");
					Functions.setNextActivity(Values.activity, WebActivity.class);
					return true;
				case R.id.action_admin:
					Intent intent = new Intent(DetailsActivity.this, adminwebview.class);
					startActivity(intent);
					return true;

				default:
					return true;
				}
			}
		});

		popupMenu.show(); // showing popup menu
	}

	/**
	 * The student line is added only when StudentName is non-empty. A null StudentName throws from
	 * equals.
	 */
	private void ShowLoginInfo(String appusername, String loginSchoolname, String StudentName) {
		String str="";
		if(StudentName.equals(""))
			str="User Name : "+appusername + "\n" + "School Name : "+loginSchoolname;
		else
			str="User Name : "+appusername + "\n" + "School Name : "+loginSchoolname + "\n" + "Student Name : "+StudentName;
	   	Alerts.createDialog(str);
	}

	/**
	 * Back always goes to ItemsActivity through Functions.setNextActivity and never uses the
	 * default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		Functions.setNextActivity(this, ItemsActivity.class);
	}

}
