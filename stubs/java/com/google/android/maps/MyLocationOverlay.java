/*
 * Stand-in for MyLocationOverlay of the Google Maps v1 add-on (com.google.android.maps), which
 * Maven Central does not serve. enableMyLocation listens to the GPS and network providers; the
 * last fix is drawn as a blue dot.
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
import android.os.Bundle;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context mContext;
	private final MapView mMapView;
	private Location mLastFix;
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
	}

	/** Returns false when no provider could be listened to. */
	public boolean enableMyLocation() {
		if (mEnabled) return true;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (!lm.isProviderEnabled(provider)) continue;
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (mLastFix == null || last.getTime() > mLastFix.getTime())) {
					mLastFix = last;
				}
				lm.requestLocationUpdates(provider, 0, 0, this);
				mEnabled = true;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		mMapView.postInvalidate();
		return mEnabled;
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

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
