/*
 * Stand-in for BitmapDescriptorFactory of the Google Maps Android API v2
 * (com.google.android.gms.maps.model), which Maven Central does not serve.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
