/*
 * Stand-in for OverlayItem of the Google Maps v1 add-on (com.google.android.maps), which Maven
 * Central does not serve. A point with a title and an optional marker of its own.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	final GeoPoint mPoint;
	final String mTitle;
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	/** The drawable's bounds place it relative to the item's point. */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
