/*
 * Stand-in for Overlay of the Google Maps v1 add-on (com.google.android.maps), which Maven
 * Central does not serve. MapView draws its overlays in list order and offers a tap to them
 * from the last one down.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, so no overlay below gets it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
