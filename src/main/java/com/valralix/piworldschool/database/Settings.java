/*
 * Carries one setting for a school: its ID, name, value, type and a display flag. setSetting fills
 * all six together, and each field also has its own setter and getter. Value and type are kept as
 * plain strings with no parsing.
 */
package com.valralix.piworldschool.database;

public class Settings {

	String KEY_SCHOOL_ID, KEY_SETTING_ID, KEY_SETTING_NAME, KEY_VALUE, KEY_TYPE;
	/**
	 * The display flag stays false until setSetting or setIsDisplay assigns it.
	 */
	boolean isDisplay;
	
	public void setSetting(String schoolID, String settingID, String settingName, String value, String type, boolean isDisplay){
		KEY_SCHOOL_ID = schoolID;
		KEY_SETTING_ID = settingID;
		KEY_SETTING_NAME = settingName;
		KEY_VALUE = value;
		KEY_TYPE = type;
		this.isDisplay = isDisplay;
	}

	public void setSchoolID(String schoolID){
		KEY_SCHOOL_ID = schoolID;
	}
	
	public void setSettingID(String settingID){
		KEY_SETTING_ID = settingID;
	}
	
	public void setSettingName(String settingName){
		KEY_SETTING_NAME= settingName;
	}

	public void setValue(String value){
		KEY_VALUE = value;
	}

	public void setType(String type){
		KEY_TYPE = type;
	}
	public void setIsDisplay(boolean isDisplay){
		this.isDisplay = isDisplay;
	}
	public String getSchoolID(){
		return KEY_SCHOOL_ID;
	}
	
	public String getSettingID() {
		return KEY_SETTING_ID;
	}

	public String getSettingName() {
		return KEY_SETTING_NAME;
	}

	public String getValue() {
		return KEY_VALUE;
	}

	public String getType() {
		return KEY_TYPE;
	}
	
	public boolean getIsDisplay() {
		return isDisplay;
	}

}
