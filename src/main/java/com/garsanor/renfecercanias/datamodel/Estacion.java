/*
 * Models one located point with a code, _descripcion, coordinates, zone and track strings, integer
 * x and y, shared service and correspondence lists, and a duplicate-free list of Linea objects.
 * Equality and hashing depend on the code alone. Each constructor derives nombreEstacionSinAcentos
 * from _descripcion through Utils.quitarAcentos, and the getter computes it on demand when it is
 * still null. A separately computed distance can be stored, and the coordinates convert to a map
 * GeoPoint.
 */
package com.garsanor.renfecercanias.datamodel;

import com.google.android.maps.GeoPoint;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;

public class Estacion {

	/**
	 * Only creates the Linea list, so adding lines works at once; every other field stays null,
	 * including the code that equals and hashCode read.
	 */
	public Estacion(){
		listaCorrespondenciasLineasCercanias = new ArrayList<Linea>();
	}

	/**
	 * Keeps the given service and correspondence lists by reference; _codigoNucleo and distancia
	 * stay null.
	 */
	public Estacion(String _codigo, String _descripcion,
			Double _longitud, Double _latitud, String _zona,
			String _viaSentidoOrigen, String _viaSentidoDestino, int _x,
			int _y, ArrayList<Servicio> _servicios,
			ArrayList<Correspondencia> _correspondencias) {
		super();
		this._codigo = _codigo;
		this._descripcion = _descripcion;
		this.nombreEstacionSinAcentos = Utils.quitarAcentos(_descripcion); 
		this._longitud = _longitud;
		this._latitud = _latitud;
		this._zona = _zona;
		this._viaSentidoOrigen = _viaSentidoOrigen;
		this._viaSentidoDestino = _viaSentidoDestino;
		this._x = _x;
		this._y = _y;
		this._servicios = _servicios;
		this._correspondencias = _correspondencias;
		listaCorrespondenciasLineasCercanias = new ArrayList<Linea>();
	}

	/**
	 * Copies the source field by field except distancia; the Linea list goes into a new ArrayList
	 * so later additions to one do not show in the other, while the service and correspondence
	 * lists stay shared with the source.
	 */
	public Estacion(Estacion _estacion) {
		super();
		this._codigo = _estacion.get_codigo();
		this._codigoNucleo = _estacion.get_codigoNucleo();
		this._descripcion = _estacion.get_descripcion();
		// Must come after _descripcion is assigned, since it reads this object's field rather than
		// the source's stored value.
		this.nombreEstacionSinAcentos = Utils.quitarAcentos(_descripcion);
		this._longitud = _estacion.get_longitud();
		this._latitud = _estacion.get_latitud();
		this._zona = _estacion.get_zona();
		this._viaSentidoOrigen = _estacion.get_viaSentidoOrigen();
		this._viaSentidoDestino = _estacion.get_viaSentidoDestino();
		this._x = _estacion.get_x();
		this._y = _estacion.get_y();
		this._servicios = _estacion.get_servicios();
		this._correspondencias = _estacion.get_correspondencias();
		this.listaCorrespondenciasLineasCercanias = new ArrayList<Linea>(_estacion.getListaCorrespondenciasLineasCercanias());
	}

	public Estacion(String _codigo, String _descripcion,
			Double _longitud, Double _latitud, String _zona,
			String _viaSentidoOrigen, String _viaSentidoDestino, int _x,
			int _y, ArrayList<Servicio> _servicios,
			ArrayList<Correspondencia> _correspondencias, String _codigoNucleo) {
		super();
		this._codigo = _codigo;
		this._descripcion = _descripcion;
		this.nombreEstacionSinAcentos = Utils.quitarAcentos(_descripcion); 
		this._longitud = _longitud;
		this._latitud = _latitud;
		this._zona = _zona;
		this._viaSentidoOrigen = _viaSentidoOrigen;
		this._viaSentidoDestino = _viaSentidoDestino;
		this._x = _x;
		this._y = _y;
		this._servicios = _servicios;
		this._correspondencias = _correspondencias;
		listaCorrespondenciasLineasCercanias = new ArrayList<Linea>();
		this._codigoNucleo = _codigoNucleo;
	}

	private String _codigo;
	private String _descripcion;
	private Double _longitud;
	private Double _latitud;
	/**
	 * Set by no constructor; filled only through setDistancia.
	 */
	private Double distancia;
	private String _zona;
	private String _viaSentidoOrigen;
	private String _viaSentidoDestino;
	private int _x;
	private int _y;
	private ArrayList<Servicio> _servicios;
	private ArrayList<Correspondencia> _correspondencias;
	private ArrayList<Linea> listaCorrespondenciasLineasCercanias;
	private String nombreEstacionSinAcentos;

