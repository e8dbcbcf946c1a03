package com.garsanor.renfecercanias.datamodel;

/**
 * Clase utilizada para realizar el parseo de la información de la validez (desde y hasta).
 */

public class Validez {

    private String _desde;
    private String _hasta;

    /**
     * Both bounds are kept as raw strings. No ordering between desde and hasta is checked, and
     * either may be null.
     */
    public Validez(String pDesde, String pHasta) {
        _desde = pDesde;
        _hasta = pHasta;
    }

    public Validez() {

    }

    public String get_desde() {
        return _desde;
    }

    public void set_desde(String pDesde) {
        this._desde = pDesde;
    }

    public String get_hasta() {
        return _hasta;
    }

    public void set_hasta(String pHasta) {
        this._hasta = pHasta;
    }
}
