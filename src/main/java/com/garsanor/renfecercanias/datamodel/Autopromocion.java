/*
 * Holds one promotion's identifiers and its texts in several languages, keyed by language name in
 * a HashMap. getIdioma picks the entry to show from the JVM default locale, and falls back to any
 * stored entry when that language is missing. add_idioma and remove_idioma key entries by the
 * Idioma's get_lengua value, so that value must match the names getIdioma looks up.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;
import java.util.Locale;

public class Autopromocion {

    private String _codigoNucleo;
    private String _idAutopromo;
    private String _inicioAutopromo;
    private String _grupo;
    private String _push;

    /**
     * Keys are the names getIdioma looks for, such as "Castellano", "Catalan" and "Ingles". At
     * most one Idioma is kept per name.
     */
    private HashMap<String, Idioma> _idiomas;

    public Autopromocion() {
        this._idiomas = new HashMap<String, Idioma>();
    }

    /**
     * The map passed in is the one stored and is not copied. Later add_idioma or remove_idioma
     * calls therefore change the caller's map, and a null argument leaves _idiomas null.
     */
    public Autopromocion(String pCodigoNucleo, String pIdAutopromo, String pInicioAutopromo, String pGrupo, String pPush, HashMap<String, Idioma> pIdiomas) {
        this._codigoNucleo = pCodigoNucleo;
        this._idAutopromo = pIdAutopromo;
        this._inicioAutopromo = pInicioAutopromo;
        this._grupo = pGrupo;
        this._push = pPush;
        this._idiomas = new HashMap<String, Idioma>();
        this._idiomas = pIdiomas;
    }

    public String get_codigoNucleo() {
        return _codigoNucleo;
    }

    public void set_codigoNucleo(String _codigoNucleo) {
        this._codigoNucleo = _codigoNucleo;
    }

    public String get_idAutopromo() {
        return _idAutopromo;
    }

    public void set_idAutopromo(String _idAutopromo) {
        this._idAutopromo = _idAutopromo;
    }

    public String get_inicioAutopromo() {
        return _inicioAutopromo;
    }

    public void set_inicioAutopromo(String _inicioAutopromo) {
        this._inicioAutopromo = _inicioAutopromo;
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
        return _idiomas;
    }

    /**
     * Maps locale codes to keys: "es" to "Castellano", "ca" to "Catalan" and "en" to "Ingles". For
     * example, a default locale of "fr" with entries Castellano and Ingles gives whichever entry
     * the HashMap iterates first, and that order is not defined. An empty map returns null.
     */
    public Idioma getIdioma() {

        Idioma oIdioma = null;

        String codigoLengua = Locale.getDefault().getLanguage();

        if (codigoLengua.equalsIgnoreCase("es") && _idiomas.containsKey("Castellano"))
            oIdioma = _idiomas.get("Castellano");
        else if (codigoLengua.equalsIgnoreCase("ca") && _idiomas.containsKey("Catalan"))
            oIdioma = _idiomas.get("Catalan");
        else if (codigoLengua.equalsIgnoreCase("en") && _idiomas.containsKey("Ingles"))
            oIdioma = _idiomas.get("Ingles");
        else if (_idiomas.size() != 0)
            oIdioma = _idiomas.values().iterator().next();

        return oIdioma;
    }

    public void set_idiomas(HashMap<String, Idioma> _idiomas) {
        this._idiomas = _idiomas;
    }

    /**
     * An Idioma whose get_lengua matches an existing key replaces the earlier entry.
     */
    public void add_idioma(Idioma idioma) {
        _idiomas.put(idioma.get_lengua(), idioma);
    }

    public void remove_idioma(Idioma idioma) {
        // Los idiomas se guardan por su lengua
        if (idioma != null)
            _idiomas.remove(idioma.get_lengua());
    }
}