	private String _codigoNucleo;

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

	public Double get_longitud() {
		return _longitud;
	}

	public void set_longitud(Double _longitud) {
		this._longitud = _longitud;
	}

	public Double get_latitud() {
		return _latitud;
	}

	public void set_latitud(Double _latitud) {
		this._latitud = _latitud;
	}

	public String get_zona() {
		return _zona;
	}

	public void set_zona(String _zona) {
		this._zona = _zona;
	}

	public String get_viaSentidoOrigen() {
		return _viaSentidoOrigen;
	}

	public void set_viaSentidoOrigen(String _viaSentidoOrigen) {
		this._viaSentidoOrigen = _viaSentidoOrigen;
	}

	public String get_viaSentidoDestino() {
		return _viaSentidoDestino;
	}

	public void set_viaSentidoDestino(String _viaSentidoDestino) {
		this._viaSentidoDestino = _viaSentidoDestino;
	}

	public int get_x() {
		return _x;
	}

	public void set_x(int _x) {
		this._x = _x;
	}

	public int get_y() {
		return _y;
	}

	public void set_y(int _y) {
		this._y = _y;
	}

	public ArrayList<Servicio> get_servicios() {
		return _servicios;
	}

	public void set_servicios(ArrayList<Servicio> _servicios) {
		this._servicios = _servicios;
	}

	public ArrayList<Correspondencia> get_correspondencias() {
		return _correspondencias;
	}

	public void set_correspondencias(ArrayList<Correspondencia> _correspondencias) {
		this._correspondencias = _correspondencias;
	}

	public ArrayList<Linea> getListaCorrespondenciasLineasCercanias() {
		return listaCorrespondenciasLineasCercanias;
	}

	public void setListaCorrespondenciasLineasCercanias(
			ArrayList<Linea> listaCorrespondenciasLineasCercanias) {
		this.listaCorrespondenciasLineasCercanias = listaCorrespondenciasLineasCercanias;
	}

	/**
	 * Appends only when contains finds no equal Linea by Linea.equals, so adding the same line
	 * twice leaves a single entry.
	 */
	public void addLineaAListaCorrespondenciasLineasCercanias(
			Linea lineaCercanias) {
		if(!listaCorrespondenciasLineasCercanias.contains(lineaCercanias))
			listaCorrespondenciasLineasCercanias.add(lineaCercanias);			
	}

	/**
	 * Swaps in a new list instead of clearing, so a list handed out earlier by the getter or
	 * passed to the setter keeps its contents.
	 */
	public void clearListaCorrespondenciasLineasCercanias() {
		listaCorrespondenciasLineasCercanias = new ArrayList<Linea>();	
	}

	public String get_codigoNucleo() {
		return _codigoNucleo;
	}

	public void set_codigoNucleo(String _codigoNucleo) {
		this._codigoNucleo = _codigoNucleo;
	}

	@Override
	public boolean equals(Object objeto) {
		boolean esIgual = false;
		if(objeto!=null){
			Estacion estacion = (Estacion) objeto;
			if(this.get_codigo().equals(estacion.get_codigo())) esIgual=true;
		}
		return esIgual;
	}

	/**
	 * Uses only the code, matching equals, so instances behave consistently in hash collections
	 * and with contains.
	 */
	@Override
	public int hashCode() {
		return this.get_codigo().hashCode();
	}

	public Double getDistancia() {
		return distancia;
	}

	public void setDistancia(Double distancia) {
		this.distancia = distancia;
	}	

	/**
	 * Computes the value from _descripcion on first call when none is stored and caches it; a
	 * later set_descripcion does not refresh it.
	 */
	public String getNombreEstacionSinAcentos() {
		if(nombreEstacionSinAcentos==null){
			nombreEstacionSinAcentos=Utils.quitarAcentos(_descripcion); 
		}
		return nombreEstacionSinAcentos;
	}

	public void setNombreEstacionSinAcentos(String nombreEstacionSinAcentos) {
		this.nombreEstacionSinAcentos = nombreEstacionSinAcentos;
	}

	/**
	 * Converts degrees to integer microdegrees, truncating toward zero: latitude 40.4168 and
	 * longitude -3.70379 give about 40416800 and -3703790, and floating-point rounding can land
	 * one lower. A null coordinate throws NullPointerException on unboxing.
	 */
	public GeoPoint getGeoPoint(){
		return new GeoPoint((int)(_latitud*1E6), (int)(_longitud*1E6));
	}	

}
