/*
 * Feeds the wheel consecutive integers, each item's text being format applied to minValue plus its
 * index.
 */
package com.garsanor.renfecercanias.wheel.adapter;

import android.content.Context;

/**
 * Adaptador de los números de minValue a maxValue, escritos con format (p.ej. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// E.g. min 0, max 59, "%02d": 60 items, index 5 gives "05".
			return String.format(format, minValue + index);
		}
		// An index outside 0..count-1 yields null.
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
