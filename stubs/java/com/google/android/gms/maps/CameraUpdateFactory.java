/*
 * Stand-in for CameraUpdateFactory of the Google Maps Android API v2 (com.google.android.gms.maps),
 * which Maven Central does not serve.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
