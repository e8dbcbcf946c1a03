/*
 * Holds one information notice and its texts in several languages, keyed by language name, and
 * picks the text to show from the device locale. add_idioma fills the map and get_idioma reads it.
 * The constructor and set_idiomas replace the whole map with the caller's instance.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;
import java.util.Locale;

public class Informacion {

	/**
	 * Keys are Idioma.LENGUA names such as "Castellano", not locale codes. A second text in the
	 * same language replaces the first.
	 */
	private HashMap<String, Idioma> _idiomas = new HashMap<String, Idioma>();

	private String _codigoNucleo;
	private String _id;

	private String _inicio;

	private String _grupo;

	private String _push;

	public Informacion() {

	}

	public Informacion(String codigoNucleo, String id, String inicio, String grupo,
                       String push, HashMap<String, Idioma> idiomas) {

		super();

		this._codigoNucleo = codigoNucleo;
		this._id = id;
		this._inicio = inicio;

		this._grupo = grupo;

		this._push = push;

		this._idiomas = new HashMap<String, Idioma>();
		this._idiomas = idiomas;

	}


	public String get_codigoNucleo() {
		return _codigoNucleo;
	}
	public void set_codigoNucleo(String _codigoNucleo) {
		this._codigoNucleo = _codigoNucleo;
	}

	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_inicio() {
		return _inicio;
	}
	public void set_inicio(String _inicio) {
		this._inicio = _inicio;
	}

	public String get_grupo() {
		return _grupo;
	}
	public void set_grupo(String _grupo) {
		this._grupo = _grupo;
	}

	public String get_push() {
		return _push;
	}
	public void set_push(String _push) {
		this._push = _push;
	}

	public HashMap<String, Idioma> get_idiomas() {
		return this._idiomas;
	}

	public Idioma get_idioma() {

		Idioma idioma = null;

		String languageCode = Locale.getDefault().getLanguage();

		// Each branch needs both the locale match and the key. With locale es and only "Ingles"
		// stored, all three checks fail and the fallback returns the Ingles text. With several
		// entries the fallback takes whatever HashMap iteration yields first, which is not a
		// defined order.
		if (languageCode.equalsIgnoreCase(Idioma.CODIGO_LENGUA.ESPANOL)
				&& this._idiomas.containsKey(Idioma.LENGUA.CASTELLANO)) {
			idioma = this._idiomas.get(Idioma.LENGUA.CASTELLANO);
		} else if (languageCode.equalsIgnoreCase(Idioma.CODIGO_LENGUA.CATALAN)
				&& this._idiomas.containsKey(Idioma.LENGUA.CATALAN)) {
			idioma = this._idiomas.get(Idioma.LENGUA.CATALAN);
		} else if (languageCode.equalsIgnoreCase(Idioma.CODIGO_LENGUA.INGLES)
				&& this._idiomas.containsKey(Idioma.LENGUA.INGLES)) {
			idioma = this._idiomas.get(Idioma.LENGUA.INGLES);
		} else if (_idiomas.size() != 0) {
			// no text for the system language: fall back to the first one available
			idioma = _idiomas.values().iterator().next();
		}

		// The result is null only when the map holds no entries.
		return idioma;
	}

	public void set_idiomas(HashMap<String, Idioma> idiomas) {
		this._idiomas = idiomas;
	}

	public void add_idioma(Idioma idioma) {
		this._idiomas.put(idioma.get_lengua(), idioma);
	}

	public void remove_idioma(Idioma idioma) {
		// A null argument removes the entry stored under the null key, if any, instead of failing.
		this._idiomas.remove(idioma == null ? null : idioma.get_lengua());
	}

}
