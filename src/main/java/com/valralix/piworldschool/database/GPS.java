/*
 * Holds one GPS fix for a trip as strings exactly as passed in; setGPS fills the trip ID,
 * latitude, longitude and timestamp together.
 */
package com.valralix.piworldschool.database;

public class GPS {

	String tripID, latitude, longitude, dateTime;
	
	public void setGPS(String tripID, String latitude, String longitude, String dateTime){
		this.tripID = tripID;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateTime = dateTime;
	}
	
	public String getTripID(){
		return tripID;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDateTime() {
		return dateTime;
	}
}
