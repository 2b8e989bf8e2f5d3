/*
 * Keeps a school app's settings, home menus, menu items and per-item view and pin data in a local
 * SQLite database, and maps rows back into Settings, Menus and Item objects. A caller builds the
 * adapter, opens it with openToRead or openToWrite, calls the query, insert, update and delete
 * methods, and then calls close. Every method works on the database handle that the last open call
 * stored. Rows are scoped by a user id, taken either from a parameter or from the value Shared
 * returns for "userId", and by a school id read from Shared once when the adapter is built. The
 * inner SQLiteHelper creates the tables, and openToWrite also runs its create and upgrade steps
 * itself while the version stored in Shared is below DATABASE_VERSION.
 */
package com.valralix.piworldschool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valralix.piworldschool.shared.Shared;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DBAdapter
{
	
	/**
	 * Table names; DB_MOST names a table, not a database, and that table holds the view counts,
	 * pin counts and pin flags per item.
	 */
	public static final String DB_MOST = "MostItems";
	public static final String TABLE_ITEM = "MenuItems";
	public static final String TABLE_MENU = "HomeMenus";
	public static final String TABLE_SETTINGS = "Settings";

	/**
	 * Column names shared by the CREATE statements, the ContentValues keys and the cursor lookups
	 * below. Renaming one changes all of these at once, but an existing table keeps its old column
	 * because every CREATE uses IF NOT EXISTS.
	 */
	public static final String KEY_SCHOOL_ID = "SchoolId";
	public static final String KEY_SETTING_ID = "SettingId";
	public static final String KEY_SETTING_NAME = "SettingName";
	public static final String KEY_ICON_IMAGE = "IconImageURL";
	public static final String KEY_VALUE = "Value";
	public static final String KEY_TYPE = "Type";
	public static final String KEY_MENU_ID = "MenuId";
	public static final String KEY_MENU_TYPE = "MenuType";
	public static final String KEY_MENU_TITLE = "MenuTitle";
	public static final String KEY_MENU_DESCRIPTION = "MenuDescription";
	public static final String KEY_MENU_ITEMS = "MenuItems";

	public static final String KEY_ITEM_ID = "ItemId";
	public static final String KEY_TITLE = "Title";
	public static final String KEY_DESCRIPTION = "Description";
	public static final String KEY_CREATED_BY = "CreatedBy";
	public static final String KEY_CREATED_ON = "CreatedOn";
	public static final String KEY_MODIFIED_BY = "ModifiedBy";
	public static final String KEY_LAST_UPDATED = "LastUpdatedOn";
	public static final String KEY_IS_SCHEDULED = "IsScheduled";
	public static final String KEY_IS_READ = "IsRead";
	public static final String KEY_VIEW_TIME = "ViewTime";
	public static final String KEY_URL = "URL";

	public static final String KEY_ORDER = "OrderBy";
	public static final String KEY_SDT = "ServerDateTime";

	public static final String KEY_COUNT_VIEWS = "ViewsCount";
	public static final String KEY_COUNT_PINS = "PinsCount";
	public static final String KEY_IS_PINNED = "IsPinned";
	
	public static final String KEY_IS_DISPLAY = "IsDisplay";
	public static final String KEY_USER_ID = "UserId";

	/**
	 * Version handed to SQLiteOpenHelper and compared by openToWrite with the "DatabaseVersion"
	 * value in Shared; onUpgrade only acts when the new version is 2.
	 */
	public static final String DATABASE_NAME = "SCHOOL_APP";
	public static final int DATABASE_VERSION= 2;

	public static String [] errorColumns = new String[]{
		"error","error_description"
	};
	
	/**
	 * The getters read columns by position in these arrays (settingsColumns[3] is Value,
	 * menuColumns[5] is OrderBy), so reordering an array changes which field each position feeds.
	 */
	public static String [] settingsColumns = new String[] {
		KEY_SCHOOL_ID,KEY_SETTING_ID,KEY_SETTING_NAME,KEY_VALUE,KEY_TYPE,KEY_IS_DISPLAY
	};
	
	public static String [] menuColumns = new String[] {
		KEY_SCHOOL_ID,KEY_MENU_ID,KEY_MENU_TYPE,KEY_MENU_TITLE,KEY_MENU_DESCRIPTION,KEY_ORDER,KEY_ICON_IMAGE,KEY_SDT
	};
	
	/**
	 * itemColumns leaves out UserId, IsRead and ViewTime; the getters read IsRead by its own key,
	 * and itemColumns[8] (IsScheduled) and itemColumns[9] (URL) are read by position.
	 */
	public static String [] itemColumns = new String[] {
		KEY_ITEM_ID,KEY_MENU_ID,KEY_TITLE,KEY_DESCRIPTION,KEY_CREATED_BY,KEY_CREATED_ON,KEY_MODIFIED_BY,KEY_LAST_UPDATED,KEY_IS_SCHEDULED,KEY_URL
	};
	
	/**
	 * One row per item per user: the composite key lets the same ItemId be stored once for each
	 * user. IsRead starts at 0 and ViewTime stays NULL until updateItem(itemId, isRead) sets them.
	 */
	private static final String CREATE_ITEM =
		"CREATE TABLE IF NOT EXISTS "+TABLE_ITEM+" (" +
				KEY_USER_ID+" TEXT NOT NULL , " +
		KEY_ITEM_ID+" TEXT NOT NULL , " +
		KEY_MENU_ID+" TEXT NOT NULL , " +
		KEY_TITLE+" TEXT NOT NULL , " +
		KEY_DESCRIPTION+" TEXT NOT NULL ," +
		KEY_CREATED_BY+" TEXT NOT NULL , " +
		KEY_CREATED_ON+" DATETIME NOT NULL , " +
		KEY_MODIFIED_BY+" TEXT NOT NULL , "+
		KEY_LAST_UPDATED+" DATETIME NOT NULL , "+
		KEY_URL+" TEXT NOT NULL , "+
		KEY_IS_SCHEDULED+" BOOL , "+
		KEY_IS_READ+" BOOL DEFAULT 0, "+
		KEY_VIEW_TIME+" DATETIME , " +
		" PRIMARY KEY ("+KEY_USER_ID+","+KEY_ITEM_ID+"), "+
		"FOREIGN KEY("+KEY_MENU_ID+") REFERENCES "+TABLE_MENU+"("+KEY_MENU_ID +
		" )  ON UPDATE CASCADE);";
	
	/**
	 * Menus are keyed by user and menu id, so insertMenu with an existing pair fails instead of
	 * replacing the row.
	 */
	private static final String CREATE_MENU =
		"CREATE TABLE IF NOT EXISTS "+TABLE_MENU+" (" +
				KEY_USER_ID+" TEXT NOT NULL , " +
				KEY_SCHOOL_ID+" TEXT NOT NULL , " +
		KEY_MENU_ID+" TEXT  NOT NULL , " +
		KEY_MENU_TYPE+" TEXT NOT NULL , " +
		KEY_MENU_TITLE+" TEXT NOT NULL ," +
		KEY_MENU_DESCRIPTION+" TEXT NOT NULL , "+
		KEY_ORDER+" INTEGER NOT NULL , "+
		KEY_ICON_IMAGE+" TEXT NOT NULL , "+
		KEY_SDT+" TEXT NOT NULL , " +
		" PRIMARY KEY ("+KEY_USER_ID+","+KEY_MENU_ID+")" +
				");";
	
	/**
	 * SettingId alone is the key, so each setting id holds one row whatever its school;
	 * insertSetting deletes any existing row before it inserts.
	 */
	private static final String CREATE_SETTINGS =
		"CREATE TABLE IF NOT EXISTS "+TABLE_SETTINGS +" (" +
				KEY_SCHOOL_ID+" TEXT NOT NULL , " +
				KEY_SETTING_ID+" TEXT PRIMARY KEY NOT NULL , " +
		KEY_SETTING_NAME+" TEXT NOT NULL , " +
		KEY_VALUE+" TEXT NOT NULL , " +
		KEY_TYPE+" TEXT NOT NULL , "+
		KEY_IS_DISPLAY+" BOOL NOT NULL " +
		");";
	
	
	/**
	 * No primary key: insertViewCount adds a new row on each call, while insertPinsCount and
	 * insertMyPin update any rows for the item and insert only when there are none.
	 */
	private static final String CREATE_MOST =
		"CREATE TABLE IF NOT EXISTS "+DB_MOST+" (" +
				KEY_ITEM_ID+" TEXT NOT NULL , " +
		KEY_COUNT_VIEWS+" INTEGER , " +
		KEY_COUNT_PINS+" INTEGER , " +
		KEY_IS_PINNED+" BOOL , "+
		" FOREIGN KEY("+KEY_ITEM_ID+") REFERENCES "+TABLE_ITEM+"("+KEY_ITEM_ID +
		" )  ON UPDATE CASCADE);";
	
	private Context context;
	/**
	 * Set by openToRead or openToWrite; every data method uses it, so each of them must run after
	 * one of the open calls.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;
	/**
	 * Pattern used for CreatedOn, LastUpdatedOn and ViewTime. Its zero-padded fields, from year
	 * down to second, make text order equal time order, and the ORDER BY ... DESC queries rely on
	 * that.
	 */
	SimpleDateFormat dateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Read once when the adapter is constructed. A school id stored in Shared later is not seen by
	 * this instance, which keeps filtering settings and menus by the value read here.
	 */
	String schoolID=Shared.getString(KEY_SCHOOL_ID);
	

	public DBAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * open a readable database
	 * @return a DBAdapter
	 * @throws SQLException
	 */
	public DBAdapter openToRead() throws SQLException
	{
		// Each open builds a new helper and stores it; close closes the stored helper, so open and
		// close calls should be paired.
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	/**
	 * open a writable database
	 * @return a DBAdapter with a WRITABLE database
	 * @throws SQLException
	 */
	public DBAdapter openToWrite() throws SQLException
	{
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		// Runs the create and upgrade steps directly, besides SQLiteOpenHelper's own version
		// check, while the version recorded in Shared is below DATABASE_VERSION. onCreate can run
		// again on an existing database because every statement uses IF NOT EXISTS. onUpgrade(…,
		// 1, 2) records 2 in Shared, so this branch repeats on each open until that write happens.
		if(Shared.getInt("DatabaseVersion")<DATABASE_VERSION)
		{
			sqLiteHelper.onCreate(sqLiteDatabase);
			sqLiteHelper.onUpgrade(sqLiteDatabase, 1, DATABASE_VERSION);
		}
		return this;
	}

	/**
	 * close the database
	 */
	public void close()
	{
		// Closing the helper closes the database it handed out through the last open call.
		sqLiteHelper.close();
	}

	/**
	 * gets the number of rows in a table
	 * @param tableName database table name
	 * @param columns the table attributes
	 * @return the number of rows in the table
	 */
	public int getCount(String tableName, String[] columns)
	{
		// A missing table makes query throw SQLiteException, which becomes 0 here. A result of 0
		// can therefore mean either an empty table or an absent one.
		try
		{
			Cursor cursor = sqLiteDatabase.query(tableName, columns, null, null, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		catch(SQLiteException s)
		{
			return 0;
		}
	}

	/**
	 * by check the number of items returned by a select query, tells if an entity exist or not
	 * @return number of entity returned
	 */
	public int isExists(String tableName, String whereClause)
	{
		// whereClause is appended verbatim after the table name, so it must begin with WHERE, or
		// be empty to count every row. Any count above 0 means a matching row exists.
		Cursor cursor =sqLiteDatabase.rawQuery("SELECT * FROM "+tableName+" "+whereClause, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	
	/**
	 * Counts by stepping the cursor to the end instead of calling getCount. On an empty result
	 * moveToFirst leaves the cursor after the last row, so the loop body never runs and 0 is
	 * returned.
	 */
	public int getRowCount(String query)
	{
		Cursor cursor =sqLiteDatabase.rawQuery(query, null);
		int rows=0;
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			rows=rows+1;
		}
		cursor.close();
		return rows;
	}
	
	
	// --------------------------------------------------------------------
	// -------------------------Settings-----------------------------------
	// --------------------------------------------------------------------
	public long insertSetting(String SchoolId,String settingID,String name,String value,String type,boolean isDisplay)
	{
		// Replaces an existing row: SettingId is the table key, so a row with the same id is
		// deleted first and the insert below then does not hit the key.
		if(DatabaseUtils.queryNumEntries(sqLiteDatabase, TABLE_SETTINGS, KEY_SETTING_ID+"=?", new String[]{settingID})>0)deleteSetting(settingID);
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_SCHOOL_ID, SchoolId);
		contentValues.put(KEY_SETTING_ID, settingID);
		contentValues.put(KEY_SETTING_NAME, name);
		contentValues.put(KEY_VALUE, value);
		contentValues.put(KEY_TYPE, type);
		// The boolean is stored as 1 or 0, which getAllSetting reads back with getInt > 0.
		contentValues.put(KEY_IS_DISPLAY, isDisplay);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a null
		// value for a NOT NULL column.
		return sqLiteDatabase.insert(TABLE_SETTINGS, null, contentValues);
	}
	
	/**
	 * isDisplay is pasted into the selection as a number: 1 returns the settings stored with
	 * isDisplay true and 0 those stored false, in both cases only for the cached schoolID. The
	 * array is sized by the cursor count and filled in cursor order, so every slot is set.
	 */
	public Settings [] getAllSetting(int isDisplay)
	{
		Cursor cursor=sqLiteDatabase.query(TABLE_SETTINGS, settingsColumns,KEY_SCHOOL_ID+" = ? AND "+KEY_IS_DISPLAY+" = "+isDisplay, new String[]{schoolID}, null, null, null);
		Settings [] settings = new Settings[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			String school=cursor.getString(cursor.getColumnIndex(settingsColumns[0]));
			String id=cursor.getString(cursor.getColumnIndex(settingsColumns[1]));
			String name=cursor.getString(cursor.getColumnIndex(settingsColumns[2]));
			String value=cursor.getString(cursor.getColumnIndex(settingsColumns[3]));
			String type=cursor.getString(cursor.getColumnIndex(settingsColumns[4]));
			boolean display=cursor.getInt(cursor.getColumnIndex(settingsColumns[5]))>0;
			settings[i]= new Settings();
			settings[i].setSetting(school, id, name, value, type, display);
		}
		cursor.close();
		return settings;
	}
	
	public int deleteSetting(String settingID)
	{
		// Returns the number of rows removed: 1 when the id exists, else 0.
		return sqLiteDatabase.delete(TABLE_SETTINGS,KEY_SETTING_ID+" = ?",new String[]{settingID});
	}
	
	public int deleteSchoolSettings()
	{
		// Uses the school id cached at construction, not a parameter.
		return sqLiteDatabase.delete(TABLE_SETTINGS,KEY_SCHOOL_ID+" = ?",new String[]{schoolID});
	}
	
	public int deleteAllSettings()
	{
		// Removes the rows of every school.
		return sqLiteDatabase.delete(TABLE_SETTINGS,null,null);
	}

	
	
	// --------------------------------------------------------------------
	// -------------------------Menu---------------------------------------
	// --------------------------------------------------------------------
	
	/**
	 * inserts a menu
	 */
	public long insertMenu(String userId,String schoolId,String menuId,String menuType,String menuTitle,String menuDescription,
			int order, String iconImageURL, String sdt)
	{
		// Plain insert: because of the (UserId, MenuId) key, a second insert for the same pair
		// returns -1, and updateMenu changes an existing menu. sdt is stored as given, not run
		// through the date pattern.
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_USER_ID, userId);
		contentValues.put(KEY_SCHOOL_ID, schoolId);
		contentValues.put(KEY_MENU_ID, menuId);
		contentValues.put(KEY_MENU_TYPE, menuType);
		contentValues.put(KEY_MENU_TITLE, menuTitle);
		contentValues.put(KEY_MENU_DESCRIPTION, menuDescription);
		contentValues.put(KEY_ORDER, order);
		contentValues.put(KEY_ICON_IMAGE, iconImageURL);
		contentValues.put(KEY_SDT, sdt);
		return sqLiteDatabase.insert(TABLE_MENU, null, contentValues);
	}
	
	
	public Menus getMenu(String userId,String menuId)
	{
		// Returns a Menus even when nothing matches; setMenu is then never called. The (UserId,
		// MenuId) key allows at most one matching row, so the loop sets the fields at most once.
		Cursor cursor=sqLiteDatabase.query(TABLE_MENU, menuColumns,KEY_MENU_ID+" = ? AND "+KEY_USER_ID+"=?", new String[]{menuId, userId}, null, null, null);
		Menus menu= new Menus();
		cursor.moveToFirst();
		for(;!cursor.isAfterLast();cursor.moveToNext())
		{
			String school=cursor.getString(cursor.getColumnIndex(menuColumns[0]));
			String id=cursor.getString(cursor.getColumnIndex(menuColumns[1]));
			String type=cursor.getString(cursor.getColumnIndex(menuColumns[2]));
			String title=cursor.getString(cursor.getColumnIndex(menuColumns[3]));
			String description=cursor.getString(cursor.getColumnIndex(menuColumns[4]));
			int order=cursor.getInt(cursor.getColumnIndex(menuColumns[5]));
			String imagePath=cursor.getString(cursor.getColumnIndex(menuColumns[6]));
			String sdt=cursor.getString(cursor.getColumnIndex(menuColumns[7]));
			menu.setMenu(school, id, type, title, description, order, imagePath, sdt);
		}
		cursor.close();
		return menu;
		
	}
	
	
	/**
	 * get all menus information
	 * @return array of menu objects
	 */
	public Menus [] getAllMenus(String userId,String orderBy)
	{
		// orderBy is concatenated as SQL after ORDER BY, so it must be a column expression such as
		// KEY_ORDER, not a value. Rows are filtered by user only, not by school.
		Cursor cursor =sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MENU+" WHERE "+KEY_USER_ID+"=? ORDER BY "+orderBy, new String[]{userId});

		Menus [] menu = new Menus[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			
			String id=cursor.getString(cursor.getColumnIndex(menuColumns[1]));
			String type=cursor.getString(cursor.getColumnIndex(menuColumns[2]));
			String title=cursor.getString(cursor.getColumnIndex(menuColumns[3]));
			String description=cursor.getString(cursor.getColumnIndex(menuColumns[4]));
			int order=cursor.getInt(cursor.getColumnIndex(menuColumns[5]));
			String imagePath=cursor.getString(cursor.getColumnIndex(menuColumns[6]));
			String sdt=cursor.getString(cursor.getColumnIndex(menuColumns[7]));
			menu[i]= new Menus();
			// Each menu is given this adapter's cached schoolID rather than the row's SchoolId
			// column, the column menuColumns[0] names.
			menu[i].setMenu(schoolID, id, type, title, description, order, imagePath, sdt);
		}
		cursor.close();
		return menu;
	}
	
	/**
	 * get IDs of all menus
	 * @return an array containing the ids
	 */
	public String [] getMenuIDs(String userId,String orderBy)
	{
		
		// Filters by the cached schoolID as well as by user, unlike getAllMenus; getMostRecent,
		// getAppFeeds and deleteSchoolMenus take their menu set from here.
		Cursor cursor=sqLiteDatabase.query(TABLE_MENU, null,KEY_SCHOOL_ID+" = ? AND "+KEY_USER_ID+"=?", new String[]{schoolID, userId}, null, null, orderBy);
		String [] ids = new String[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			ids[i]= cursor.getString(cursor.getColumnIndex(KEY_MENU_ID));
		}
		cursor.close();
		return ids;
	}	
	
	
	/**
	 * updates an existing menu
	 */
	public long updateMenu(String userId,String menuId, String menuType, String menuTitle, String menuDescription, int order,
			String iconImageURL, String sdt)
	{
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_MENU_TYPE, menuType);
		contentValues.put(KEY_MENU_TITLE, menuTitle);
		contentValues.put(KEY_MENU_DESCRIPTION, menuDescription);
		contentValues.put(KEY_ORDER, order);
		contentValues.put(KEY_ICON_IMAGE, iconImageURL);
		contentValues.put(KEY_SDT, sdt);
		// Returns the number of rows changed, 0 when no menu matches. UserId, SchoolId and MenuId
		// are left as they are.
		return sqLiteDatabase.update(TABLE_MENU, contentValues, KEY_MENU_ID+" = ? AND "+KEY_USER_ID+"=?", new String[]{menuId, userId});
	}	
	
	public long updateSDT(String menuId, String sdt)
	{
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_SDT, sdt);
		// Matches the menu for the user id Shared returns, not a parameter, so other users' copies
		// of the menu keep their value.
		return sqLiteDatabase.update(TABLE_MENU, contentValues, KEY_MENU_ID+" = ? AND "+KEY_USER_ID+"=?", new String[]{menuId, Shared.getString("userId")});
	}	
	
	
	/**
	 * deletes a menu
	 */
	public int deleteMenu(String userId,String menuId)
	{
		// Items are removed first so no item row is left pointing at the menu. That step filters
		// by the Shared user id, while the menu delete uses the userId argument.
		deleteMenuItems(menuId);
		return sqLiteDatabase.delete(TABLE_MENU,KEY_MENU_ID + " = ? AND "+KEY_USER_ID+"=?",new String[]{menuId, userId});
	}
	
	public int deleteSchoolMenus(String userId)
	{
		// The ordering has no effect here; each id only drives deleteMenuItems before the menus
		// themselves are removed.
		String[] ids = getMenuIDs(userId, KEY_ORDER);
		for(int i=0;i<ids.length;i++)deleteMenuItems(ids[i]);
		return sqLiteDatabase.delete(TABLE_MENU,KEY_SCHOOL_ID +" = ? AND "+KEY_USER_ID+"=?",new String[]{schoolID, userId});
	}
	
	public int deleteAllMenus()
	{
		// Clears every item row of every user before every menu row.
		deleteAllItems();
		return sqLiteDatabase.delete(TABLE_MENU, null, null);
	}
	
	// --------------------------------------------------------------------
	// -------------------------Item---------------------------------------
	// --------------------------------------------------------------------
	
	/**
	 * inserts an item in items table
	 */
	public long insertItem(String itemId,String menuId,String title,
			String description,String createdBy,Date createdOn,String modifiedBy, Date lastUpdatedOn,
			boolean isScheduled,String imageURL)
	{
		ContentValues contentValues=new ContentValues();
		// The user id comes from Shared, not a parameter, so a repeated item for that user hits
		// the (UserId, ItemId) key and insert returns -1. IsRead and ViewTime keep their defaults,
		// so a new item is unread and not yet part of getMostRecent.
		contentValues.put(KEY_USER_ID, Shared.getString("userId"));
		contentValues.put(KEY_ITEM_ID, itemId);
		contentValues.put(KEY_MENU_ID, menuId);
		contentValues.put(KEY_TITLE, title);
		contentValues.put(KEY_DESCRIPTION, description);
		contentValues.put(KEY_CREATED_BY, createdBy);
		// Dates become text in the dateTime pattern, and the getters parse that text back.
		contentValues.put(KEY_CREATED_ON, dateTime.format(createdOn));
		contentValues.put(KEY_MODIFIED_BY, modifiedBy);
		contentValues.put(KEY_LAST_UPDATED, dateTime.format(lastUpdatedOn));
		contentValues.put(KEY_IS_SCHEDULED, isScheduled);
		contentValues.put(KEY_URL, imageURL);
		return sqLiteDatabase.insert(TABLE_ITEM, null, contentValues);
	}
	
	/**
	 * returns a complete item
	 */
	public Item getItem(String itemId)
	{
		// Looks up by item id alone, across all users. When several users hold the item, each row
		// is applied to the same Item in turn and the last row read is returned. With no match, an
		// Item on which setItem was never called is returned.
		Cursor cursor=sqLiteDatabase.query(TABLE_ITEM, null,KEY_ITEM_ID +" = ?", new String[]{itemId}, null, null,null);
		Item item = new Item();
		cursor.moveToFirst();
		for(;!cursor.isAfterLast();cursor.moveToNext())
		{
			String id=cursor.getString(cursor.getColumnIndex(itemColumns[0]));
			String menuID=cursor.getString(cursor.getColumnIndex(itemColumns[1]));
			String title=cursor.getString(cursor.getColumnIndex(itemColumns[2]));
			String description=cursor.getString(cursor.getColumnIndex(itemColumns[3]));
			String createdBy=cursor.getString(cursor.getColumnIndex(itemColumns[4]));
			// parse with a ParsePosition returns null instead of throwing when the text does not
			// fit the pattern.
			Date createdOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[5])), new ParsePosition(0));
			String modifiedBy=cursor.getString(cursor.getColumnIndex(itemColumns[6]));
			Date lastUpdatedOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[7])), new ParsePosition(0));
			String imageurl=cursor.getString(cursor.getColumnIndex(itemColumns[9]));
			// Booleans were stored as 1 or 0; any positive value counts as true, and a NULL
			// IsScheduled reads as 0, so false.
			boolean isScheduled=cursor.getInt(cursor.getColumnIndex(itemColumns[8]))>0;
			boolean isRead=cursor.getInt(cursor.getColumnIndex(KEY_IS_READ))>0;
			item.setItem(id, menuID, title, description, createdBy, createdOn, modifiedBy, lastUpdatedOn, imageurl, isScheduled,isRead);
		}
		cursor.close();
		return item;
	}
	
	/**
	 * returns a complete item
	 */
	public Item getItem(String itemId,String userId)
	{
		// Same mapping as getItem(itemId), narrowed to one user, so the key allows at most one
		// matching row.
		Cursor cursor=sqLiteDatabase.query(TABLE_ITEM, null,KEY_ITEM_ID +" = ? AND "+KEY_USER_ID+"=?", new String[]{itemId, userId}, null, null,null);
		Item item = new Item();
		cursor.moveToFirst();
		for(;!cursor.isAfterLast();cursor.moveToNext())
		{
			String id=cursor.getString(cursor.getColumnIndex(itemColumns[0]));
			String menuID=cursor.getString(cursor.getColumnIndex(itemColumns[1]));
			String title=cursor.getString(cursor.getColumnIndex(itemColumns[2]));
			String description=cursor.getString(cursor.getColumnIndex(itemColumns[3]));
			String createdBy=cursor.getString(cursor.getColumnIndex(itemColumns[4]));
			Date createdOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[5])), new ParsePosition(0));
			String modifiedBy=cursor.getString(cursor.getColumnIndex(itemColumns[6]));
			Date lastUpdatedOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[7])), new ParsePosition(0));
			String imageurl=cursor.getString(cursor.getColumnIndex(itemColumns[9]));
			boolean isScheduled=cursor.getInt(cursor.getColumnIndex(itemColumns[8]))>0;
			boolean isRead=cursor.getInt(cursor.getColumnIndex(KEY_IS_READ))>0;
			item.setItem(id, menuID, title, description, createdBy, createdOn, modifiedBy, lastUpdatedOn, imageurl, isScheduled,isRead);
		}
		cursor.close();
		return item;
	}
	
	/**
	 * returns all items for a menu
	 */
	public Item[] getMenuItems(String menuId,String orderBy,String userId)
	{
		Log.e("AlertMenuID", ""+menuId);
		// The single placeholder binds menuId as one value, so IN (?) acts as equality with one
		// menu id. orderBy is inserted as SQL and sorted descending; with KEY_LAST_UPDATED the
		// newest items come first.
		Cursor cursor =sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_ITEM+" WHERE "+KEY_MENU_ID+" IN (?)"+" "+" AND "+KEY_USER_ID+"=?"+" ORDER BY "+orderBy+" DESC", new String[]{menuId, userId});
		Log.e("==>titlecount", ""+cursor.getCount());
		Item [] item = new Item[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			String id=cursor.getString(cursor.getColumnIndex(itemColumns[0]));
			String menuID=cursor.getString(cursor.getColumnIndex(itemColumns[1]));
			String title=cursor.getString(cursor.getColumnIndex(itemColumns[2]));
			Log.e("==>title", ""+title);
			String description=cursor.getString(cursor.getColumnIndex(itemColumns[3]));
			String createdBy=cursor.getString(cursor.getColumnIndex(itemColumns[4]));
			Date createdOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[5])), new ParsePosition(0));
			String modifiedBy=cursor.getString(cursor.getColumnIndex(itemColumns[6]));
			Date lastUpdatedOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[7])), new ParsePosition(0));
			String imageurl=cursor.getString(cursor.getColumnIndex(itemColumns[9]));
			boolean isScheduled=cursor.getInt(cursor.getColumnIndex(itemColumns[8]))>0;
			boolean isRead=cursor.getInt(cursor.getColumnIndex(KEY_IS_READ))>0;
			
			item[i]= new Item();
			item[i].setItem(id, menuID, title, description, createdBy, createdOn, modifiedBy, lastUpdatedOn, imageurl, isScheduled,isRead);
		}
		cursor.close();
		Log.e("itemssize", "=>"+item.length);
		return item;
	}
	
	/**
	 * gets IDs of all items in a menu
	 */
	public String [] getItemIDs(String menuId)
	{
		// The user id comes from Shared. No ORDER BY is given, so the ids come back in whatever
		// order the database yields.
		Cursor cursor=sqLiteDatabase.query(TABLE_ITEM, null,KEY_MENU_ID +" = ? AND "+KEY_USER_ID+"=?", new String[]{menuId, Shared.getString("userId")}, null, null,null);
		String [] ids = new String[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			ids[i]= cursor.getString(cursor.getColumnIndex(KEY_ITEM_ID));
		}
		cursor.close();
		return ids;
	}	
	
	
	/**
	 * updates an existing item
	 */
	public long updateItem(String itemId,String title,
			String description,String modifiedBy, Date lastUpdatedOn,
			boolean isScheduled,String imageURL,boolean isRead)
	{
		// Updates the mutable fields of the Shared user's copy of the item; CreatedBy, CreatedOn,
		// MenuId and ViewTime stay as they were. Returns the rows changed, 0 when that user has no
		// such item.
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_TITLE, title);
		contentValues.put(KEY_DESCRIPTION, description);
		contentValues.put(KEY_MODIFIED_BY, modifiedBy);
		contentValues.put(KEY_LAST_UPDATED, dateTime.format(lastUpdatedOn));
		contentValues.put(KEY_IS_SCHEDULED, isScheduled);
		contentValues.put(KEY_URL, imageURL);
		contentValues.put(KEY_IS_READ, isRead);
		return sqLiteDatabase.update(TABLE_ITEM, contentValues, KEY_ITEM_ID +" = ? AND "+KEY_USER_ID+"=?", new String[]{itemId, Shared.getString("userId")});
	}
	
	public long updateItem(String itemId,boolean isRead)
	{
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_IS_READ, isRead);
		// Stamps ViewTime with the current time on every call, whether isRead is true or false.
		// getMostRecent lists only items that have a ViewTime, newest first.
		contentValues.put(KEY_VIEW_TIME, dateTime.format(new Date()));
		return sqLiteDatabase.update(TABLE_ITEM, contentValues, KEY_ITEM_ID +" = ? AND "+KEY_USER_ID+"=?", new String[]{itemId, Shared.getString("userId")});
	}
	
	/**
	 * deletes an item
	 */
	public int deleteItem(String userId,String itemId)
	{
		// Removes one user's copy only; other users' rows with the same ItemId and the item's
		// MostItems rows remain.
		return sqLiteDatabase.delete(TABLE_ITEM,KEY_ITEM_ID+" = ? AND "+KEY_USER_ID+"=?",new String[]{itemId, userId});
	}	
	
	/**
	 * deletes all items for a menu
	 */
	public int deleteMenuItems(String menuId)
	{
		// Uses the Shared user id, so deleteMenu and deleteSchoolMenus remove only that user's
		// items for the menu.
		return sqLiteDatabase.delete(TABLE_ITEM,KEY_MENU_ID + " = ? AND "+KEY_USER_ID+"=?",new String[]{menuId, Shared.getString("userId")});
	}	
	
	public int deleteAllItems()
	{
		// Removes every item of every user; MostItems rows are cleared separately by deleteMost.
		return sqLiteDatabase.delete(TABLE_ITEM, null, null);
	}	
	
	
	// --------------------------------------------------------------------
	// -------------------------MOST---------------------------------------
	// --------------------------------------------------------------------	
	
	/**
	 * inserts views count
	 */
	public long insertViewCount(String itemId,int viewsCount)
	{
		// Always inserts: calling this twice for one item leaves two rows, and getMostItems then
		// returns that id twice.
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_ITEM_ID, itemId);
		contentValues.put(KEY_COUNT_VIEWS, viewsCount);
		return sqLiteDatabase.insert(DB_MOST, null, contentValues);
	}
	
	
	/**
	 * inserts pins count
	 */
	public long insertPinsCount(String itemId,int pinsCount)
	{
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_COUNT_PINS, pinsCount);
		// Updates when the item already has rows, touching only PinsCount so its view count and
		// pin flag are kept. Otherwise it inserts a row holding just the id and the count. The
		// update branch returns the number of rows changed and the insert branch the new row id,
		// so the result means different things in each branch.
		if(DatabaseUtils.queryNumEntries(sqLiteDatabase, DB_MOST, KEY_ITEM_ID+"=?", new String[]{itemId})>0)
		{
			return sqLiteDatabase.update(DB_MOST, contentValues, KEY_ITEM_ID+" = ?", new String[]{itemId});
		}
		else
		{
			contentValues.put(KEY_ITEM_ID, itemId);
			return sqLiteDatabase.insert(DB_MOST, null, contentValues);
		}
	}
	
	
	/**
	 * inserts myPins
	 */
	public long insertMyPin(String itemId,boolean isPinned)
	{
		ContentValues contentValues=new ContentValues();
		contentValues.put(KEY_IS_PINNED, isPinned);
		// Same upsert as insertPinsCount, touching only IsPinned. getMyPins lists the rows where
		// IsPinned is true.
		if(DatabaseUtils.queryNumEntries(sqLiteDatabase, DB_MOST, KEY_ITEM_ID+"=?", new String[]{itemId})>0)
		{
			return sqLiteDatabase.update(DB_MOST, contentValues, KEY_ITEM_ID+" = ?", new String[]{itemId});
		}
		else
		{
			contentValues.put(KEY_ITEM_ID, itemId);
			return sqLiteDatabase.insert(DB_MOST, null, contentValues);
		}
	}
	
	
	/**
	 * returns the IDs of items whose given column is set, optionally ordered descending by another column
	 */
	public String[] getMostItems(String whereClause,String orderBy)
	{
		System.out.println("Inside MostItems");
		Cursor cursor;
		if(orderBy==null)
		{
			// whereClause is a column name, not a condition; the query keeps rows where that
			// column is set, and without an order, set to true. For example, ("ViewsCount",
			// "ViewsCount") lists items having a view count, highest first.
			cursor=sqLiteDatabase.rawQuery("SELECT * FROM "+DB_MOST+" WHERE "+whereClause+" IS NOT NULL AND "+whereClause+" <> 0 ", null);
		}
		else
		{
			// Ordered branch: keeps every row where the column is non-null, zero included, highest
			// first. getPinsCount runs "... WHERE PinsCount IS NOT NULL ORDER BY PinsCount DESC".
			cursor=sqLiteDatabase.rawQuery("SELECT * FROM "+DB_MOST+" WHERE "+whereClause+" IS NOT NULL ORDER BY "+orderBy+" DESC", null);
		}
		System.out.println("MostItem Count : "+cursor.getCount());
		// Sized from the cursor count; i advances once per row, so every slot is filled in result
		// order.
		String [] mostItemsID = new String[cursor.getCount()];
		int i=0;
		cursor.moveToFirst();
		for(;!cursor.isAfterLast();cursor.moveToNext())
		{
			String id=cursor.getString(cursor.getColumnIndex(KEY_ITEM_ID));
			mostItemsID[i]=id;
			i=i+1;
		}
		cursor.close();
		return mostItemsID;
		
		
	}
	
	
	
	/**
	 * gets items ordered by views, pins, or the ones pinned by the user
	 */
	public Item [] getViewsCount()
	{
		String attribute=KEY_COUNT_VIEWS;
		// Each id becomes a full Item through getItem(itemId), which ignores the user. An id with
		// no stored item yields an empty Item, so the array length always equals the number of ids
		// found.
		String [] mostItems = getMostItems(attribute, attribute);
		Item [] items=new Item[mostItems.length];
		for(int i=0;i<mostItems.length;i++)
		{
			items[i]= getItem(mostItems[i]);
		}
		return items;
	}
	
	public Item [] getPinsCount()
	{
		String attribute=KEY_COUNT_PINS;
		// Same steps as getViewsCount but over PinsCount, so the items with the most pins come
		// first.
		String [] mostItems = getMostItems(attribute, attribute);
		Item []items=new Item[mostItems.length];
		for(int i=0;i<mostItems.length;i++)
		{
			items[i]= getItem(mostItems[i]);
		}
		return items;
	}
	
	public Item [] getMyPins()
	{
		String attribute=KEY_IS_PINNED;
		// A null order selects the branch that also drops zeros, so rows whose IsPinned was stored
		// as 0 are left out.
		String [] mostItems = getMostItems(attribute, null);
		Item []items=new Item[mostItems.length];
		for(int i=0;i<mostItems.length;i++)
		{
			items[i]= getItem(mostItems[i]);
		}
		return items;
	}
	
	
	
	
	
	// --------------------------------------------------------------------
	// -------------------------RECENT ANS FEEDS-(Dynamic order)-----------
	// --------------------------------------------------------------------
	
	
	public Item [] getMostRecent(String userId)
	{
		// Builds one placeholder per menu of this user in the cached school. For menus m1, m2 and
		// m3 the loop builds " ?, ?, ?," and args {m1, m2, m3, userId}; the last argument binds
		// the UserId placeholder.
		String [] menuIDs = getMenuIDs(userId, KEY_ORDER);
		String [] args = new String[menuIDs.length+1];
		String queryVariable="";
		for(int i=0;i<menuIDs.length;i++)
		{
			queryVariable = queryVariable+" ?,";
			args[i]=menuIDs[i];
		}
		args[menuIDs.length]=userId;
		// drop the trailing comma
		if(queryVariable.length()>0)queryVariable=queryVariable.substring(0, queryVariable.length()-1);
		// With no menus the condition becomes "IN ()", which SQLite accepts and which matches no
		// row, so an empty array is returned. Only items with a ViewTime appear, most recently
		// viewed first.
		Cursor cursor =sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_ITEM+" WHERE "+KEY_MENU_ID+" IN ("+queryVariable+")"+" AND "+KEY_VIEW_TIME+" IS NOT NULL AND "+KEY_USER_ID+"=?"+" ORDER BY "+KEY_VIEW_TIME+" DESC", args);
		
		Item [] item = new Item[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			String id=cursor.getString(cursor.getColumnIndex(itemColumns[0]));
			String menuID=cursor.getString(cursor.getColumnIndex(itemColumns[1]));
			String title=cursor.getString(cursor.getColumnIndex(itemColumns[2]));
			String description=cursor.getString(cursor.getColumnIndex(itemColumns[3]));
			String createdBy=cursor.getString(cursor.getColumnIndex(itemColumns[4]));
			Date createdOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[5])), new ParsePosition(0));
			String modifiedBy=cursor.getString(cursor.getColumnIndex(itemColumns[6]));
			Date lastUpdatedOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[7])), new ParsePosition(0));
			String imageurl=cursor.getString(cursor.getColumnIndex(itemColumns[9]));
			boolean isScheduled=cursor.getInt(cursor.getColumnIndex(itemColumns[8]))>0;
			boolean isRead=cursor.getInt(cursor.getColumnIndex(KEY_IS_READ))>0;
			item[i]= new Item();
			item[i].setItem(id, menuID, title, description, createdBy, createdOn, modifiedBy, lastUpdatedOn, imageurl, isScheduled,isRead);
		}
		cursor.close();
		return item;
		
	}
	
	public Item [] getAppFeeds(String userId)
	{
		// Same placeholder construction as getMostRecent but without the ViewTime condition: every
		// item in the user's menus, most recently updated first.
		String [] menuIDs = getMenuIDs(userId, KEY_ORDER);
		String [] args = new String[menuIDs.length+1];
		String queryVariable="";
		for(int i=0;i<menuIDs.length;i++)
		{
			queryVariable = queryVariable+" ?,";
			args[i]=menuIDs[i];
		}
		args[menuIDs.length]=userId;
		// drop the trailing comma
		if(queryVariable.length()>0)queryVariable=queryVariable.substring(0, queryVariable.length()-1);
		
		Cursor cursor =sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_ITEM+" WHERE "+KEY_MENU_ID+" IN ("+queryVariable+")" +" AND "+KEY_USER_ID+"=?"+" ORDER BY "+KEY_LAST_UPDATED+" DESC", args);
		
		Item [] item = new Item[cursor.getCount()];
		cursor.moveToFirst();
		for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++)
		{
			String id=cursor.getString(cursor.getColumnIndex(itemColumns[0]));
			String menuID=cursor.getString(cursor.getColumnIndex(itemColumns[1]));
			String title=cursor.getString(cursor.getColumnIndex(itemColumns[2]));
			String description=cursor.getString(cursor.getColumnIndex(itemColumns[3]));
			String createdBy=cursor.getString(cursor.getColumnIndex(itemColumns[4]));
			Date createdOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[5])), new ParsePosition(0));
			String modifiedBy=cursor.getString(cursor.getColumnIndex(itemColumns[6]));
			Date lastUpdatedOn=dateTime.parse(cursor.getString(cursor.getColumnIndex(itemColumns[7])), new ParsePosition(0));
			String imageurl=cursor.getString(cursor.getColumnIndex(itemColumns[9]));
			boolean isScheduled=cursor.getInt(cursor.getColumnIndex(itemColumns[8]))>0;
			boolean isRead=cursor.getInt(cursor.getColumnIndex(KEY_IS_READ))>0;
			item[i]= new Item();
			item[i].setItem(id, menuID, title, description, createdBy, createdOn, modifiedBy, lastUpdatedOn, imageurl, isScheduled,isRead);
		}
		cursor.close();
		return item;
		
	}
	
	public int deleteMost()
	{
		// Clears the view counts, pin counts and pin flags of all items.
		return sqLiteDatabase.delete(DB_MOST, null, null);
	}	
	
	/**
	 * Built with DATABASE_VERSION; SQLiteOpenHelper calls onCreate for a new database file and
	 * onUpgrade when the file's version is lower, and openToWrite may also call both directly.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper
	{

		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			System.out.println("In ");
			// Tables are created in reference order: menus before items, and items before
			// MostItems. IF NOT EXISTS lets the whole method run again on an existing database
			// without error.
			db.execSQL(CREATE_SETTINGS);
			db.execSQL(CREATE_MENU);
			db.execSQL(CREATE_ITEM);
			db.execSQL(CREATE_MOST);
			
			String CREATE_GCM = "CREATE TABLE IF NOT EXISTS GCM_DETAILS ("+
					"NotificationID TEXT PRIMARY KEY NOT NULL , "+
                    "Title TEXT NOT NULL , "+
					"Message TEXT , "+
                    "OtherID TEXT "+
            ");";
			
			db.execSQL(CREATE_GCM);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Only the step to version 2 is handled; any other newVersion leaves both the database
			// and Shared untouched.
			if(newVersion==2)
			{
				System.out.println("DB Upgrading");
				// Clears the server date-time, user id and status values held in Shared.
				Shared.setString(KEY_SDT, "");
				Shared.setString("userId", "");
				Shared.setBoolean("status", false);
				// Drops tables whose names none of the CREATE statements here use; IF EXISTS lets
				// this run on a database that never had them.
				db.execSQL("DROP TABLE IF EXISTS ITEM_SCHEDULE");
				db.execSQL("DROP TABLE IF EXISTS MENU_IMAGES");
				db.execSQL("DROP TABLE IF EXISTS MOST_DETAILS");
				db.execSQL("DROP TABLE IF EXISTS ITEM_DETAILS");
				db.execSQL("DROP TABLE IF EXISTS MENU_DETAILS");
				db.execSQL("DROP TABLE IF EXISTS SCHOOL_SETTINGS");
				db.execSQL("DROP TABLE IF EXISTS SCHOOL_PROFILE");
				db.execSQL("DROP TABLE IF EXISTS USER_DETAILS");
				// Recorded last, so that once this step completes the check in openToWrite stops
				// forcing onCreate and onUpgrade.
				Shared.setInt("DatabaseVersion", newVersion);
			}
		}

		
		
	}
	
}
