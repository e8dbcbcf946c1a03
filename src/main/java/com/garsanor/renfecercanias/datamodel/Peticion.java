/*
 * Bundles a query: origin and destination station codes as Integer, a travel date as a string and
 * an Intervalo. It only stores and returns these values.
 */
package com.garsanor.renfecercanias.datamodel;

public class Peticion {

	/**
	 * Integer rather than int, so both codes can be null, as they are after the no-arg
	 * constructor. Unboxing a null code into an int throws NullPointerException.
	 */
	private Integer _codEstacionOrgen;
	private Integer _codEstacionDestino;
	/**
	 * The date is kept as a string with no format enforced.
	 */
	private String _fechaViaje;
	private Intervalo _intervalo;

	public Peticion(Integer codEstacionOrgen, Integer codEstacionDestino,
			String fechaViaje, Intervalo intervalo) {
		_codEstacionOrgen = codEstacionOrgen;
		_codEstacionDestino = codEstacionDestino;
		_fechaViaje = fechaViaje;
		_intervalo = intervalo;
	}

	/**
	 * Leaves all four fields null.
	 */
	public Peticion() {

	}

	public Integer get_codEstacionOrgen() {
		return _codEstacionOrgen;
	}

	public void set_codEstacionOrgen(Integer codEstacionOrgen) {
		this._codEstacionOrgen = codEstacionOrgen;
	}

	public Integer get_codEstacionDestino() {
		return _codEstacionDestino;
	}

	public void set_codEstacionDestino(Integer codEstacionDestino) {
		this._codEstacionDestino = codEstacionDestino;
	}

	public String get_fechaViaje() {
		return _fechaViaje;
	}

	public void set_fechaViaje(String fechaViaje) {
		this._fechaViaje = fechaViaje;
	}

	public Intervalo get_intervalo() {
		return _intervalo;
	}

	public void set_intervalo(Intervalo intervalo) {
		this._intervalo = intervalo;
	}
}
