/*
 * Holds one saved favourite of several kinds (station, line, itinerary or nucleus) as a flat
 * record whose meaningful fields depend on the kind. The kind is kept in _type as a numeric string
 * matching a TIPO_FAVORITO constant, and red holds one of the RED_FAVORITO values. toString parses
 * _type to choose which identifier fields to print, so _type must be set before it is called.
 */
package com.garsanor.renfecercanias.datamodel;

public class Favorito {

    /**
     * Integer codes for _type. toString branches on them after parsing _type, and NONE or any
     * value outside 1 to 4 gives an empty description.
     */
    public interface TIPO_FAVORITO{
        int NONE = 0;
        int ESTACION = 1;
        int LINEA = 2;
        int ITINERARIO = 3;
        int NUCLEO = 4;
    }

    /**
     * Integer codes for the red field. Its default of 0 matches CERCANIAS.
     */
    public interface RED_FAVORITO{
        int CERCANIAS = 0;
        int FEVE = 1;
        int MDLD = 2; // incluye Media Distancia y Larga Distancia.
        int AVE = 3;
    }

    private int _id;
    /**
     * Kept as text although the kinds are ints. It must parse as a decimal integer for toString to
     * work.
     */
    private String _type;

    private String _name;

    private String _idEstacionOrigen;
    private String _nombreOrigen;
    private String _idEstacionDestino;
    private String _nombreDestino;

    private String _codigoNucleo;
    private String _codigoLinea;
    private String _nombreNucleo;
    private String _sentidoLinea;

    private String _color;

    private String _idSincronizacion;

    private int red = 0;


    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_type() {
        return _type;
    }
    public void set_type(String _type) {
        this._type = _type;
    }
    /**
     * Converts the int to its decimal text, so set_type(TIPO_FAVORITO.LINEA) stores "2".
     */
    public void set_type(int _type) {
        this._type = "" + _type;
    }

    public String get_name() {
        return _name;
    }
    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_codigoNucleo() {
        return _codigoNucleo;
    }
    public void set_codigoNucleo(String _codigoNucleo) {
        this._codigoNucleo = _codigoNucleo;
    }

    public String get_codigoLinea() {
        return _codigoLinea;
    }
    public void set_codigoLinea(String _codigoLinea) {
        this._codigoLinea = _codigoLinea;
    }

    public String get_idEstacionOrigen() {
        return _idEstacionOrigen;
    }
    public void set_idEstacionOrigen(String _idEstacionOrigen) {
        this._idEstacionOrigen = _idEstacionOrigen;
    }

    public String get_nombreOrigen() {
        return _nombreOrigen;
    }
    public void set_nombreOrigen(String _nombreOrigen) {
        this._nombreOrigen = _nombreOrigen;
    }

    public String get_idEstacionDestino() {
        return _idEstacionDestino;
    }
    public void set_idEstacionDestino(String _idEstacionDestino) {
        this._idEstacionDestino = _idEstacionDestino;
    }

    public String get_nombreDestino() {
        return _nombreDestino;
    }
    public void set_nombreDestino(String _nombreDestino) {
        this._nombreDestino = _nombreDestino;
    }

    public String get_color() {
        return _color;
    }
    public void set_color(String _color) {
        this._color = _color;
    }

    public String get_idSincronizacion() {
        return _idSincronizacion;
    }
    public void set_idSincronizacion(String _idSincronizacion) {
        this._idSincronizacion = _idSincronizacion;
    }

    public String get_nombreNucleo() {
        return _nombreNucleo;
    }
    public void set_nombreNucleo(String _nombreNucleo) {
        this._nombreNucleo = _nombreNucleo;
    }

    public String get_sentidoLinea() {
        return _sentidoLinea;
    }
    public void set_sentidoLinea(String _sentidoLinea) {
        this._sentidoLinea = _sentidoLinea;
    }

    public int getRed() {
        return red;
    }
    public void setRed(int red) {
        this.red = red;
    }

    @Override
    public String toString() {
        // Parsing and re-printing normalises the text, so "03" becomes "3". A null or non-numeric
        // _type makes Integer.parseInt throw NumberFormatException. For example, type "3" with
        // origin "A" and destination "B" yields "3 orig=A dest=B".
        String respuesta = Integer.parseInt(_type) + "";
        switch (Integer.parseInt(_type)) {
            case TIPO_FAVORITO.ESTACION:
                respuesta += " name=" + this.get_idEstacionOrigen();
                break;
            case TIPO_FAVORITO.LINEA:
                respuesta += " name=" + this.get_codigoLinea() + "-" + this.get_codigoNucleo();
                break;
            case TIPO_FAVORITO.ITINERARIO:
                respuesta += " orig=" + this.get_idEstacionOrigen();
                respuesta += " dest=" + this.get_idEstacionDestino();
                break;
            case TIPO_FAVORITO.NUCLEO:
                respuesta += " name=" + this.get_codigoNucleo();
                break;
            // Discards the number prefix already built, so unknown kinds print as an empty string.
            default:
                respuesta = "";
                break;

        }
        return respuesta;
    }


}
