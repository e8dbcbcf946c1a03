/*
 * Holds a pair of times as text, one for the origin and one for the destination. Neither is
 * parsed, and nothing checks that one comes before the other.
 */
package com.garsanor.renfecercanias.datamodel;

public class Intervalo {

	private String _horaOrigen;
	private String _horaDestino;

	public Intervalo(String horaOrigen, String horaDestino) {
		super();
		this._horaOrigen = horaOrigen;
		this._horaDestino = horaDestino;
	}

	public Intervalo() {

	}


	public String get_horaOrigen() {
		return _horaOrigen;
	}

	public void set_horaOrigen(String _horaOrigen) {
		this._horaOrigen = _horaOrigen;
	}

	public String get_horaDestino() {
		return _horaDestino;
	}


	public void set_horaDestino(String _horaDestino) {
		this._horaDestino = _horaDestino;
	}

}
