package com.garsanor.renfecercanias.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.garsanor.renfecercanias.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Rueda vertical de selección. Muestra visibleItems filas con el item actual en el centro; al
 * arrastrar en vertical los items se desplazan y, al soltar, el más cercano al centro queda como
 * actual. Con la rueda deshabilitada (setEnabled(false)) el toque no hace nada.
 *
 * Las vistas de todos los items se piden al adaptador una sola vez, en setViewAdapter, y cada una
 * se queda con su índice: no se reutiliza nunca una vista para otro item.
 */
public class WheelView extends ViewGroup {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private ArrayList<View> items = new ArrayList<View>();
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private int itemHeight = 0;
	/** Desplazamiento en píxeles del arrastre en curso respecto a la posición del item actual. */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private float downTouchY;
	private boolean isScrollingPerformed = false;
	private int touchSlop;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private ArrayList<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
		if (items.isEmpty()) {
			return;
		}
		scrollingOffset = 0;
		cambiarItem(index);
		requestLayout();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	/** Índice válido para index: da la vuelta si es cíclica, si no lo limita a los extremos. */
	private int ajustarIndice(int index) {
		int count = items.size();
		if (isCyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void cambiarItem(int index) {
		int old = currentItem;
		currentItem = ajustarIndice(index);
		if (old != currentItem) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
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
		int height = resolveSize(itemHeight * visibleItems + paddingV, heightMeasureSpec);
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
		if (!isEnabled() || items.isEmpty() || itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTouchY = event.getY();
			lastTouchY = downTouchY;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed && Math.abs(event.getY() - downTouchY) > touchSlop) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrollingPerformed) {
				desplazar((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				// Se queda en el item más cercano al centro.
				isScrollingPerformed = false;
				scrollingOffset = 0;
				requestLayout();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int fila = (int) Math.floor((event.getY() - (getHeight() - itemHeight) / 2f) / itemHeight);
				int index = currentItem + fila;
				if (isCyclic || (index >= 0 && index < items.size())) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, ajustarIndice(index));
					}
				}
			}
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
			cambiarItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < items.size() - 1)) {
			scrollingOffset += itemHeight;
			cambiarItem(currentItem + 1);
		}
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == items.size() - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		requestLayout();
	}
}
