/*
 * Stand-in for ItemizedOverlay of the Google Maps v1 add-on (com.google.android.maps), which
 * Maven Central does not serve. populate() copies the subclass's items (size(), createItem(i));
 * each is drawn as its marker, or the default one, at its point; a tap inside a marker's bounds
 * calls onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the middle of the drawable's bottom edge lies on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.mPoint, p);
			int save = canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	/** The item drawn last (on top) is tried first. */
	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point t = projection.toPixels(tap, null);
		Point p = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).mPoint, p);
			if (markerOf(mItems.get(i)).getBounds().contains(t.x - p.x, t.y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
