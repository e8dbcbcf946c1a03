package com.garsanor.renfecercanias.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adaptador de rueda cuyos items muestran un texto (getItemText). Cada item se construye con el
 * layout itemResourceId (o un TextView si es TEXT_VIEW_ITEM_RESOURCE) y el texto va en la vista
 * itemTextResourceId (o en la raíz si es NO_RESOURCE y la raíz es un TextView).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	private DataSetObservable observadores = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Texto del item index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : crearVista(itemResourceId, parent);
		TextView textView = getTextView(view, itemTextResourceId);
		if (textView != null) {
			CharSequence texto = getItemText(index);
			textView.setText(texto != null ? texto : "");
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observadores.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observadores.unregisterObserver(observer);
	}

	private View crearVista(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}
		return inflater.inflate(resource, parent, false);
	}

	private TextView getTextView(View view, int textResource) {
		if (textResource == NO_RESOURCE) {
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(textResource);
	}
}
