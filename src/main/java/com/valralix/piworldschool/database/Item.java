/*
 * Carries one content item: its menu, title, description, author and editor with dates, link, and
 * scheduled and read flags. setItem fills all eleven fields in one call. The single-field setters
 * change values afterwards, and the getters hand them back unchanged.
 */
package com.valralix.piworldschool.database;

import java.util.Date;

public class Item {

	String KEY_ITEM_ID, KEY_MENU_ID, KEY_TITLE, KEY_DESCRIPTION, KEY_CREATED_BY, KEY_MODIFIED_BY, KEY_URL;
	/**
	 * Only setItem assigns the last-updated date; no single-field setter writes it.
	 */
	Date KEY_CREATED_DATE, KEY_LAST_UPDATED;	
	/**
	 * Both flags stay false until setItem or their own setters run.
	 */
	boolean KEY_IS_SCHEDULED, KEY_IS_READ ;
	
	/**
	 * Arguments map in order onto the fields; modBy and modDate go to the modified-by and
	 * last-updated fields.
	 */
	public void setItem(String itemID, String menuID, String title, String desc
			, String createdBy, Date createdDate
			, String modBy, Date modDate
			, String url
			, boolean isScheduled
			, boolean isRead
			){
		KEY_ITEM_ID = itemID;
		KEY_MENU_ID = menuID;
		KEY_TITLE = title;
		KEY_DESCRIPTION = desc;
		KEY_CREATED_BY = createdBy;
		KEY_CREATED_DATE = createdDate;
		KEY_MODIFIED_BY = modBy;
		KEY_LAST_UPDATED = modDate;
                KEY_URL = url;
		KEY_IS_SCHEDULED = isScheduled;
		KEY_IS_READ = isRead;
	}
	
	public void setKEY_ITEM_ID(String itemID){
		KEY_ITEM_ID = itemID;
	}
	
	public void setKEY_MENU_ID(String menuID){
		KEY_MENU_ID = menuID;
	}
	
	public void setKEY_TITLE(String title){
		KEY_TITLE = title;
	}
	
	public void setKEY_DESCRIPTION(String desc){
		KEY_DESCRIPTION = desc;
	}
	
	public void setKEY_CREATED_BY(String createdBy){
		KEY_CREATED_BY = createdBy;
	}
	
	public void setKEY_CREATED_DATE(Date date){
		KEY_CREATED_DATE =date;
	}

	public void setKEY_MODIFIED_BY(String modBy){
		KEY_MODIFIED_BY = modBy;
	}
        
        public void setKEY_URL(String url){
		KEY_URL = url;
	}
	
	public void setKEY_IS_SCHEDULED(boolean isScheduled){
		KEY_IS_SCHEDULED = isScheduled;
	}
	
	/**
	 * Changes only the read flag, so an item can be marked read without rebuilding the rest.
	 */
	public void setIsRead(boolean isRead){
		KEY_IS_READ = isRead;
	}
 	
	public String getItemID(){
		return KEY_ITEM_ID;
	}
	
	public String getMENU_ID(){
		return KEY_MENU_ID;
	}
	
	public String getTitle(){
		return KEY_TITLE;
	}

	public String getKEY_DESCRIPTION() {
		return KEY_DESCRIPTION;
	}

	public String getKEY_CREATED_BY() {
		return KEY_CREATED_BY;
	}

	public Date getKEY_CREATED_DATE() {
		return KEY_CREATED_DATE;
	}

	public String getKEY_MODIFIED_BY() {
		return KEY_MODIFIED_BY;
	}
        
	public Date getKEY_LAST_UPDATED() {
		return KEY_LAST_UPDATED;
	}

	public boolean getIsScheduled(){
		return KEY_IS_SCHEDULED;
	}
	
	public boolean getIsRead(){
		return KEY_IS_READ;
	}
        
        public String getItemURL(){
            return KEY_URL;
        }
           
}
