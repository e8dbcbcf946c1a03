/*
 * Stand-in for CameraPosition of the Google Maps Android API v2
 * (com.google.android.gms.maps.model), which Maven Central does not serve. Handed to
 * OnCameraChangeListener; the app reads nothing of it, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
}
