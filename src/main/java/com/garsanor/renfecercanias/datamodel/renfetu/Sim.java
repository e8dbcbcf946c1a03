package com.garsanor.renfecercanias.datamodel.renfetu;

import android.content.Context;

/**
 * Clase Sim que contiene los datos de una tarjeta y su error
 */
public class Sim {
	public int numErr;
	public String error;
	public Context mContext;
	private Tarjeta mDatosTarjeta;

	/**
	 * Constructor de la clase Sim
	 */
	public Sim(Context context) {
		// Zero is the starting error count; error, mContext and mDatosTarjeta are left null.
		this.numErr = 0;
	}

	private void CargarError(){

	}


    /**
     * Obtenemos los datos de la tarjeta
     */
	public Tarjeta getmDatosTarjeta() {
		return mDatosTarjeta;
	}

    /**
     * Asignamos los datos de la tarjeta
     * @param pmDatosTarjeta Los datos de la tarjeta
     */
	public void setmDatosTarjeta(Tarjeta pmDatosTarjeta) {
		mDatosTarjeta = pmDatosTarjeta;
	}

}
