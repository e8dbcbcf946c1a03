/*
 * Pairs an int núcleo number with a list of Estacion objects; it is a plain holder.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class PeticionEstaciones {

	/**
	 * Primitive int, so after the no-arg constructor it reads 0, while the list reads null.
	 */
	private int _nucleo;
	private ArrayList<Estacion> _listaEstaciones;
	
	public PeticionEstaciones(int nucleo, ArrayList<Estacion> listaEstaciones){
		_nucleo = nucleo;
		_listaEstaciones = listaEstaciones;
	}

	public PeticionEstaciones(){
		
	}
	
	public int get_nucleo() {
		return _nucleo;
	}

	public void set_nucleo(int nucleo) {
		this._nucleo = nucleo;
	}

	public ArrayList<Estacion> get_listaEstaciones() {
		return _listaEstaciones;
	}

	public void set_listaEstaciones(ArrayList<Estacion> listaEstaciones) {
		this._listaEstaciones = listaEstaciones;
	}
}
