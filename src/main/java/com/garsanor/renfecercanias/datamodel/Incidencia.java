/*
 * Groups a scope string with a list of Negocio entries. Both are stored as passed, the list by
 * reference, so later changes the caller makes to that list are visible through get_listaNegocios.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

public class Incidencia {

    private String _ambito;


    private ArrayList<Negocio> _listaNegocios;


    public Incidencia() {

    }

    public Incidencia(String ambito, ArrayList<Negocio> listaNegocios) {
        super();
        this._ambito = ambito;
        this._listaNegocios = listaNegocios;

    }

    public String get_ambito() {
        return _ambito;
    }
    public void set_ambito(String _ambito) {
        this._ambito = _ambito;
    }

    public ArrayList<Negocio> get_listaNegocios() {
        return _listaNegocios;
    }
    public void set_listaNegocios(ArrayList<Negocio> _listaNegocios) {
        this._listaNegocios = _listaNegocios;
    }


}
