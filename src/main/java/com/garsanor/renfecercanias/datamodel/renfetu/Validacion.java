/*
 * Holds one validation read from the card's history: where and when, what ticket, how many
 * travellers and how many trips were deducted. All values are fixed at construction and only read
 * afterwards.
 */
package com.garsanor.renfecercanias.datamodel.renfetu;

/**
 * Una validación del histórico de la tarjeta. Un texto ausente es "" y una cuenta ausente -1
 * (GarsanorTuActivity lo comprueba así).
 */
public class Validacion {

	private String mNucleo = "";
	private String mFechaHora = "";
	private String mTipo = "";
	private String mTitulo = "";
	private String mEstacion = "";
	/**
	 * A real count is 0 or more, so -1 stays distinguishable from "no trips deducted".
	 */
	private int mUsuarios = -1;
	private int mViajesDescontados = -1;

	/**
	 * The initializers are overwritten here, so a null text or a -1 count is kept exactly as
	 * passed.
	 */
	public Validacion(String nucleo, String fechaHora, String tipo, String titulo, String estacion,
			int usuarios, int viajesDescontados) {
		mNucleo = nucleo;
		mFechaHora = fechaHora;
		mTipo = tipo;
		mTitulo = titulo;
		mEstacion = estacion;
		mUsuarios = usuarios;
		mViajesDescontados = viajesDescontados;
	}

	public String getmNucleo() {
		return mNucleo;
	}

	public String getmFechaHora() {
		return mFechaHora;
	}

	public String getmTipo() {
		return mTipo;
	}

	public String getmTitulo() {
		return mTitulo;
	}

	public String getmEstacion() {
		return mEstacion;
	}

	public int getmUsuarios() {
		return mUsuarios;
	}

	public int getmViajesDescontados() {
		return mViajesDescontados;
	}
}
