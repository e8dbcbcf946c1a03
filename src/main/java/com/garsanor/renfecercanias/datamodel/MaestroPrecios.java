/*
 * Holds a two-level price table: the outer key picks an inner map, whose key picks a CoronaCobro.
 * Either lookup returns null for an absent key, so callers must check both levels.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;

public class MaestroPrecios {

	private HashMap<String, HashMap<String, CoronaCobro>> _listaprecios;

	public MaestroPrecios() {

	}


	public MaestroPrecios(HashMap<String, HashMap<String, CoronaCobro>> listaprecios) {
		super();
		this._listaprecios = listaprecios;

	}


	public HashMap<String, HashMap<String, CoronaCobro>> get_listaprecios() {
		return _listaprecios;
	}


	public void set_listaprecios(HashMap<String, HashMap<String, CoronaCobro>> _listaprecios) {
		this._listaprecios = _listaprecios;
	}

}
