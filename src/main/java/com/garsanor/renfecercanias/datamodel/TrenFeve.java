/*
 * Holds one train record as fifteen String fields. It is filled either through the
 * fifteen-argument constructor or through the empty constructor followed by the setters, and read
 * back through the matching getters. Nothing is parsed, converted or checked: times, dates and
 * identifiers are kept exactly as the text given.
 */
package com.garsanor.renfecercanias.datamodel;

public class TrenFeve {

    /**
     * Every field is a String with no default value, so any field never set stays null, and its
     * getter hands that null back unchanged.
     */
    private String mIDTren;
    private String mNombre;
    /**
     * Salida and llegada each have three fields: an hour, a station identifier and a station name.
     * Nothing here checks that an identifier and its name belong together.
     */
    private String mHoraSalida;
    private String mIDEstacionSalida;
    private String mNombreEstacionSalida;
    private String mHoraLlegada;
    private String mIDEstacionLlegada;
    private String mNombreEstacionLlegada;
    /**
     * The periodicity and the four circula and no circula bounds are stored as given; no method
     * here works out whether the train runs on a given day.
     */
    private String mPeriodicidad;
    private String mCirculaDesde;
    private String mCirculaHasta;
    private String mNoCirculaDesde;
    private String mNoCirculaHasta;
    /**
     * No comparison keeps mComienzoValidez before mFinValidez.
     */
    private String mComienzoValidez;
    private String mFinValidez;

    /**
     * Leaves every field null, so the setters must fill whatever readers need.
     */
    public TrenFeve() {

    }

    /**
     * All fifteen parameters are Strings, so a swapped pair still compiles. The order follows the
     * field declarations, salida group before llegada group.
     */
    public TrenFeve(String mIDTren, String mNombre, String mHoraSalida, String mIDEstacionSalida,
                    String mNombreEstacionSalida, String mHoraLlegada, String mIDEstacionLlegada,
                    String mNombreEstacionLlegada, String mPeriodicidad, String mCirculaDesde,
                    String mCirculaHasta, String mNoCirculaDesde, String mNoCirculaHasta,
                    String mComienzoValidez, String mFinValidez) {
        this.mIDTren = mIDTren;
        this.mNombre = mNombre;
        this.mHoraSalida = mHoraSalida;
        this.mIDEstacionSalida = mIDEstacionSalida;
        this.mNombreEstacionSalida = mNombreEstacionSalida;
        this.mHoraLlegada = mHoraLlegada;
        this.mIDEstacionLlegada = mIDEstacionLlegada;
        this.mNombreEstacionLlegada = mNombreEstacionLlegada;
        this.mPeriodicidad = mPeriodicidad;
        this.mCirculaDesde = mCirculaDesde;
        this.mCirculaHasta = mCirculaHasta;
        this.mNoCirculaDesde = mNoCirculaDesde;
        this.mNoCirculaHasta = mNoCirculaHasta;
        this.mComienzoValidez = mComienzoValidez;
        this.mFinValidez = mFinValidez;
    }

    public String getmIDTren() {
        return mIDTren;
    }

    /**
     * Each setter overwrites the field outright, null included, with no check.
     */
    public void setmIDTren(String mIDTren) {
        this.mIDTren = mIDTren;
    }

    public String getmNombre() {
        return mNombre;
    }

    public void setmNombre(String mNombre) {
        this.mNombre = mNombre;
    }

    public String getmHoraSalida() {
        return mHoraSalida;
    }

    public void setmHoraSalida(String mHoraSalida) {
        this.mHoraSalida = mHoraSalida;
    }

    public String getmIDEstacionSalida() {
        return mIDEstacionSalida;
    }

    public void setmIDEstacionSalida(String mIDEstacionSalida) {
        this.mIDEstacionSalida = mIDEstacionSalida;
    }

    public String getmNombreEstacionSalida() {
        return mNombreEstacionSalida;
    }

    public void setmNombreEstacionSalida(String mNombreEstacionSalida) {
        this.mNombreEstacionSalida = mNombreEstacionSalida;
    }

    public String getmHoraLlegada() {
        return mHoraLlegada;
    }

    public void setmHoraLlegada(String mHoraLlegada) {
        this.mHoraLlegada = mHoraLlegada;
    }

    public String getmIDEstacionLlegada() {
        return mIDEstacionLlegada;
    }

    public void setmIDEstacionLlegada(String mIDEstacionLlegada) {
        this.mIDEstacionLlegada = mIDEstacionLlegada;
    }

    public String getmNombreEstacionLlegada() {
        return mNombreEstacionLlegada;
    }

    public void setmNombreEstacionLlegada(String mNombreEstacionLlegada) {
        this.mNombreEstacionLlegada = mNombreEstacionLlegada;
    }

    public String getmPeriodicidad() {
        return mPeriodicidad;
    }

    public void setmPeriodicidad(String mPeriodicidad) {
        this.mPeriodicidad = mPeriodicidad;
    }

    public String getmCirculaDesde() {
        return mCirculaDesde;
    }

    public void setmCirculaDesde(String mCirculaDesde) {
        this.mCirculaDesde = mCirculaDesde;
    }

    public String getmCirculaHasta() {
        return mCirculaHasta;
    }

    public void setmCirculaHasta(String mCirculaHasta) {
        this.mCirculaHasta = mCirculaHasta;
    }

    public String getmNoCirculaDesde() {
        return mNoCirculaDesde;
    }

    public void setmNoCirculaDesde(String mNoCirculaDesde) {
        this.mNoCirculaDesde = mNoCirculaDesde;
    }

    public String getmNoCirculaHasta() {
        return mNoCirculaHasta;
    }

    public void setmNoCirculaHasta(String mNoCirculaHasta) {
        this.mNoCirculaHasta = mNoCirculaHasta;
    }

    public String getmComienzoValidez() {
        return mComienzoValidez;
    }

    public void setmComienzoValidez(String mComienzoValidez) {
        this.mComienzoValidez = mComienzoValidez;
    }

    public String getmFinValidez() {
        return mFinValidez;
    }

    /**
     * The class does not override equals, so two records holding the same values compare unequal
     * unless they are the same object.
     */
    public void setmFinValidez(String mFinValidez) {
        this.mFinValidez = mFinValidez;
    }
}
