/*
 * Holds a version record as three Strings: number, description and URL. They are set through the
 * three-argument constructor or through the empty constructor plus the setters, and nothing is
 * parsed or compared.
 */
package com.garsanor.renfecercanias.datamodel;

/**
 * Clase utilizada para realizar el parseo de la información de la versión de la aplicación.
 */

public class Vers {

    private String _numeroVersion;
    private String _descripcionVersion;
    private String _urlVersion;

    public Vers(String pNumeroVersion, String pDescripcionVersion,
                String pUrlVersion) {

        this._numeroVersion = pNumeroVersion;
        this._descripcionVersion = pDescripcionVersion;
        this._urlVersion = pUrlVersion;
    }

    /**
     * Leaves all three fields null until the setters run, so callers of get_numeroVersion or
     * get_urlVersion must allow for null.
     */
    public Vers() {

    }

    public String get_numeroVersion() {
        return _numeroVersion;
    }

    public void set_numeroVersion(String pNumeroVersion) {
        this._numeroVersion = pNumeroVersion;
    }

    public String get_descripcionVersion() {
        return _descripcionVersion;
    }

    public void set_descripcionVersion(String pDescripcionVersion) {
        this._descripcionVersion = pDescripcionVersion;
    }

    public String get_urlVersion() {
        return _urlVersion;
    }

    public void set_urlVersion(String pUrlVersion) {
        this._urlVersion = pUrlVersion;
    }
}
