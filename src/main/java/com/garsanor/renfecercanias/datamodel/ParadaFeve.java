/*
 * Models one stop: station id, name, arrival time, departure time, stop duration and stop type,
 * all kept as strings. A boolean transfer flag sits beside them. Nothing here parses or checks the
 * strings, and the flag is set only through its setter.
 */
package com.garsanor.renfecercanias.datamodel;

/**
 * @apiNote Clase modelo para las paradas FEVE
 */
public class ParadaFeve {

    /**
     * Neither constructor takes this flag as an argument. It is false after both: set explicitly
     * in the no-arg one and left at the Java default in the six-argument one.
     */
    private boolean mEsTransbordo;
    private String mIDEstacion;
    private String mNombre;
    /**
     * Arrival, departure and duration are held as raw strings with no format enforced. Any time
     * comparison or arithmetic must parse them first.
     */
    private String mHoraLlegada;
    private String mHoraSalida;
    private String mDuracionParada;
    private String mTipoParada;

    /**
     * Argument order is id, name, arrival, departure, duration, type. All six are Strings, so
     * swapping any two of them still compiles.
     */
    public ParadaFeve(String mIDEstacion, String mNombre, String mHoraLlegada, String mHoraSalida, String mDuracionParada, String mTipoParada) {
        this.mIDEstacion = mIDEstacion;
        this.mNombre = mNombre;
        this.mHoraLlegada = mHoraLlegada;
        this.mHoraSalida = mHoraSalida;
        this.mDuracionParada = mDuracionParada;
        this.mTipoParada = mTipoParada;
    }

    /**
     * Every string field stays null here.
     */
    public ParadaFeve() {
        mEsTransbordo = false;
    }

    /**
     * Follows the boolean "is" getter form on the m-prefixed field name.
     */
    public boolean ismEsTransbordo() {
        return mEsTransbordo;
    }

    public void setmEsTransbordo(boolean mEsTransbordo) {
        this.mEsTransbordo = mEsTransbordo;
    }

    public String getmIDEstacion() {
        return mIDEstacion;
    }

    public void setmIDEstacion(String mIDEstacion) {
        this.mIDEstacion = mIDEstacion;
    }

    public String getmNombre() {
        return mNombre;
    }

    public void setmNombre(String mNombre) {
        this.mNombre = mNombre;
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

    public String getmDuracionParada() {
        return mDuracionParada;
    }

    public void setmDuracionParada(String mDuracionParada) {
        this.mDuracionParada = mDuracionParada;
    }

    public String getmTipoParada() {
        return mTipoParada;
    }

    public void setmTipoParada(String mTipoParada) {
        this.mTipoParada = mTipoParada;
    }
}
