/*
 * Stand-in for MyLocationOverlay of the Google Maps v1 add-on (com.google.android.maps), which
 * Maven Central does not serve. enableMyLocation takes the last known fix (GPS, else network) and
 * listens to both providers; the latest fix is drawn as a blue dot.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context mContext;
	private final MapView mMapView;
	private Location mLastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
	}

	/** Listening again with the same listener only replaces the earlier registration. */
	public void enableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mLastFix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (mLastFix == null) mLastFix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		mMapView.postInvalidate();
	}

	public void disableMyLocation() {
		((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mLastFix == null) return;
		Point p = mapView.getProjection().toPixels(new GeoPoint((int) (mLastFix.getLatitude() * 1E6),
				(int) (mLastFix.getLongitude() * 1E6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 10, paint);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		mMapView.postInvalidate();
	}
}
