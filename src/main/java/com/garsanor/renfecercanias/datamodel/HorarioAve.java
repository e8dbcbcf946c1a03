/*
 * Holds one high-speed train timetable entry as thirteen independent String fields. They cover
 * codes for origin, destination, operator, product and train, a train description and group,
 * departure and arrival times, and short and long names for both ends. Nothing is parsed, checked
 * or derived. Each getter returns exactly what the constructor or the matching setter stored,
 * including null for anything never set.
 */
package com.garsanor.renfecercanias.datamodel;

public class HorarioAve {

    /**
     * The code fields and the name fields for the same station are not tied together. Keeping them
     * consistent is up to whoever fills the entry.
     */
    private String mCodDestino;
    private String mCodOperador;
    private String mCodOrigen;
    private String mCodProducto;
    private String mCodTren;
    private String mDescripcionTren;
    private String mGrupoTren;
    /**
     * Times are plain text. No time parsing or comparison happens in this class.
     */
    private String mHoraLlegada;
    private String mHoraSalida;
    private String mNombreCortoDestino;
    private String mNombreCortoOrigen;
    private String mNombreLargoDestino;
    private String mNombreLargoOrigen;

    /**
     * Leaves every field null, so the entry has to be filled through the setters one by one.
     */
    public HorarioAve(){

    }

    /**
     * All thirteen parameters are String, so the compiler cannot catch two arguments passed in the
     * wrong position. Their order is alphabetical by field name, which puts destination before
     * origin and arrival before departure. Call sites must follow that order exactly.
     */
    public HorarioAve(String mCodDestino, String mCodOperador, String mCodOrigen, String mCodProducto,
                      String mCodTren, String mDescripcionTren, String mGrupoTren, String mHoraLlegada,
                      String mHoraSalida, String mNombreCortoDestino, String mNombreCortoOrigen,
                      String mNombreLargoDestino, String mNombreLargoOrigen) {
        this.mCodDestino = mCodDestino;
        this.mCodOperador = mCodOperador;
        this.mCodOrigen = mCodOrigen;
        this.mCodProducto = mCodProducto;
        this.mCodTren = mCodTren;
        this.mDescripcionTren = mDescripcionTren;
        this.mGrupoTren = mGrupoTren;
        this.mHoraLlegada = mHoraLlegada;
        this.mHoraSalida = mHoraSalida;
        this.mNombreCortoDestino = mNombreCortoDestino;
        this.mNombreCortoOrigen = mNombreCortoOrigen;
        this.mNombreLargoDestino = mNombreLargoDestino;
        this.mNombreLargoOrigen = mNombreLargoOrigen;
    }

    public String getmCodDestino() {
        return mCodDestino;
    }

    public void setmCodDestino(String mCodDestino) {
        this.mCodDestino = mCodDestino;
    }

    public String getmCodOperador() {
        return mCodOperador;
    }

    public void setmCodOperador(String mCodOperador) {
        this.mCodOperador = mCodOperador;
    }

    public String getmCodOrigen() {
        return mCodOrigen;
    }

    public void setmCodOrigen(String mCodOrigen) {
        this.mCodOrigen = mCodOrigen;
    }

    public String getmCodProducto() {
        return mCodProducto;
    }

    public void setmCodProducto(String mCodProducto) {
        this.mCodProducto = mCodProducto;
    }

    public String getmCodTren() {
        return mCodTren;
    }

    public void setmCodTren(String mCodTren) {
        this.mCodTren = mCodTren;
    }

    public String getmDescripcionTren() {
        return mDescripcionTren;
    }

    public void setmDescripcionTren(String mDescripcionTren) {
        this.mDescripcionTren = mDescripcionTren;
    }

    public String getmGrupoTren() {
        return mGrupoTren;
    }

    public void setmGrupoTren(String mGrupoTren) {
        this.mGrupoTren = mGrupoTren;
    }

    public String getmHoraLlegada() {
        return mHoraLlegada;
    }

    public void setmHoraLlegada(String mHoraLlegada) {
        this.mHoraLlegada = mHoraLlegada;
    }

    public String getmHoraSalida() {
        return mHoraSalida;
    }

    public void setmHoraSalida(String mHoraSalida) {
        this.mHoraSalida = mHoraSalida;
    }

    public String getmNombreCortoDestino() {
        return mNombreCortoDestino;
    }

    public void setmNombreCortoDestino(String mNombreCortoDestino) {
        this.mNombreCortoDestino = mNombreCortoDestino;
    }

    public String getmNombreCortoOrigen() {
        return mNombreCortoOrigen;
    }

    public void setmNombreCortoOrigen(String mNombreCortoOrigen) {
        this.mNombreCortoOrigen = mNombreCortoOrigen;
    }

    public String getmNombreLargoDestino() {
        return mNombreLargoDestino;
    }

    public void setmNombreLargoDestino(String mNombreLargoDestino) {
        this.mNombreLargoDestino = mNombreLargoDestino;
    }

    public String getmNombreLargoOrigen() {
        return mNombreLargoOrigen;
    }

    public void setmNombreLargoOrigen(String mNombreLargoOrigen) {
        this.mNombreLargoOrigen = mNombreLargoOrigen;
    }
}
