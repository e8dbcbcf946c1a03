/*
 * Holds one notice: its identifiers, the trains, stations and lines it concerns, and its texts
 * keyed by language name. get_idioma chooses a text from the JVM default locale. Unlike
 * Autopromocion, its fallback looks only at the "Castellano" entry instead of taking any stored
 * one. The arrays and the map are stored as given.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.HashMap;
import java.util.Locale;

public class Aviso {

    private String _codigoNucleo;
    private String _tipo;
    private String _id;
    private String _inicio;
    /**
     * The three arrays are kept as the caller's own objects. Changing an element through the
     * getter changes it for every holder of that array.
     */
    private String[] _trenes;
    private String[] _estaciones;
    private String[] _lineas;
    private String _grupo;
    private String _push;

    private HashMap<String, Idioma> _idiomas;

    public Aviso() {
        this._idiomas = new HashMap<String, Idioma>();
    }

    /**
     * The map argument itself is kept, not copied. A null argument leaves _idiomas null, and later
     * add_idioma calls write into the caller's map.
     */
    public Aviso(String _codigoNucleo, String _tipo, String _id, String _inicio, String[] _trenes, String[] _estaciones, String[] _lineas, String _grupo, String _push, HashMap<String, Idioma> _idiomas) {
        this._codigoNucleo = _codigoNucleo;
        this._tipo = _tipo;
        this._id = _id;
        this._inicio = _inicio;
        this._trenes = _trenes;
        this._estaciones = _estaciones;
        this._lineas = _lineas;
        this._grupo = _grupo;
        this._push = _push;
        this._idiomas = new HashMap<String, Idioma>();
        this._idiomas = _idiomas;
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

    public String[] get_trenes() {
        return _trenes;
    }

    public void set_trenes(String[] _trenes) {
        this._trenes = _trenes;
    }

    public String[] get_estaciones() {
        return _estaciones;
    }

    public void set_estaciones(String[] _estaciones) {
        this._estaciones = _estaciones;
    }

    public String[] get_lineas() {
        return _lineas;
    }

    public void set_lineas(String[] _lineas) {
        this._lineas = _lineas;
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
     * Example: a default locale of "ca" with entries Castellano and Catalan returns Catalan. With
     * locale "fr" and only Ingles stored, the final branch looks up "Castellano" and returns null
     * even though the map is not empty. An empty map also returns null.
     */
    public Idioma get_idioma() {

        Idioma oIdioma = null;

        String codigoLengua = Locale.getDefault().getLanguage();

        if (codigoLengua.equalsIgnoreCase("es") && _idiomas.containsKey("Castellano"))
            oIdioma = _idiomas.get("Castellano");
        else if (codigoLengua.equalsIgnoreCase("ca") && _idiomas.containsKey("Catalan"))
            oIdioma = _idiomas.get("Catalan");
        else if (codigoLengua.equalsIgnoreCase("en") && _idiomas.containsKey("Ingles"))
            oIdioma = _idiomas.get("Ingles");
        else if (_idiomas.size() != 0)
            oIdioma = _idiomas.get("Castellano");

        return oIdioma;
    }

    public void set_idiomas(HashMap<String, Idioma> _idiomas) {
        this._idiomas = _idiomas;
    }

    /**
     * Keyed by get_lengua, so a second Idioma with the same lengua overwrites the first.
     */
    public void add_idioma(Idioma idioma) {
        _idiomas.put(idioma.get_lengua(), idioma);
    }

    public void remove_idioma(Idioma idioma) {
        // Los idiomas se guardan por su lengua
        if (idioma != null)
            _idiomas.remove(idioma.get_lengua());
    }

    /**
     * Free text, not checked against any set of values.
     */
    public String get_tipo() {
        return _tipo;
    }

    public void set_tipo(String _tipo) {
        this._tipo = _tipo;
    }
}
