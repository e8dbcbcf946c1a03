/*
 * One price row made of class code and class text, train code, origin, destination, travel date,
 * fare code, fare name and price. All nine are strings, and the class only stores and returns
 * them.
 */
package com.garsanor.renfecercanias.datamodel;

/**
 * <p>
 *     Clase modelo para los precios del AVE.
 * </p>
 */
public class PrecioAve {

    private String mCodClase;
    private String mCodTren;
    private String mDestino;
    private String mFechaViaje;
    private String mCodTarifa;
    private String mOrigen;
    /**
     * The price is a string with no parsing. Sorting on it uses text order, where "10" comes
     * before "9", so numeric work needs a conversion first.
     */
    private String mPrecio;
    private String mTextoClase;
    private String mNombreTarifa;

    /**
     * Order is class code, train, destination, date, fare code, origin, price, class text, fare
     * name. Destination comes before origin here, and since every argument is a String, swapping
     * them compiles silently.
     */
    public PrecioAve(String mCodClase, String mCodTren, String mDestino, String mFechaViaje, String mCodTarifa, String mOrigen, String mPrecio, String mTextoClase, String mNombreTarifa) {
        this.mCodClase = mCodClase;
        this.mCodTren = mCodTren;
        this.mDestino = mDestino;
        this.mFechaViaje = mFechaViaje;
        this.mCodTarifa = mCodTarifa;
        this.mOrigen = mOrigen;
        this.mPrecio = mPrecio;
        this.mTextoClase = mTextoClase;
        this.mNombreTarifa = mNombreTarifa;
    }

    /**
     * Leaves all nine fields null.
     */
    public PrecioAve() {
    }

    public String getmCodClase() {
        return mCodClase;
    }

    public void setmCodClase(String mCodClase) {
        this.mCodClase = mCodClase;
    }

    public String getmCodTren() {
        return mCodTren;
    }

    public void setmCodTren(String mCodTren) {
        this.mCodTren = mCodTren;
    }

    public String getmDestino() {
        return mDestino;
    }

    public void setmDestino(String mDestino) {
        this.mDestino = mDestino;
    }

    public String getmFechaViaje() {
        return mFechaViaje;
    }

    public void setmFechaViaje(String mFechaViaje) {
        this.mFechaViaje = mFechaViaje;
    }

    public String getmCodTarifa() {
        return mCodTarifa;
    }

    public void setmCodTarifa(String mCodTarifa) {
        this.mCodTarifa = mCodTarifa;
    }

    public String getmOrigen() {
        return mOrigen;
    }

    public void setmOrigen(String mOrigen) {
        this.mOrigen = mOrigen;
    }

    public String getmPrecio() {
        return mPrecio;
    }

    public void setmPrecio(String mPrecio) {
        this.mPrecio = mPrecio;
    }

    public String getmTextoClase() {
        return mTextoClase;
    }

    public void setmTextoClase(String mTextoClase) {
        this.mTextoClase = mTextoClase;
    }

    public String getmNombreTarifa() {
        return mNombreTarifa;
    }

    /**
     * The parameter has no m prefix, so plain assignment reaches the field without this.
     */
    public void setmNombreTarifa(String nombreTarifa) {
        mNombreTarifa = nombreTarifa;
    }
}
