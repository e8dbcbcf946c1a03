/*
 * Holds an id, a name, an mIdProvincia value, a SinAcentos name, an isTransbordo flag, coordinates
 * and a distance for one located point, with equality and hashing keyed on the id alone. The
 * SinAcentos name comes from the caller or, when missing, is derived lazily from mNombre through
 * Utils.quitarAcentos. Coordinates convert to a map GeoPoint once both are set.
 */
package com.garsanor.renfecercanias.datamodel;

import com.google.android.maps.GeoPoint;
import com.garsanor.renfecercanias.utils.Utils;

public class EstacionFeve {

	private String mIdEstacion;

	private String mNombre;

	private String mIdProvincia;
	
	private String mNombreEstacionSinAcentos;

	private boolean isTransbordo;
	
	private Double mLatitud;

	private Double mLongitud;
	
	private Double distancia;

	public EstacionFeve() {
	}

	/**
	 * Starts with isTransbordo false and coordinates and distance null, so getGeoPoint needs
	 * setmLatitud and setmLongitud first.
	 */
	public EstacionFeve(String mIdEstacion, String mNombre, String mIdProvincia, String nombreSinAcentos) {
		this.mIdEstacion = mIdEstacion;
		this.mNombre = mNombre;
		this.mIdProvincia = mIdProvincia;
		this.mNombreEstacionSinAcentos = nombreSinAcentos;
		this.isTransbordo = false;
	}
	
	/**
	 * Copies id, name, mIdProvincia and the SinAcentos name, reading the latter through its getter
	 * so a missing one is first derived and cached in the source; coordinates and distance are not
	 * carried over and isTransbordo is reset to false.
	 */
	public EstacionFeve(EstacionFeve estacionCopia){
		this.mIdEstacion = estacionCopia.getmIdEstacion();
		this.mNombre = estacionCopia.getmNombre();
		this.mIdProvincia = estacionCopia.getmIdProvincia();
		this.mNombreEstacionSinAcentos = estacionCopia.getmNombreEstacionSinAcentos();
		this.isTransbordo = false;
	}

	public EstacionFeve(String mIdEstacion, String mNombre, String mIdProvincia, String nombreSinAcentos, Double latitud, Double longitud) {
		this.mIdEstacion = mIdEstacion;
		this.mNombre = mNombre;
		this.mIdProvincia = mIdProvincia;
		this.mNombreEstacionSinAcentos = nombreSinAcentos;
		this.mLatitud = latitud;
		this.mLongitud = longitud;
		this.isTransbordo = false;
}

	public boolean isTransbordo() {
		return isTransbordo;
	}

	public void setTransbordo(boolean isTransbordo) {
		this.isTransbordo = isTransbordo;
	}

	/**
	 * Falls back to Utils.quitarAcentos(mNombre) when no value is stored and keeps the result, so
	 * later calls return it even after setmNombre.
	 */
	public String getmNombreEstacionSinAcentos() {
		if(mNombreEstacionSinAcentos==null){
			mNombreEstacionSinAcentos=Utils.quitarAcentos(mNombre); 
		}
		return mNombreEstacionSinAcentos;
	}

	public void setmNombreEstacionSinAcentos(String mNombreCorto) {
		this.mNombreEstacionSinAcentos = mNombreCorto;
	}

	public String getmIdEstacion() {
		return mIdEstacion;
	}

	public void setmIdEstacion(String mIdEstacion) {
		this.mIdEstacion = mIdEstacion;
	}

	public String getmNombre() {
		return mNombre;
	}

	public void setmNombre(String mNombre) {
		this.mNombre = mNombre;
	}

	public String getmIdProvincia() {
		return mIdProvincia;
	}

	public void setmIdProvincia(String mIdProvincia) {
		this.mIdProvincia = mIdProvincia;
	}
	
	/**
	 * Equal when ids are equal, whatever the name, flag or coordinates; a null argument gives
	 * false.
	 */
	@Override
	public boolean equals(Object objeto) {
		boolean esIgual = false;
		if (objeto != null) {
			EstacionFeve estacion = (EstacionFeve) objeto;
			if (this.getmIdEstacion().equals(estacion.getmIdEstacion()))
				esIgual = true;
		}
		return esIgual;
	}

	/**
	 * Hashes only the id, consistent with equals.
	 */
	@Override
	public int hashCode() {
		return this.getmIdEstacion().hashCode();
	}
	
	public Double getmLatitud() {
		return mLatitud;
	}

	public void setmLatitud(Double mLatitud) {
		this.mLatitud = mLatitud;
	}

	public Double getmLongitud() {
		return mLongitud;
	}

	public void setmLongitud(Double mLongitud) {
		this.mLongitud = mLongitud;
	}
	
	public GeoPoint getGeoPoint(){
		return new GeoPoint((int)(mLatitud*1E6), (int)(mLongitud*1E6));
	}
	
	public Double getDistancia() {
		return distancia;
	}

	public void setDistancia(Double distancia) {
		this.distancia = distancia;
	}

}
