package com.garsanor.renfecercanias.datamodel.renfetu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Clase descuento que guarda los datos de un descuento de una tarjeta.
 */

public class Descuento implements Parcelable {

	/**
	 * Expiry is kept as text, so deciding whether a discount has lapsed means parsing that value.
	 */
	private String mDescripcionDescuento;
    private String mCaducidadDescuento;
    private String mOrganismoDescuento;
    private String mComprobanteDescuento;
    
    
	/**
	 * Constructor de la clase descuento utilizando el parámetro: mDescripcionDescuento, 
	 * mCaducidadDescuento, mOrganismoDescuento, mComprobanteDescuento
	 */
	public Descuento(String pmDescripcionDescuento, String pmCaducidadDescuento, 
            String pmOrganismoDescuento, String pmComprobanteDescuento) {
		// Assigned in the order description, expiry, organisation, receipt. All four are Strings,
		// so the compiler will not catch swapped arguments.
		this.mDescripcionDescuento=pmDescripcionDescuento;
		this.mCaducidadDescuento=pmCaducidadDescuento;
		this.mOrganismoDescuento=pmOrganismoDescuento;
		this.mComprobanteDescuento=pmComprobanteDescuento;
	}

    /**
     * Constructor vacio de la clase Descuento
     */
    public Descuento() {

    }

	/**
	 * Obtenemos la descripción del descuento
	 */
	public String getmDescripcionDescuento() {
		return mDescripcionDescuento;
	}
	
	/**
	 * Asignamos la descripción del descuento
	 * @param pmDescripcionDescuento el parámetro que se va a asignar al descuento
	 */
	public void setmDescripcionDescuento(String pmDescripcionDescuento) {
		mDescripcionDescuento=pmDescripcionDescuento;
	}
	
	/**
	 * Obtenemos la fecha de caducidad del descuento
	 */
	public String getmCaducidadDescuento() {
		// Returned exactly as stored and never parsed; null after the empty constructor until a
		// setter runs.
		return mCaducidadDescuento;
	}
	
	/**
	 * Asignamos la fecha de caducidad del descuento
	 * @param pmCaducidadDescuento el parámetro que asignaremos a la fecha de caducidad
	 */
	public void setmCaducidadDescuento(String pmCaducidadDescuento) {
		mCaducidadDescuento=pmCaducidadDescuento;
	}

	/**
	 * Obtenemos el organismo del descuento
	 */
	public String getmOrganismoDescuento() {
		return mOrganismoDescuento;
	}
	
	/**
	 * Asignamos el organismo del descuento
	 * @param pmOrganismoDescuento el parámetro que asignaremos al organismo
	 */
	public void setmOrganismoDescuento(String pmOrganismoDescuento) {
		mOrganismoDescuento=pmOrganismoDescuento;
	}
	
	/**
	 * Obtenemos el comprobante del descuento
	 */
	public String getmComprobanteDescuento() {
		return mComprobanteDescuento;
	}
	
	/**
	 * Asignamos el comprobante del descuento
	 * @param pmComprobanteDescuento el parámetro que asignaremos al comprobante
	 */
	public void setmComprobanteDescuento(String pmComprobanteDescuento) {
		mComprobanteDescuento=pmComprobanteDescuento;
	}

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are flagged for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
