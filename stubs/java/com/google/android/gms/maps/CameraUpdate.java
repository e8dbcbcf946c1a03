/*
 * Stand-in for CameraUpdate of the Google Maps Android API v2 (com.google.android.gms.maps), which
 * Maven Central does not serve. A camera move that GoogleMap applies: a new zoom, or bounds to fit
 * with a padding in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(float zoom, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
