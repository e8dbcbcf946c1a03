/*
 * Bundles a date string, a Validez, the Peticion it refers to and a list of Horario objects. It is
 * a plain holder with no checks.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class PeticionHorario {

	private String _fecha;
	private Validez _validez;
	private Peticion _peticion;
	private ArrayList<Horario> _listaHorarios;

	public PeticionHorario(String fecha, Validez validez, Peticion peticion,
			ArrayList<Horario> listaHorarios) {
		_fecha = fecha;
		_validez = validez;
		_peticion = peticion;
		_listaHorarios = listaHorarios;
	}

	/**
	 * Leaves every field null, so get_peticion() returns null until a Peticion is set.
	 */
	public PeticionHorario() {

	}

	public String get_fecha() {
		return _fecha;
	}

	public void set_fecha(String fecha) {
		this._fecha = fecha;
	}

	public Validez get_validez() {
		return _validez;
	}

	public void set_validez(Validez validez) {
		this._validez = validez;
	}

	public Peticion get_peticion() {
		return _peticion;
	}

	public void set_peticion(Peticion peticion) {
		this._peticion = peticion;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Horario> get_listaHorarios() {
		return _listaHorarios;
	}

	public void set_listaHorarios(ArrayList<Horario> listaHorarios) {
		this._listaHorarios = listaHorarios;
	}
}
