/*
 * Stand-in for Projection of the Google Maps v1 add-on (com.google.android.maps), which Maven
 * Central does not serve. A Mercator projection of 256 << zoom pixels around the world, placed so
 * that the map centre falls at the middle of the MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		double size = worldSize(mMapView.mZoom);
		GeoPoint c = mMapView.mCenter;
		out.x = (int) Math.round(worldX(in, size) - worldX(c, size) + mMapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(c, size) + mMapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize(mMapView.mZoom);
		GeoPoint c = mMapView.mCenter;
		double wx = worldX(c, size) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(c, size) + y - mMapView.getHeight() / 2.0;
		return fromWorld(wx, wy, size);
	}

	static double worldSize(int zoom) {
		return 256.0 * (1L << zoom);
	}

	static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 / 360.0 + 0.5) * size;
	}

	static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, p.getLatitudeE6() / 1E6)));
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * size;
	}

	static GeoPoint fromWorld(double wx, double wy, double size) {
		double lon = (wx / size - 0.5) * 360.0;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / size) * 2 * Math.PI)) - Math.PI / 2);
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
