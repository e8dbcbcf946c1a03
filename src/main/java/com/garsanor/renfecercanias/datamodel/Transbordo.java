package com.garsanor.renfecercanias.datamodel;

/**
 * Clase utilizada para realizar el parseo de la información de transbordos entre líneas en un mismo
 * núcleo. Reune la información para acceder a las horas de llegada a la estación y salida, además
 * del código de la línea en la que el tren es válido.
 */
public class Transbordo {
    private String _codigoEnlace;
    private String _horaLlegada;
    private String _horaSalida;
    private String _codigoLinea;

    /**
     * Stores the four values as given, with no parsing or checks. Times stay strings, so a null or
     * malformed value passes through unchanged.
     */
    public Transbordo(String pCodigoEnlace, String pHoraLlegada,
                      String pHoraSalida, String pCodigoLinea) {
        _codigoEnlace = pCodigoEnlace;
        _horaLlegada = pHoraLlegada;
        _horaSalida = pHoraSalida;
        _codigoLinea = pCodigoLinea;
    }

    /**
     * Leaves every field null until the setters run, so readers must handle null for all four
     * values.
     */
    public Transbordo() {

    }

    public String get_codigoEnlace() {
        return _codigoEnlace;
    }

    public void set_codigoEnlace(String pCodigoEnlace) {
        this._codigoEnlace = pCodigoEnlace;
    }

    public String get_horaLlegada() {
        return _horaLlegada;
    }

    public void set_horaLlegada(String pHoraLlegada) {
        this._horaLlegada = pHoraLlegada;
    }

    public String get_horaSalida() {
        return _horaSalida;
    }

    public void set_horaSalida(String pHoraSalida) {
        this._horaSalida = pHoraSalida;
    }

    public String get_codigoLinea() {
        return _codigoLinea;
    }

    public void set_codigoLinea(String pCodigoLinea) {
        this._codigoLinea = pCodigoLinea;
    }
}
