/*
 * Stand-in for MapController of the Google Maps v1 add-on (com.google.android.maps), which Maven
 * Central does not serve. Moves and zooms its MapView at once (no animation).
 */
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.requestLayout();
		mMapView.invalidate();
	}

	/** Sets the zoom level, kept within the levels the map has. */
	public void setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.requestLayout();
		mMapView.invalidate();
	}

	/** Zooms in one level, keeping the point under pixel (x, y) where it is. */
	public boolean zoomInFixing(int x, int y) {
		if (mMapView.mZoom >= MapView.MAX_ZOOM) return false;
		GeoPoint fixed = mMapView.getProjection().fromPixels(x, y);
		mMapView.mZoom++;
		double size = Projection.worldSize(mMapView.mZoom);
		mMapView.mCenter = Projection.fromWorld(
				Projection.worldX(fixed, size) - x + mMapView.getWidth() / 2.0,
				Projection.worldY(fixed, size) - y + mMapView.getHeight() / 2.0, size);
		mMapView.requestLayout();
		mMapView.invalidate();
		return true;
	}

	/**
	 * Takes the highest zoom at which the spans around the current centre fit in the view. Before
	 * the view has a size it is done once it gets one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0) {
			mMapView.mPendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		mMapView.mPendingSpan = null;
		GeoPoint c = mMapView.mCenter;
		GeoPoint north = new GeoPoint(c.getLatitudeE6() + latSpanE6 / 2, 0);
		GeoPoint south = new GeoPoint(c.getLatitudeE6() - latSpanE6 / 2, 0);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM) {
			double size = Projection.worldSize(zoom);
			double w = Math.abs(lonSpanE6) / 1E6 / 360.0 * size;
			double h = Projection.worldY(south, size) - Projection.worldY(north, size);
			if (w <= mMapView.getWidth() && Math.abs(h) <= mMapView.getHeight()) break;
			zoom--;
		}
		mMapView.mZoom = zoom;
		mMapView.requestLayout();
		mMapView.invalidate();
	}
}
