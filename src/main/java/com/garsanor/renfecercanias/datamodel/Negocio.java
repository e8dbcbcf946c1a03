/*
 * Groups a business id and description with three lists: Aviso, Informacion and Autopromocion. The
 * constructor stores the list references it is given, and the getters return those same
 * references. Editing a list obtained from a getter therefore changes this object's contents.
 * There is no logic beyond storing and returning values.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class Negocio {
	
	private String _idNegocio;
	private String _negocioDescripcion;
	private ArrayList<Aviso> _listaAvisos;
	private ArrayList<Informacion> _informacion;
	private ArrayList<Autopromocion> _autopromocion;

	/**
	 * Leaves every field null, lists included, so a list must be set before anyone iterates it.
	 */
	public Negocio(){
	}
	
	/**
	 * Lists are stored as passed, with no copy and no null check.
	 */
	public Negocio(String idNegocio, String negocioDescripcion, ArrayList<Aviso> listaAvisos, 
			ArrayList<Informacion> informacion, ArrayList<Autopromocion> autopromocion){
		_idNegocio = idNegocio;
		_negocioDescripcion = negocioDescripcion;
		_listaAvisos = listaAvisos;
		_informacion = informacion;
		_autopromocion = autopromocion;
	}

	public String get_idNegocio() {
		return _idNegocio;
	}

	public void set_idNegocio(String idNegocio) {
		this._idNegocio = idNegocio;
	}

	public String get_negocioDescripcion() {
		return _negocioDescripcion;
	}

	public void set_negocioDescripcion(String negocioDescripcion) {
		this._negocioDescripcion = negocioDescripcion;
	}

	public ArrayList<Aviso> get_listaAvisos() {
		return _listaAvisos;
	}

	public void set_listaAvisos(ArrayList<Aviso> listaAvisos) {
		this._listaAvisos = listaAvisos;
	}

	public ArrayList<Informacion> get_informacion() {
		return _informacion;
	}

	public void set_informacion(ArrayList<Informacion> informacion) {
		this._informacion = informacion;
	}

	public ArrayList<Autopromocion> get_autopromocion() {
		return _autopromocion;
	}

	public void set_autopromocion(ArrayList<Autopromocion> autopromocion) {
		this._autopromocion = autopromocion;
	}
}
