/*
 * Groups configuration timestamps, the list of Nucleo settings and a Vers object. It is a plain
 * holder: every setter stores its argument as given and every getter returns it.
 */
package com.garsanor.renfecercanias.datamodel;

import com.garsanor.renfecercanias.config.classes.Nucleo;

import java.util.ArrayList;
import java.util.Date;

public class Configuracion {

    private Date _dateApp;
    private Date _configNucleos;
    private Date _configTarifas;
    private Date _configMDLD;
    /**
     * The list is stored and returned by reference, so changes made through the getter affect this
     * object.
     */
    private ArrayList<Nucleo> _listaNucleos;
    private Vers _datosVersionApp;

    public Configuracion() {}

    /**
     * The parameter order is not the field order, because the MD/LD date comes second, before the
     * nucleos and fares dates. Swapping arguments of the same Date type compiles without error but
     * stores the dates in the wrong fields.
     */
    public Configuracion(Date _dateApp, Date _configMDLD, Date _configNucleos, Date _configTarifas, ArrayList<Nucleo> _listaNucleos, Vers _datosVersionApp) {
        this._dateApp = _dateApp;
        this._configMDLD = _configMDLD;
        this._configNucleos = _configNucleos;
        this._configTarifas = _configTarifas;
        this._listaNucleos = _listaNucleos;
        this._datosVersionApp = _datosVersionApp;
    }

    public Vers get_datosVersionApp() {
        return _datosVersionApp;
    }

    public void set_datosVersionApp(Vers _datosVersionApp) {
        this._datosVersionApp = _datosVersionApp;
    }

    public Date get_dateApp() {
        return _dateApp;
    }

    public void set_dateApp(Date _dateApp) {
        this._dateApp = _dateApp;
    }

    public Date get_configNucleos() {
        return _configNucleos;
    }

    public void set_configNucleos(Date _configNucleos) {
        this._configNucleos = _configNucleos;
    }

    public Date get_configTarifas() {
        return _configTarifas;
    }

    public void set_configTarifas(Date _configTarifas) {
        this._configTarifas = _configTarifas;
    }

    public ArrayList<Nucleo> get_listaNucleos() {
        return _listaNucleos;
    }

    public void set_listaNucleos(ArrayList<Nucleo> _listaNucleos) {
        this._listaNucleos = _listaNucleos;
    }

    public Date get_configMDLD() {
        return _configMDLD;
    }

    public void set_configMDLD(Date _configMDLD) {
        this._configMDLD = _configMDLD;
    }
}
