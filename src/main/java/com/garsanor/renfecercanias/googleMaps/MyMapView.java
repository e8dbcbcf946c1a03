/*
 * A MapView that reports map activity to an optional Aviso listener, sending 2 for each touch move
 * event and -1 after every draw, and zooms in on a double tap at the tapped point. Touch events go
 * first to a GestureDetector and then on to MapView, so normal panning keeps working.
 */
package com.garsanor.renfecercanias.googleMaps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class MyMapView extends MapView {
	private GestureDetector gestures;
	private Aviso aviso;

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestures = new GestureDetector(context, new GestureListener(this));
		// Only this layout-inflated constructor starts at zoom level 15; the apiKey constructor
		// keeps MapView's default zoom.
		getController().setZoom(15);
	}

	public MyMapView(Context context, String apiKey) {
		super(context, apiKey);
		this.gestures = new GestureDetector(context, new GestureListener(this));
	}

	/**
	 * Returns this so the listener can be set while chaining calls on the view.
	 */
	public MyMapView setOnAviso(Aviso aviso) {
		this.aviso = aviso;
		return this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (this.aviso != null) {
				this.aviso.aviso(2);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (this.aviso != null) {
			this.aviso.aviso(-1);
		}
	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		MyMapView mMapa;

		public GestureListener(MyMapView mapa) {
			super();
			this.mMapa = mapa;
		}

		/**
		 * Con doble tap se realiza un zoom "viewport" sobre el mapa.
		 */
        @Override
		public boolean onDoubleTap(MotionEvent event) {
			mMapa.getController().zoomInFixing((int) event.getX(),
					(int) event.getY());
			return true;
		}

	}

	public interface Aviso {
		public abstract void aviso(int aviso);
	}
}
