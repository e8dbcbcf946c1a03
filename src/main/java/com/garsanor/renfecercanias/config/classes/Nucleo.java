/*
 * Holds one nucleo's settings as plain strings plus an integer counter. The update time is stored
 * as text and parsed into a Date only when read back, using a formatter held per instance. Every
 * other accessor returns exactly what was stored, with no checks or conversions. The nine-argument
 * constructor fills only some fields, so the rest start null until their setters run.
 */
package com.garsanor.renfecercanias.config.classes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Nucleo {

    private String _id;
    private String _name;
    private String _dateTimeUpdate;
    private String _estaciones;
    private String _lineas;
    private String _mapaesquematico;
    private String _mapaesquematicoimg;
    private String _tarifas;
    private String _urlTarifas;
    private String _codigo;
    private String _descripcion;
    private String _lon;
    private String _lat;
    private String _iconoMapa;
    private String _incidencias;
    /**
     * A primitive int, so it reads 0 when set by neither the constructor nor set_actualizacion.
     */
    private int _actualizacion;

    /**
     * The pattern expects fourteen digits: a four-digit year, then two digits each for month, day,
     * hour, minutes and seconds. Here k counts hours from 1 to 24 rather than 0 to 23. Each Nucleo
     * owns its formatter. Because SimpleDateFormat keeps internal state while parsing, calls to
     * get_dateTimeUpdate on one instance must not overlap across threads.
     */
    private SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddkkmmss");

    public Nucleo() {

    }

    /**
     * Leaves _codigo, _descripcion, _lon, _lat, _iconoMapa, _incidencias and _urlTarifas null.
     * Callers must use the setters for those.
     */
    public Nucleo(String _id, String _name, String _dateTimeUpdate, String _estaciones, String _lineas, String _mapaesquematico, String _mapaesquematicoimg, String _tarifas, int _actualizacion) {
        this._id = _id;
        this._name = _name;
        this._dateTimeUpdate = _dateTimeUpdate;
        this._estaciones = _estaciones;
        this._lineas = _lineas;
        this._mapaesquematico = _mapaesquematico;
        this._mapaesquematicoimg = _mapaesquematicoimg;
        this._tarifas = _tarifas;
        this._actualizacion = _actualizacion;
    }

    public int get_actualizacion() {
        return _actualizacion;
    }

    public void set_actualizacion(int _actualizacion) {
        this._actualizacion = _actualizacion;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    /**
     * The setter takes a String but this getter returns a Date. The stored text is re-parsed with
     * _sdf on every call, and no result is cached.
     */
    public Date get_dateTimeUpdate() {
        Date date = null;

        try {
            date = _sdf.parse(_dateTimeUpdate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(0L);
        }

        return date;

    }

    public void set_dateTimeUpdate(String _dateTimeUpdate) {
        this._dateTimeUpdate = _dateTimeUpdate;
    }

    public String get_estaciones() {
        return _estaciones;
    }

    public void set_estaciones(String _estaciones) {
        this._estaciones = _estaciones;
    }

    public String get_lineas() {
        return _lineas;
    }

    public void set_lineas(String _lineas) {
        this._lineas = _lineas;
    }

    public String get_mapaesquematico() {
        return _mapaesquematico;
    }

    public void set_mapaesquematico(String _mapaesquematico) {
        this._mapaesquematico = _mapaesquematico;
    }

    public String get_mapaesquematicoimg() {
        return _mapaesquematicoimg;
    }

    public void set_mapaesquematicoimg(String _mapaesquematicoimg) {
        this._mapaesquematicoimg = _mapaesquematicoimg;
    }

    public String get_tarifas() {
        return _tarifas;
    }

    public void set_tarifas(String _tarifas) {
        this._tarifas = _tarifas;
    }

    /**
     * The live formatter is returned, so changes made to it affect later get_dateTimeUpdate
     * results.
     */
    public SimpleDateFormat get_sdf() {
        return _sdf;
    }

    /**
     * Swapping the formatter changes how the already stored update string is read. The string
     * itself is not re-checked against the new pattern.
     */
    public void set_sdf(SimpleDateFormat _sdf) {
        this._sdf = _sdf;
    }

    public String get_codigo() {
        return _codigo;
    }

    public void set_codigo(String _codigo) {
        this._codigo = _codigo;
    }

    public String get_descripcion() {
        return _descripcion;
    }

    public void set_descripcion(String _descripcion) {
        this._descripcion = _descripcion;
    }

    public String get_lon() {
        return _lon;
    }

    public void set_lon(String _lon) {
        this._lon = _lon;
    }

    public String get_lat() {
        return _lat;
    }

    public void set_lat(String _lat) {
        this._lat = _lat;
    }

    public String get_iconoMapa() {
        return _iconoMapa;
    }

    public void set_iconoMapa(String _iconoMapa) {
        this._iconoMapa = _iconoMapa;
    }

    public String get_urlTarifas() {
        return _urlTarifas;
    }

    public void set_urlTarifas(String _urlTarifas) {
        this._urlTarifas = _urlTarifas;
    }

    public String get_incidencias() {
        return _incidencias;
    }

    public void set_incidencias(String _incidencias) {
        this._incidencias = _incidencias;
    }
}
