package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;

/**
 * Línea con sus estaciones indexadas por código de estación (a diferencia de Linea, que las guarda
 * en una lista).
 */
public class LineaHashEstacion {

	private String _codigo;
	private String _color;
	private String _descripcion;
	private String _origen;
	private String _destino;
	private HashMap<String, Estacion> _estaciones;

	public String get_codigo() {
		return _codigo;
	}

	public void set_codigo(String _codigo) {
		this._codigo = _codigo;
	}

	public void set_color(String _color) {
		this._color = _color;
	}

	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}

	public void set_origen(String _origen) {
		this._origen = _origen;
	}

	public void set_destino(String _destino) {
		this._destino = _destino;
	}

	public HashMap<String, Estacion> get_estaciones() {
		return _estaciones;
	}

	public void set_estaciones(HashMap<String, Estacion> _estaciones) {
		this._estaciones = _estaciones;
	}
}
