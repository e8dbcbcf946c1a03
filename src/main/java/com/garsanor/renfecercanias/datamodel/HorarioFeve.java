/*
 * Holds one journey in three stages, stored exactly as given with no parsing or checks between
 * stages. The origin stage has a train id, station id and name, and departure time. The transfer
 * stage has a station id and name, an arrival time, an onward train id and its departure time. The
 * destination stage has a station id and name, an arrival time and the total trip duration.
 */
package com.garsanor.renfecercanias.datamodel;

public class HorarioFeve {

    /**
     * The train boarded at the origin. The transfer stage has its own train id in
     * mIdTrenTransbordo.
     */
    private String mIdTrenOrigen;
    private String mIdEstacionOrigen;
    private String mEstacionOrigen;
    private String mHoraSalidaOrigen;

    /**
     * Nothing requires the transfer fields to be filled. After the no-arg constructor they stay
     * null until set, so readers should check them before use.
     */
    private String mIdEstacionTransbordo;
    private String mEstacionTransbordo;
    private String mHoraLlegadaTransbordo;
    private String mIdTrenTransbordo;
    private String mHoraSalidaTransbordo;

    private String mIdEstacionDestino;
    private String mEstacionDestino;
    /**
     * The getter and setter for this field keep the same capital-L spelling,
     * getmHoraLLegadaDestino, unlike the transfer arrival accessors.
     */
    private String mHoraLLegadaDestino;
    /**
     * Stored as given; it is not computed from the departure and arrival times.
     */
    private String mDuracionViaje;

    /**
     * Leaves every field null so they can be filled through the setters.
     */
    public HorarioFeve() {

    }

    /**
     * The thirteen String parameters follow the field order: origin, then transfer, then
     * destination. A positional mistake still compiles and only shows up as wrong data.
     */
    public HorarioFeve(String mIdTrenOrigen, String mIdEstacionOrigen,
                       String mEstacionOrigen, String mHoraSalidaOrigen, String mIdEstacionTransbordo,
                       String mEstacionTransbordo, String mHoraLlegadaTransbordo, String mIdTrenTransbordo,
                       String mHoraSalidaTransbordo, String mIdEstacionDestino, String mEstacionDestino,
                       String mHoraLLegadaDestino, String mDuracionViaje) {
        super();
        this.mIdTrenOrigen = mIdTrenOrigen;
        this.mIdEstacionOrigen = mIdEstacionOrigen;
        this.mEstacionOrigen = mEstacionOrigen;
        this.mHoraSalidaOrigen = mHoraSalidaOrigen;
        this.mIdEstacionTransbordo = mIdEstacionTransbordo;
        this.mEstacionTransbordo = mEstacionTransbordo;
        this.mHoraLlegadaTransbordo = mHoraLlegadaTransbordo;
        this.mIdTrenTransbordo = mIdTrenTransbordo;
        this.mHoraSalidaTransbordo = mHoraSalidaTransbordo;
        this.mIdEstacionDestino = mIdEstacionDestino;
        this.mEstacionDestino = mEstacionDestino;
        this.mHoraLLegadaDestino = mHoraLLegadaDestino;
        this.mDuracionViaje = mDuracionViaje;
    }

    public String getmIdTrenOrigen() {
        return mIdTrenOrigen;
    }

    public void setmIdTrenOrigen(String mIdTrenOrigen) {
        this.mIdTrenOrigen = mIdTrenOrigen;
    }

    public String getmIdEstacionOrigen() {
        return mIdEstacionOrigen;
    }

    public void setmIdEstacionOrigen(String mIdEstacionOrigen) {
        this.mIdEstacionOrigen = mIdEstacionOrigen;
    }

    public String getmEstacionOrigen() {
        return mEstacionOrigen;
    }

    public void setmEstacionOrigen(String mEstacionOrigen) {
        this.mEstacionOrigen = mEstacionOrigen;
    }

    public String getmHoraSalidaOrigen() {
        return mHoraSalidaOrigen;
    }

    public void setmHoraSalidaOrigen(String mHoraSalidaOrigen) {
        this.mHoraSalidaOrigen = mHoraSalidaOrigen;
    }

    public String getmIdEstacionTransbordo() {
        return mIdEstacionTransbordo;
    }

    public void setmIdEstacionTransbordo(String mIdEstacionTransbordo) {
        this.mIdEstacionTransbordo = mIdEstacionTransbordo;
    }

    public String getmEstacionTransbordo() {
        return mEstacionTransbordo;
    }

    public void setmEstacionTransbordo(String mEstacionTransbordo) {
        this.mEstacionTransbordo = mEstacionTransbordo;
    }

    public String getmHoraLlegadaTransbordo() {
        return mHoraLlegadaTransbordo;
    }

    public void setmHoraLlegadaTransbordo(String mHoraLlegadaTransbordo) {
        this.mHoraLlegadaTransbordo = mHoraLlegadaTransbordo;
    }

    public String getmIdTrenTransbordo() {
        return mIdTrenTransbordo;
    }

    public void setmIdTrenTransbordo(String mIdTrenTransbordo) {
        this.mIdTrenTransbordo = mIdTrenTransbordo;
    }

    public String getmHoraSalidaTransbordo() {
        return mHoraSalidaTransbordo;
    }

    public void setmHoraSalidaTransbordo(String mHoraSalidaTransbordo) {
        this.mHoraSalidaTransbordo = mHoraSalidaTransbordo;
    }

    public String getmIdEstacionDestino() {
        return mIdEstacionDestino;
    }

    public void setmIdEstacionDestino(String mIdEstacionDestino) {
        this.mIdEstacionDestino = mIdEstacionDestino;
    }

    public String getmEstacionDestino() {
        return mEstacionDestino;
    }

    public void setmEstacionDestino(String mEstacionDestino) {
        this.mEstacionDestino = mEstacionDestino;
    }

    public String getmHoraLLegadaDestino() {
        return mHoraLLegadaDestino;
    }

    public void setmHoraLLegadaDestino(String mHoraLLegadaDestino) {
        this.mHoraLLegadaDestino = mHoraLLegadaDestino;
    }

    public String getmDuracionViaje() {
        return mDuracionViaje;
    }

    public void setmDuracionViaje(String mDuracionViaje) {
        this.mDuracionViaje = mDuracionViaje;
    }

}
