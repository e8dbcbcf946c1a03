/*
 * One fare between two stations: origin and destination ids and names, a zone count and its text,
 * an ámbito and four amounts (sencillo, ida y vuelta, bono tren, mensual), plus an error text.
 * Every value is a string, and the class only stores and returns them.
 */
package com.garsanor.renfecercanias.datamodel;

/**
 * @apiNote Clase modelo para tarifas FEVE
 */
public class TarifaSimpleFeve {

    private String mIDOrigen;
    private String mIDDestino;

    private String mOrigen;
    private String mDestino;

    /**
     * The zone count is a string, so numeric use needs parsing first.
     */
    private String mNumZonas;
    private String mLiteralZonas;
    private String mAmbito;

    /**
     * All four amounts are strings with no numeric type. Text order puts "10" before "9", so
     * comparisons need a conversion first.
     */
    private String mSencillo;
    private String mIdaVuelta;
    private String mBonoTren;
    private String mMensual;

    /**
     * Stored beside the fare fields with nothing tying them together, so an instance may carry
     * both an error text and amounts.
     */
    private String mError;

    /**
     * Leaves all twelve fields null.
     */
    public TarifaSimpleFeve() {
    }

    /**
     * Order is origin id, destination id, origin, destination, zones, zone text, ámbito, sencillo,
     * ida y vuelta, bono tren, mensual, error. All twelve are Strings, so swapped arguments
     * compile silently.
     */
    public TarifaSimpleFeve(String mIDOrigen, String mIDDestino, String mOrigen, String mDestino, String mNumZonas, String mLiteralZonas, String mAmbito, String mSencillo, String mIdaVuelta, String mBonoTren, String mMensual, String mError) {
        this.mIDOrigen = mIDOrigen;
        this.mIDDestino = mIDDestino;
        this.mOrigen = mOrigen;
        this.mDestino = mDestino;
        this.mNumZonas = mNumZonas;
        this.mLiteralZonas = mLiteralZonas;
        this.mAmbito = mAmbito;
        this.mSencillo = mSencillo;
        this.mIdaVuelta = mIdaVuelta;
        this.mBonoTren = mBonoTren;
        this.mMensual = mMensual;
        this.mError = mError;
    }

    public String getmIDOrigen() {
        return mIDOrigen;
    }

    public void setmIDOrigen(String mIDOrigen) {
        this.mIDOrigen = mIDOrigen;
    }

    public String getmIDDestino() {
        return mIDDestino;
    }

    public void setmIDDestino(String mIDDestino) {
        this.mIDDestino = mIDDestino;
    }

    public String getmOrigen() {
        return mOrigen;
    }

    public void setmOrigen(String mOrigen) {
        this.mOrigen = mOrigen;
    }

    public String getmDestino() {
        return mDestino;
    }

    public void setmDestino(String mDestino) {
        this.mDestino = mDestino;
    }

    public String getmNumZonas() {
        return mNumZonas;
    }

    public void setmNumZonas(String mNumZonas) {
        this.mNumZonas = mNumZonas;
    }

    public String getmLiteralZonas() {
        return mLiteralZonas;
    }

    public void setmLiteralZonas(String mLiteralZonas) {
        this.mLiteralZonas = mLiteralZonas;
    }

    public String getmAmbito() {
        return mAmbito;
    }

    public void setmAmbito(String mAmbito) {
        this.mAmbito = mAmbito;
    }

    public String getmSencillo() {
        return mSencillo;
    }

    public void setmSencillo(String mSencillo) {
        this.mSencillo = mSencillo;
    }

    public String getmIdaVuelta() {
        return mIdaVuelta;
    }

    public void setmIdaVuelta(String mIdaVuelta) {
        this.mIdaVuelta = mIdaVuelta;
    }

    public String getmBonoTren() {
        return mBonoTren;
    }

    public void setmBonoTren(String mBonoTren) {
        this.mBonoTren = mBonoTren;
    }

    public String getmMensual() {
        return mMensual;
    }

    public void setmMensual(String mMensual) {
        this.mMensual = mMensual;
    }

    public String getmError() {
        return mError;
    }

    public void setmError(String mError) {
        this.mError = mError;
    }
}
