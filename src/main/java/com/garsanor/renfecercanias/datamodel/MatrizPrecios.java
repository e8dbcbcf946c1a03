/*
 * Holds a price table for one núcleo code as a map of maps with String keys at both levels and a
 * String as each inner value. It is a plain holder with no logic of its own.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;

public class MatrizPrecios {
	
	private String _codigoNucleo;
	/**
	 * The getter hands back this same map reference, so entries a caller adds or removes through
	 * it change this object's table.
	 */
	private HashMap<String,HashMap<String,String>> _listaEstacionesOrigenDestino;

	/**
	 * Leaves both fields null until the setters or the other constructor fill them.
	 */
	public MatrizPrecios(){
	}
	
	public MatrizPrecios(String codigoNucleo, HashMap<String,HashMap<String,String>> listaEstacionesOrigenDestino){
		_codigoNucleo = codigoNucleo;
		_listaEstacionesOrigenDestino = listaEstacionesOrigenDestino;
	}

	public String get_codigoNucleo() {
		return _codigoNucleo;
	}

	public void set_codigoNucleo(String codigoNucleo) {
		this._codigoNucleo = codigoNucleo;
	}

	public HashMap<String,HashMap<String,String>> get_listaEstacionesOrigenDestino() {
		return _listaEstacionesOrigenDestino;
	}

	public void set_listaEstacionesOrigenDestino(
			HashMap<String,HashMap<String,String>> _listaEstacionesOrigenDestino) {
		this._listaEstacionesOrigenDestino = _listaEstacionesOrigenDestino;
	}
}
