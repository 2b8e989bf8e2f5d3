/*
 * Stores and reads notifications in one SQLite table of the SCHOOL_APP database through an inner
 * SQLiteOpenHelper. Callers build it with a Context, call openToRead or openToWrite to keep a
 * database handle in a field, then insert, list, fetch, delete or count rows, and finally close
 * it. Each read turns cursor rows into Notification objects.
 */
package com.valralix.piworldschool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

public class NotificationDB {
	
	public static final String KEY_GCM_ID = "NotificationID";
	public static final String KEY_GCM_TITLE = "Title";
        public static final String KEY_GCM_MESSAGE = "Message";
        public static final String KEY_GCM_OTHER = "OtherID";
	
	
	public static final String DATABASE_NAME = "SCHOOL_APP";

	public static final int DATABASE_VERSION = 2;
	public static final String DB_TABLE_GCM = "GCM_DETAILS";
		

            /**
             * The ID is a TEXT primary key and the title is required; message and other may be
             * null.
             */
            public static final String CREATE_DB_TABLE_GCM = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_GCM + " (" +
			    KEY_GCM_ID + " TEXT PRIMARY KEY NOT NULL , " +
			    KEY_GCM_TITLE + " TEXT NOT NULL , " +
                            KEY_GCM_MESSAGE + " TEXT , " +
                            KEY_GCM_OTHER + " TEXT );" ; 
	
	private SQLiteHelper sqLiteHelper;
	/**
	 * Set by openToRead or openToWrite; every query method uses it, so one of those must be called
	 * first.
	 */
	private SQLiteDatabase sqLiteDatabase;
	
	private Context context;
        
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public NotificationDB(Context c){
		context = c;
	}
	
	public NotificationDB openToRead() throws android.database.SQLException{
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME,null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}
	
	public NotificationDB openToWrite() throws android.database.SQLException{
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes through the helper, so it needs a prior open call.
	 */
	public void close(){
		sqLiteHelper.close();
	}

	/**
	 * Returns the new row ID, or -1 when the insert fails, for example when the ID already exists
	 * as a primary key.
	 */
	public long insertNotification(String id, String title, String message, String other){
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_GCM_ID, id);
		contentValues.put(KEY_GCM_TITLE, title);
                contentValues.put(KEY_GCM_MESSAGE, message);
                contentValues.put(KEY_GCM_OTHER, other);
		return sqLiteDatabase.insert(DB_TABLE_GCM, null, contentValues);
	}

	/**
	 * Returns every row sorted by ID in descending text order; because the column is TEXT, "9"
	 * sorts ahead of "10".
	 */
	public Notification[]  getNotifications(){
		String sql = "SELECT * FROM " +
					DB_TABLE_GCM + " "
					+ " ORDER BY " + KEY_GCM_ID + " DESC";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		// The array is sized from the row count, so an empty table yields an empty array.
		Notification[] notification = new Notification[cursor.getCount()];

		// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
		// runs.
		cursor.moveToFirst();
		int i=0;
		while(cursor.isAfterLast() == false){
			String id = cursor.getString(cursor.getColumnIndex(KEY_GCM_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_GCM_TITLE));
                        String message = cursor.getString(cursor.getColumnIndex(KEY_GCM_MESSAGE));
                        String other = cursor.getString(cursor.getColumnIndex(KEY_GCM_OTHER));
				
			notification[i] = new Notification();
			notification[i].setNotification(id, title, message, other);

			i++;
			cursor.moveToNext();
		}
		cursor.close();
		return notification;
	}
        /**
         * Looks up one row by ID through a bound parameter. Callers must pass an ID that is
         * present in the table, and the first matching row is returned.
         */
        public Notification getNotification(String notificationID){
		String sql = "SELECT * FROM " +
				DB_TABLE_GCM + " WHERE " +
				KEY_GCM_ID + " = ?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(notificationID)});
		Notification[] notification = new Notification[cursor.getCount()];

		cursor.moveToFirst();
		int i=0;
		while(cursor.isAfterLast() == false){
			String id = cursor.getString(cursor.getColumnIndex(KEY_GCM_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_GCM_TITLE));
                        String message = cursor.getString(cursor.getColumnIndex(KEY_GCM_MESSAGE));
                        String other = cursor.getString(cursor.getColumnIndex(KEY_GCM_OTHER));
				
			notification[i] = new Notification();
			notification[i].setNotification(id, title, message, other);

			i++;
			cursor.moveToNext();
		}
		cursor.close();
		return notification[0];
	}
    
	public int deleteNotification(String notificationID) {
		// Returns the number of rows removed, which is 0 or 1 because the ID is the primary key.
		return sqLiteDatabase.delete(DB_TABLE_GCM, KEY_GCM_ID + " = ?", new String[]{String.valueOf(notificationID)});
	}

	/**
	 * Counts by loading all rows and reading the cursor's size.
	 */
	public int getCount(){
		String sql = "SELECT * FROM " +
					DB_TABLE_GCM + " "
					+ " ORDER BY " + KEY_GCM_ID + " DESC";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
	    int	itemCount = cursor.getCount();
		cursor.close();
		return itemCount;
	}
	public class SQLiteHelper extends SQLiteOpenHelper{
		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets this run even when the table is already in the file.
			db.execSQL(CREATE_DB_TABLE_GCM);

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
