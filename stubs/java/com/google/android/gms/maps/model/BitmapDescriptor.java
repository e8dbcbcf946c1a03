/*
 * Stand-in for BitmapDescriptor of the Google Maps Android API v2
 * (com.google.android.gms.maps.model), which Maven Central does not serve. It names the drawable
 * resource of a marker icon; the stand-in GoogleMap reads it to draw the marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
