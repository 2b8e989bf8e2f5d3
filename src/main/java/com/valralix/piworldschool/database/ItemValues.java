/*
 * A smaller item record with just ID, menu ID, title, link and read flag, filled together by
 * setItemValues. setIsRead is its only single-field setter, so the read state can change later.
 */
package com.valralix.piworldschool.database;

public class ItemValues {

	String KEY_ITEM_ID, KEY_MENU_ID, KEY_TITLE, KEY_URL;
	
	boolean KEY_IS_READ ;
	
	public void setItemValues(String itemID, String menuID, String title, String url
			, boolean isRead
			){
		KEY_ITEM_ID = itemID;
		KEY_MENU_ID = menuID;
		KEY_TITLE = title;
		KEY_URL = url;
		KEY_IS_READ = isRead;
	}
	
	public String getItemID(){
		return KEY_ITEM_ID;
	}
	
	public String getMenuID(){
		return KEY_MENU_ID;
	}
	
	public String getTitle(){
		return KEY_TITLE;
	}

	public String getURL(){
		return KEY_URL;
	}

	public boolean getIsRead(){
		return KEY_IS_READ;
	}
	
	public void setIsRead(boolean isRead){
		KEY_IS_READ = isRead;
	}
}
