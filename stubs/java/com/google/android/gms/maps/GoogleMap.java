/*
 * Stand-in for GoogleMap of the Google Maps Android API v2 (com.google.android.gms.maps), which
 * Maven Central does not serve. Bound to the plain view its MapFragment shows: no tiles; the
 * markers are drawn with their icons at a Mercator projection of the camera's centre and zoom,
 * and a tap on one goes to the OnMarkerClickListener. Camera changes (the first layout, and each
 * animateCamera) reach the OnCameraChangeListener afterwards, from the main thread's queue.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	private final Context mContext;
	private final Surface mView;
	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mTarget = new LatLng(0, 0);
	private float mZoom = MIN_ZOOM;
	private boolean mMyLocationEnabled;
	private OnMarkerClickListener mMarkerClickListener;
	private OnCameraChangeListener mCameraChangeListener;

	GoogleMap(Context context) {
		mContext = context;
		mView = new Surface(context);
	}

	View getView() {
		return mView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	/** When on, the last known fix (GPS, else network) is drawn as a blue dot. */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	/** Moves at once (no animation); the change is reported afterwards. */
	public void animateCamera(CameraUpdate update) {
		LatLng sw = update.bounds.southwest;
		LatLng ne = update.bounds.northeast;
		double x1 = worldX(sw.longitude), x2 = worldX(ne.longitude);
		double y1 = worldY(ne.latitude), y2 = worldY(sw.latitude);
		mTarget = new LatLng(latOf((y1 + y2) / 2), (sw.longitude + ne.longitude) / 2);
		int w = mView.getWidth() - 2 * update.padding;
		int h = mView.getHeight() - 2 * update.padding;
		if (w > 0 && h > 0) {
			// spans as fractions of the world, which is 256 * 2^zoom pixels wide
			double zx = Math.log(w / (256.0 * Math.max(x2 - x1, 1e-9))) / Math.log(2);
			double zy = Math.log(h / (256.0 * Math.max(y2 - y1, 1e-9))) / Math.log(2);
			mZoom = (float) Math.min(zx, zy);
		}
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom));
		mView.invalidate();
		reportCameraChange();
	}

	private void reportCameraChange() {
		mView.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraChangeListener != null) {
					mCameraChangeListener.onCameraChange(new CameraPosition());
				}
			}
		});
	}

	// Mercator, as fractions of the world: x from the -180 meridian, y from the north edge
	private static double worldX(double lon) {
		return lon / 360.0 + 0.5;
	}

	private static double worldY(double lat) {
		double r = Math.toRadians(Math.max(-85.0, Math.min(85.0, lat)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
	}

	private static double latOf(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}

	private PointF toScreen(LatLng p) {
		double size = 256.0 * Math.pow(2, mZoom);
		return new PointF((float) ((worldX(p.longitude) - worldX(mTarget.longitude)) * size + mView.getWidth() / 2.0),
				(float) ((worldY(p.latitude) - worldY(mTarget.latitude)) * size + mView.getHeight() / 2.0));
	}

	/** The icon of a marker, bounded so that the middle of its bottom edge lies on (0, 0). */
	private Drawable iconOf(Marker marker) {
		Drawable d = mContext.getResources().getDrawable(marker.getIcon().getResourceId());
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	private class Surface extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Surface(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (oldw == 0 && oldh == 0 && w > 0 && h > 0) reportCameraChange();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(0xE8, 0xE8, 0xE0));
			for (Marker marker : mMarkers) {
				PointF p = toScreen(marker.getPosition());
				int save = canvas.save();
				canvas.translate(p.x, p.y);
				iconOf(marker).draw(canvas);
				canvas.restoreToCount(save);
			}
			if (mMyLocationEnabled) {
				Location fix = lastFix();
				if (fix != null) {
					PointF p = toScreen(new LatLng(fix.getLatitude(), fix.getLongitude()));
					mPaint.setColor(Color.BLUE);
					canvas.drawCircle(p.x, p.y, 10, mPaint);
				}
			}
		}

		private Location lastFix() {
			LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		/** A tap goes to the topmost marker under it. */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
			if (event.getActionMasked() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
			for (int i = mMarkers.size() - 1; i >= 0; i--) {
				Marker marker = mMarkers.get(i);
				PointF p = toScreen(marker.getPosition());
				if (iconOf(marker).getBounds().contains((int) (event.getX() - p.x), (int) (event.getY() - p.y))) {
					if (mMarkerClickListener != null) mMarkerClickListener.onMarkerClick(marker);
					return true;
				}
			}
			return true;
		}
	}
}
