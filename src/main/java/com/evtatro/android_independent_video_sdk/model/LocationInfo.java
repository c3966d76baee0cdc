/*
 * A plain holder for a location fix: coordinates, provider, accuracy figures, altitude, bearing,
 * city and address.
 */
package com.evtatro.android_independent_video_sdk.model;

public class LocationInfo{

	// 纬度
	public double latitude;
	// 经度
	public double longitude;
	public String provider;
	public double precision;
	public int accuracy;
	public double radius;
	public double altitude;
	public double bearing;
	public String city;
	public String address;

}
