/*
 * One stop on a train's route. It holds station code, group code, train code, arrival and
 * departure times, km from origin and short and full station names, all strings. Two Boolean flags
 * for transfer and for more hidden stations are never set by a constructor. They are filled only
 * through their setters.
 */
package com.garsanor.renfecercanias.datamodel;

public class RecorridoAve {

    private String mCodEstacion;
    private String mCodGrupo;
    private String mCodTren;
    private String mHoraLlegada;
    private String mHoraSalida;
    /**
     * Kilometres are stored as a string, so a gap between two stops needs both values parsed. As
     * text, "12" sorts before "9".
     */
    private String mKmsOrigen;
    private String mTextCortoEstacion;
    private String mTextEstacion;
    /**
     * Boxed Boolean that neither constructor assigns, so it starts null. Using it directly in an
     * if unboxes it and throws NullPointerException until setIsTransbordo is called.
     */
    private Boolean isTransbordo;
    /**
     * Like isTransbordo, it starts null and is set only by its setter.
     */
    private Boolean isMasEstacionesOcultas;

    public RecorridoAve() {
    }

    /**
     * Takes eight strings in field order and leaves both Boolean flags null.
     */
    public RecorridoAve(String mCodEstacion, String mCodGrupo, String mCodTren, String mHoraLlegada, String mHoraSalida, String mKmsOrigen, String mTextCortoEstacion, String mTextEstacion) {
        this.mCodEstacion = mCodEstacion;
        this.mCodGrupo = mCodGrupo;
        this.mCodTren = mCodTren;
        this.mHoraLlegada = mHoraLlegada;
        this.mHoraSalida = mHoraSalida;
        this.mKmsOrigen = mKmsOrigen;
        this.mTextCortoEstacion = mTextCortoEstacion;
        this.mTextEstacion = mTextEstacion;
    }

    /**
     * Returns null unless the setter was called. Boolean.TRUE.equals(getIsTransbordo()) treats
     * that null as false without unboxing.
     */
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

    public String getmCodGrupo() {
        return mCodGrupo;
    }

    public void setmCodGrupo(String mCodGrupo) {
        this.mCodGrupo = mCodGrupo;
    }

    public String getmCodTren() {
        return mCodTren;
    }

    public void setmCodTren(String mCodTren) {
        this.mCodTren = mCodTren;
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

    public String getmKmsOrigen() {
        return mKmsOrigen;
    }

    public void setmKmsOrigen(String mKmsOrigen) {
        this.mKmsOrigen = mKmsOrigen;
    }

    public String getmTextCortoEstacion() {
        return mTextCortoEstacion;
    }

    public void setmTextCortoEstacion(String mTextCortoEstacion) {
        this.mTextCortoEstacion = mTextCortoEstacion;
    }

    public String getmTextEstacion() {
        return mTextEstacion;
    }

    public void setmTextEstacion(String mTextEstacion) {
        this.mTextEstacion = mTextEstacion;
    }

    /**
     * Also null until set; the same Boolean.TRUE.equals check avoids unboxing.
     */
    public Boolean getIsMasEstacionesOcultas() {
        return isMasEstacionesOcultas;
    }

    public void setIsMasEstacionesOcultas(Boolean isMasEstacionesOcultas) {
        this.isMasEstacionesOcultas = isMasEstacionesOcultas;
    }
}
