package com.garsanor.renfecercanias.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 * El Adaptar de un ruedo define como pintar items dentro de un ruedo y cuanto items
 * tienen
 */
public interface WheelViewAdapter {

	/**
	 * Gets count of items in wheel
	 * El numero de items que tiene la rueda
	 * @return the count of wheel items
	 */
    public int getItemsCount();
    
    /**
     * Returns view for specified item
     * Vista de un items dentro del ruedo
     * @param index the item index
     * @param cachedView the old view for reusage. May be null
     * @param parent the parent wheel
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns view for empty frames. For example, before first wheel item or after
     * last one
     * Las vistas que tiene cada elemento antes de comenzar como un espacio vacio ...
     * @param cachedView the old view for reusage. May be null
     * @param parent the parent wheel
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
