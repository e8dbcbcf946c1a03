package com.garsanor.renfecercanias.wheel;

/** 
 * Interface definition for a callback to be invoked when 
 * wheel item was clicked.
 * Define la interface que es capaz un ratio de pulsar items
 */
public interface OnWheelClickedListener {
	/**
	 * Es el metodo que se toma accion cuando se pulsa en un ietm
	 * Callback method to be invoked when item clicked
	 * 
	 * @param wheel the wheel view where item was clicked
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
