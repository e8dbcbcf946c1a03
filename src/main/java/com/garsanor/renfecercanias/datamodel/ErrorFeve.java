/*
 * Holds six text values for one error record (id, fecha, descripcion, mensaje, params and
 * servicio), filled either all at once by the six-argument constructor or one by one through
 * setters after the empty constructor. Nothing is checked, parsed or converted, so mFecha and
 * mParams keep exactly the text the caller passed.
 */
package com.garsanor.renfecercanias.datamodel;

public class ErrorFeve {
	
	private String mIdError;

	private String mFecha;

	private String mDescripcion;

	private String mMensaje;

	private String mParams;
	
	private String mServicio;
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public ErrorFeve () {
		
	}
	
	public ErrorFeve (String idError, String fecha, String descripcion, String mensaje, String params, String servicio) {
		mIdError = idError;
		mFecha = fecha;
		mDescripcion = descripcion;
		mMensaje = mensaje;
		mParams = params;
		mServicio = servicio;
	}

	public String getmIdError() {
		return mIdError;
	}

	public void setmIdError(String mIdError) {
		this.mIdError = mIdError;
	}

	public String getmFecha() {
		return mFecha;
	}

	public void setmFecha(String mFecha) {
		this.mFecha = mFecha;
	}

	public String getmDescripcion() {
		return mDescripcion;
	}

	public void setmDescripcion(String mDescripcion) {
		this.mDescripcion = mDescripcion;
	}

	public String getmMensaje() {
		return mMensaje;
	}

	public void setmMensaje(String mMensaje) {
		this.mMensaje = mMensaje;
	}

	public String getmParams() {
		return mParams;
	}

	public void setmParams(String mParams) {
		this.mParams = mParams;
	}
	
	public String getmServicio() {
		return mServicio;
	}

	public void setmServicio(String mServicio) {
		this.mServicio = mServicio;
	}	
}
