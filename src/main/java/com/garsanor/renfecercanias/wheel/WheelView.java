package com.garsanor.renfecercanias.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garsanor.renfecercanias.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Rueda vertical de selección. Muestra VISIBLE_ITEMS filas con el item actual en el centro; al
 * arrastrar en vertical los items se desplazan y, al soltar, el más cercano al centro queda como
 * actual. Con la rueda deshabilitada (setEnabled(false)) el toque no hace nada.
 *
 * Las vistas de todos los items se piden al adaptador una sola vez, en setViewAdapter, y cada una
 * se queda con su índice: no se reutiliza nunca una vista para otro item.
 */
public class WheelView extends ViewGroup {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private ArrayList<View> items = new ArrayList<View>();
	private int currentItem = 0;
	private boolean isCyclic = false;

	private int itemHeight = 0;
	/** Desplazamiento en píxeles del arrastre en curso respecto a la posición del item actual. */
	private int scrollingOffset = 0;
	private float lastTouchY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Asigna el adaptador y construye ya la vista de cada uno de sus items.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		removeAllViews();
		items.clear();
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			View item = viewAdapter.getItem(i, null, this);
			items.add(item);
			addView(item);
		}
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Pone el item index como actual. Fuera de rango da la vuelta si la rueda es cíclica y si no se
	 * queda en el primero o el último.
	 */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		currentItem = ajustarIndice(index);
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		requestLayout();
	}

	/** Índice válido para index: da la vuelta si es cíclica, si no lo limita a los extremos. */
	private int ajustarIndice(int index) {
		int count = items.size();
		if (isCyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int alturaLibre = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		// Primero el ancho natural de los items, luego todos al ancho de la rueda.
		int maxWidth = 0;
		for (View item : items) {
			item.measure(getChildMeasureSpec(widthMeasureSpec, paddingH, LayoutParams.WRAP_CONTENT),
					getChildMeasureSpec(alturaLibre, 0, item.getLayoutParams().height));
			maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
		}
		int width = resolveSize(maxWidth + paddingH, widthMeasureSpec);

		itemHeight = 0;
		for (View item : items) {
			item.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY),
					getChildMeasureSpec(alturaLibre, 0, item.getLayoutParams().height));
			itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
		}
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + paddingV, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = items.size();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int centroTop = (getHeight() - itemHeight) / 2 + scrollingOffset;
		for (int i = 0; i < count; i++) {
			// Posición de la fila i respecto a la actual; en una rueda cíclica, por el camino corto.
			int posicion = i - currentItem;
			if (isCyclic) {
				if (posicion > count / 2) {
					posicion -= count;
				} else if (posicion < -count / 2) {
					posicion += count;
				}
			}
			int top = centroTop + posicion * itemHeight;
			items.get(i).layout(left, top, right, top + itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			desplazar(dy);
			lastTouchY += dy;
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Se queda en el item más cercano al centro.
			scrollingOffset = 0;
			requestLayout();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Mueve la rueda dy píxeles: bajar el dedo trae los items anteriores. Cada media fila recorrida
	 * cambia el item actual.
	 */
	private void desplazar(int dy) {
		scrollingOffset += dy;
		while (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			scrollingOffset -= itemHeight;
			currentItem = ajustarIndice(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < items.size() - 1)) {
			scrollingOffset += itemHeight;
			currentItem = ajustarIndice(currentItem + 1);
		}
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == items.size() - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		requestLayout();
	}
}
