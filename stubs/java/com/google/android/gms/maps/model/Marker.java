/*
 * Stand-in for Marker of the Google Maps Android API v2 (com.google.android.gms.maps.model), which
 * Maven Central does not serve. A marker added to the stand-in GoogleMap, which creates it from
 * its MarkerOptions; markers compare by identity.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** The icon it was added with. */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
