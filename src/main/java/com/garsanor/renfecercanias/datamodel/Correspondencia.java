package com.garsanor.renfecercanias.datamodel;

/**
 * Correspondencia de una estación de línea: tipo y descripción, tal como vienen en lineas_<id>.
 */
public class Correspondencia {

	private String _tipo;
	private String _descripcion;

	public String get_tipo() {
		return _tipo;
	}

	public void set_tipo(String _tipo) {
		this._tipo = _tipo;
	}

	public String get_descripcion() {
		return _descripcion;
	}

	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}
}
