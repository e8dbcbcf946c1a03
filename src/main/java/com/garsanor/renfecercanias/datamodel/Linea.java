/*
 * Describes one line: its code, description, end stations, color and list of stations, plus the
 * numeric code of its nucleus. getCodigoInt gives the line code as a number.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class Linea {

	private String _codigo;
	private int _codigoNucleo;
	private String _descripcion;
	private String _origen;
	private String _destino;
	private String _color;

	private ArrayList<Estacion> _estaciones;

	/**
	 * Does not set _codigoNucleo, which stays 0 until set_codigoNucleo is called. The station list
	 * is kept by reference.
	 */
	public Linea(String codigo, String descripcion, String origen, String destino, String color,
                 ArrayList<Estacion> estaciones) {

		super();

		this._codigo = codigo;

		this._descripcion = descripcion;
		this._origen = origen;
		this._destino = destino;
		this._estaciones = estaciones;
		this._color = color;

	}

	public Linea() {

	}

	public String get_codigo() {
		return _codigo;
	}

	public int getCodigoInt() {
		// Returns 0 when _codigo is null or not a plain integer. So "5" gives 5, but "C1" gives 0,
		// the same result as a real code of "0".
		int codigoLinea = 0;
		try {
			codigoLinea = Integer.parseInt(_codigo);
		} catch (Exception e) {}
		return codigoLinea;
	}

	public int get_codigoNucleo() {
		return _codigoNucleo;
	}

	public void set_codigoNucleo(int _codigoNucleo) {
		this._codigoNucleo = _codigoNucleo;
	}


	public void set_codigo(String _codigo) {
		this._codigo = _codigo;
	}
	public String get_descripcion() {
		return _descripcion;
	}
	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}
	public String get_origen() {
		return _origen;
	}
	public void set_origen(String _origen) {
		this._origen = _origen;
	}
	public String get_destino() {
		return _destino;
	}
	public void set_destino(String _destino) {
		this._destino = _destino;
	}
	public ArrayList<Estacion> get_estaciones() {
		return _estaciones;
	}
	public void set_estaciones(ArrayList<Estacion> _estaciones) {
		this._estaciones = _estaciones;
	}

	public String get_color() {
		return _color;
	}

	public void set_color(String _color) {
		this._color = _color;
	}

}
