/*
 * Pairs an icon string with a description string; it is a plain holder.
 */
package com.garsanor.renfecercanias.datamodel;

public class Servicio {

	private String _icono;
	private String _descripcion;

	public Servicio(String icono, String descripcion) {
		_icono = icono;
		_descripcion = descripcion;
	}

	/**
	 * Both fields stay null.
	 */
	public Servicio() {
	
	}

	public String get_icono() {
		return _icono;
	}

	public void set_icono(String _icono) {
		this._icono = _icono;
	}

	public String get_descripcion() {
		return _descripcion;
	}

	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}




}
