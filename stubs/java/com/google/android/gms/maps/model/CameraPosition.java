/*
 * Stand-in for CameraPosition of the Google Maps Android API v2
 * (com.google.android.gms.maps.model), which Maven Central does not serve. The map centre and
 * zoom handed to OnCameraChangeListener.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
