/*
 * Holds the card holder's personal data as five immutable texts, set once through the constructor
 * and only read afterwards.
 */
package com.garsanor.renfecercanias.datamodel.renfetu;

/**
 * Datos del titular de la tarjeta. Un dato ausente es "".
 */
public class Usuario {

	private String mNombreApellidos = "";
	private String mTipoDocumento = "";
	private String mGenero = "";
	private String mFechaNacimiento = "";
	private String mIdioma = "";

	/**
	 * The constructor overwrites the "" initializers, so a null argument is stored as null; the ""
	 * default only holds if the caller passes "" for a missing value.
	 */
	public Usuario(String nombreApellidos, String tipoDocumento, String genero, String fechaNacimiento,
			String idioma) {
		mNombreApellidos = nombreApellidos;
		mTipoDocumento = tipoDocumento;
		mGenero = genero;
		mFechaNacimiento = fechaNacimiento;
		mIdioma = idioma;
	}

	public String getmNombreApellidos() {
		return mNombreApellidos;
	}

	public String getmTipoDocumento() {
		return mTipoDocumento;
	}

	public String getmGenero() {
		return mGenero;
	}

	public String getmFechaNacimiento() {
		return mFechaNacimiento;
	}

	public String getmIdioma() {
		return mIdioma;
	}
}
