/*
 * Holds the identifier and two traveller prices as strings. The no-argument constructor leaves all
 * three null.
 */
package com.garsanor.renfecercanias.datamodel;

public class CoronaCobro {

    private String _identificadorCoronaCobro;
    /**
     * The prices are kept as unparsed text. Any numeric conversion or formatting is left to
     * callers, and no value is checked here.
     */
    private String _precioLabViajero;
    private String _precioFesViajero;

    public CoronaCobro() {}

    /**
     * The arguments are stored in the given order: the identifier, then the Lab price, then the
     * Fes price. Because all three are Strings, swapping them compiles without error.
     */
    public CoronaCobro(String _identificadorCoronaCobro, String _precioLabViajero, String _precioFesViajero) {
        this._identificadorCoronaCobro = _identificadorCoronaCobro;
        this._precioLabViajero = _precioLabViajero;
        this._precioFesViajero = _precioFesViajero;
    }

    public String get_identificadorCoronaCobro() {
        return _identificadorCoronaCobro;
    }

    public void set_identificadorCoronaCobro(String _identificadorCoronaCobro) {
        this._identificadorCoronaCobro = _identificadorCoronaCobro;
    }

    public String get_precioLabViajero() {
        return _precioLabViajero;
    }

    public void set_precioLabViajero(String _precioLabViajero) {
        this._precioLabViajero = _precioLabViajero;
    }

    public String get_precioFesViajero() {
        return _precioFesViajero;
    }

    public void set_precioFesViajero(String _precioFesViajero) {
        this._precioFesViajero = _precioFesViajero;
    }
}
