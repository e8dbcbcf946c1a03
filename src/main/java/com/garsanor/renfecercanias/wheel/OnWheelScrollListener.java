package com.garsanor.renfecercanias.wheel;

/**
 * Interface definition for a callback to be invoked when 
 * wheel scrolls or stands idle.
 * Es la interface que actua cuando un ruedo se mueve se define cuando se empieza a mover o se para
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * Metodo que se ejecuta cuando el ruedo empieza a moverse
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended
	 * Metodo que es llamado cuando ha terminado el efecto de girar la rueda
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
