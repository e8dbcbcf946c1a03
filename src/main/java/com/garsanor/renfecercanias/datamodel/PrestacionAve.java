/*
 * Holds one service entry for a train: a service code, the train code, a description and a short
 * text, all strings. It only stores and returns them.
 */
package com.garsanor.renfecercanias.datamodel;

public class PrestacionAve {

    private String mCodPrestacion;
    /**
     * A field of the same name exists in PrecioAve and RecorridoAve in this package. Nothing here
     * links those objects, so any matching by train code happens elsewhere.
     */
    private String mCodTren;
    private String mDescPrestacion;
    private String mTxtCortoPrestacion;

    /**
     * Order is service code, train code, description, short text. All are Strings, so swapped
     * arguments still compile.
     */
    public PrestacionAve(String mCodPrestacion, String mCodTren, String mDescPrestacion, String mTxtCortoPrestacion) {
        this.mCodPrestacion = mCodPrestacion;
        this.mCodTren = mCodTren;
        this.mDescPrestacion = mDescPrestacion;
        this.mTxtCortoPrestacion = mTxtCortoPrestacion;
    }

    /**
     * Leaves all four fields null.
     */
    public PrestacionAve() {
    }

    public String getmCodPrestacion() {
        return mCodPrestacion;
    }

    public void setmCodPrestacion(String mCodPrestacion) {
        this.mCodPrestacion = mCodPrestacion;
    }

    public String getmCodTren() {
        return mCodTren;
    }

    public void setmCodTren(String mCodTren) {
        this.mCodTren = mCodTren;
    }

    public String getmDescPrestacion() {
        return mDescPrestacion;
    }

    public void setmDescPrestacion(String mDescPrestacion) {
        this.mDescPrestacion = mDescPrestacion;
    }

    public String getmTxtCortoPrestacion() {
        return mTxtCortoPrestacion;
    }

    public void setmTxtCortoPrestacion(String mTxtCortoPrestacion) {
        this.mTxtCortoPrestacion = mTxtCortoPrestacion;
    }
}
