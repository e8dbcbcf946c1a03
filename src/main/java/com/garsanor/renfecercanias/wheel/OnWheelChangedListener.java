package com.garsanor.renfecercanias.wheel;

/**
 * Interface definition for a callback to be invoked when wheel changed.
 * Es la interface que actua cuando se produce un cambio en la rueda
 */
public interface OnWheelChangedListener {
	/** 
	 * Es el metodo que define que ocurre cuando se cambia la rueda
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
