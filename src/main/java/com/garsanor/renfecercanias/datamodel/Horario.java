/*
 * Carries one timetable row: a line code, departure and arrival times, a duration and a list of
 * transfers, all kept as passed in with no parsing or checks.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class Horario {

    private String _codigoLinea;
    private String _horaSalida;
    private ArrayList<Transbordo> _transbordo;
    private String _horaLlegada;
    private String _duracion;

    /**
     * Stores the transfer list by reference, so later changes the caller makes to that list show
     * through get_transbordo. Nothing rejects a null list.
     */
    public Horario(String _codigoLinea, String _horaSalida, ArrayList<Transbordo> _transbordo, String _horaLlegada, String _duracion) {
        super();
        this._codigoLinea = _codigoLinea;
        this._horaSalida = _horaSalida;
        this._transbordo = _transbordo;
        this._horaLlegada = _horaLlegada;
        this._duracion = _duracion;
    }
    /**
     * Constructor sin parametros
     */
    public Horario() {

    }

    public String get_codigoLinea() {
        return _codigoLinea;
    }
    public void set_codigoLinea(String _codigoLinea) {
        this._codigoLinea = _codigoLinea;
    }
    public String get_horaSalida() {
        return _horaSalida;
    }
    public void set_horaSalida(String _horaSalida) {
        this._horaSalida = _horaSalida;
    }
    public ArrayList<Transbordo> get_transbordo() {
        return _transbordo;
    }
    public void set_transbordo(ArrayList<Transbordo> _transbordo) {
        this._transbordo = _transbordo;
    }
    public String get_horaLlegada() {
        return _horaLlegada;
    }
    public void set_horaLlegada(String _horaLlegada) {
        this._horaLlegada = _horaLlegada;
    }

    /**
     * The duration is stored as given and is not computed from the departure and arrival times.
     */
    public String get_duracion() {
        return _duracion;
    }
    public void set_duracion(String _duracion) {
        this._duracion = _duracion;
    }

}
