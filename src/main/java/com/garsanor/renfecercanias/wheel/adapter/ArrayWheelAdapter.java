/*
 * Serves wheel item text from a list of strings: getItemText returns the entry at an index and
 * getItemsCount reports the list size.
 */
package com.garsanor.renfecercanias.wheel.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wheel adapter backed by a list of strings.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
    private ArrayList<String> items;
    
    /**
     * The caller's list is kept by reference, so later changes to it change what both methods
     * return.
     */
    public ArrayWheelAdapter(Context context, ArrayList<String> wheelMenu1) {
        super(context);       
        items = wheelMenu1;
    }

     
    /**
     * {@inheritDoc}
     */
    @Override 
    public CharSequence getItemText(int index) {
        // Indexes outside 0..size-1, negatives included, yield null rather than throwing.
        if (index >= 0 && index < items.size()) {
        	String item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override 
    public int getItemsCount() {
        return items.size();
    }
}
