/*
 * Holds a code, a description, a short name, coordinates, a distance and two Boolean flags for one
 * located point, with a copy constructor and a conversion to a map GeoPoint. Values are stored
 * exactly as given; nothing is derived or validated.
 */
package com.garsanor.renfecercanias.datamodel;

import com.google.android.maps.GeoPoint;

public class EstacionAve {
	private String mCodEstacion;

	private String mDescripcionEstacion;

	private String mNombreEstacionSinAcentos;

	private Double mLongitud;

	private Double mLatitud;

	private Double mDistancia;

	/**
	 * Boxed Booleans, so they read null rather than false until set, and unboxing an unset one
	 * throws NullPointerException.
	 */
	private Boolean isAve;
	private Boolean isTransbordo;

	static final String CODIGO_NUCLEO = "cdgoNucleo";

	static final String NOMBRE_CORTO = "nombreCorto";

	public EstacionAve() {

	}	

	/**
	 * Stores nombreCorto directly as mNombreEstacionSinAcentos, calling no helper on it; both
	 * flags and the distance stay null.
	 */
	public EstacionAve(String cod_destino, String descripcion_destino,
			String nombreCorto, Double longitud, Double latitud) {
		super();
		mCodEstacion = cod_destino;
		mDescripcionEstacion = descripcion_destino;
		mNombreEstacionSinAcentos = nombreCorto;
		mLongitud = longitud;
		mLatitud = latitud;
	}

	/**
	 * Copies code, description, short name, coordinates and isAve; isTransbordo and the distance
	 * stay null in the copy.
	 */
	public EstacionAve(EstacionAve estacionCopia) {
		this.mCodEstacion = estacionCopia.getmCodEstacion();
		this.mDescripcionEstacion = estacionCopia.getmDescripcionEstacion();
		this.mNombreEstacionSinAcentos = estacionCopia.getmNombreEstacionSinAcentos();
		this.mLongitud = estacionCopia.getmLongitud();
		this.mLatitud = estacionCopia.getmLatitud();
		this.isAve = estacionCopia.isAve;
	}
	
	public Boolean getIsTransbordo() {
		return isTransbordo;
	}

	public void setIsTransbordo(Boolean isTransbordo) {
		this.isTransbordo = isTransbordo;
	}

	public String getmCodEstacion() {
		return mCodEstacion;
	}

	public void setmCodEstacion(String mCodEstacion) {
		this.mCodEstacion = mCodEstacion;
	}

	public String getmDescripcionEstacion() {
		return mDescripcionEstacion;
	}

	public void setmDescripcionEstacion(String mDescripcionEstacion) {
		this.mDescripcionEstacion = mDescripcionEstacion;
	}

	public String getmNombreEstacionSinAcentos() {
		return mNombreEstacionSinAcentos;
	}

	public void setmNombreEstacionSinAcentos(String mNombreEstacionSinAcentos) {
		this.mNombreEstacionSinAcentos = mNombreEstacionSinAcentos;
	}

	public Double getmLongitud() {
		return mLongitud;
	}

	public Boolean getIsAve() {
		return isAve;
	}

	public void setIsAve(Boolean isAve) {
		this.isAve = isAve;
	}

	public void setmLongitud(Double mLongitud) {
		this.mLongitud = mLongitud;
	}

	public Double getmLatitud() {
		return mLatitud;
	}

	public void setmLatitud(Double mLatitud) {
		this.mLatitud = mLatitud;
	}

	public Double getDistancia() {
		return mDistancia;
	}

	public void setDistancia(Double distancia) {
		this.mDistancia = distancia;
	}
	
	/**
	 * Same microdegree conversion as the other point types: latitude 41.3879 becomes about
	 * 41387900 after truncation toward zero, and both coordinates must be non-null.
	 */
	public GeoPoint getGeoPoint(){
		return new GeoPoint((int)(mLatitud*1E6), (int)(mLongitud*1E6));
	}	

}
