/*
 * Holds one notification as public strings; setNotification fills the ID, title, message and other
 * value, and the getters return them.
 */
package com.valralix.piworldschool.database;

public class Notification {

	public String KEY_GCM_ID, KEY_GCM_TITLE, KEY_GCM_MESSAGE, KEY_GCM_OTHER;
	
	public void setNotification(String id, String title, String message, String other){
		KEY_GCM_ID = id;
		KEY_GCM_TITLE = title;
		KEY_GCM_MESSAGE = message;
		KEY_GCM_OTHER = other;
	}

	public String getID(){
		return KEY_GCM_ID;
	}
	
	public String getTitle(){
		return KEY_GCM_TITLE;
	}

	public String getMessage(){
		return KEY_GCM_MESSAGE;
	}

	public String getOther(){
		return KEY_GCM_OTHER;
	}
}
