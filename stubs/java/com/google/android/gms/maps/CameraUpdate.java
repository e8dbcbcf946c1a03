/*
 * Stand-in for CameraUpdate of the Google Maps Android API v2 (com.google.android.gms.maps), which
 * Maven Central does not serve. A camera move that GoogleMap applies: bounds to fit with a
 * padding in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
