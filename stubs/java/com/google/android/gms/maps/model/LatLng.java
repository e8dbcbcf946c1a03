/*
 * Stand-in for LatLng of the Google Maps Android API v2 (com.google.android.gms.maps.model),
 * which Maven Central does not serve. A latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
