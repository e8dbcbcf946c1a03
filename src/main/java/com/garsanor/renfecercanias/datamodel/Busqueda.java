/*
 * Holds a trip search: an origin and destination pair for each of four networks, a date as both a
 * Date and text, an integer network selector and an all-day flag. The otroSentido methods reverse
 * one network's pair by replacing both fields with freshly built copies. Only the no-argument
 * constructor guarantees that all eight station fields are non-null. The copy constructor shares
 * station objects with its source rather than cloning them.
 */
package com.garsanor.renfecercanias.datamodel;

import java.util.Date;

public class Busqueda {
    //Cercanías
    private Estacion estacionOrigen;
    private Estacion estacionDestino;
    //FEVE
    private EstacionFeve estacionOrigenFeve;
    private EstacionFeve estacionDestinoFeve;
    //AVE
    private EstacionAve estacionOrigenAve;
    private EstacionAve estacionDestinoAve;
    //MD/LD
    private EstacionAve estacionOrigenMDLD;
    /**
     * The MD/LD pair reuses the EstacionAve type.
     */
    private EstacionAve estacionDestinoMDLD;

    /**
     * Nothing keeps fechaDate and txtFecha in step. Each is set on its own.
     */
    private Date fechaDate;
    private String txtFecha;
    /**
     * An int field, so it reads 0 unless the copy constructor or setRed assigns it.
     */
    private int red;
    private boolean todoElDia;

    /**
     * Every station field starts as an empty instance, so the getters and the otroSentido methods
     * receive objects rather than null. The date starts null and its text starts empty.
     */
    public Busqueda() {
        this.estacionOrigen = new Estacion();
        this.estacionDestino = new Estacion();
        this.estacionOrigenFeve = new EstacionFeve();
        this.estacionDestinoFeve = new EstacionFeve();
        this.estacionOrigenAve = new EstacionAve();
        this.estacionDestinoAve = new EstacionAve();
        this.estacionOrigenMDLD = new EstacionAve();
        this.estacionDestinoMDLD = new EstacionAve();
        this.fechaDate = null;
        this.txtFecha = "";
        this.todoElDia = false;
    }

    /**
     * Sets only the Cercanías pair and the date. The FEVE, AVE and MD/LD fields stay null and red
     * stays 0.
     */
    public Busqueda(Estacion estacionOrigen, Estacion estacionDestino, Date fechaDate) {
        this.estacionOrigen = estacionOrigen;
        this.estacionDestino = estacionDestino;
        this.fechaDate = fechaDate;
        this.txtFecha = "";
        this.todoElDia = false;
    }

    public Busqueda(Busqueda bq) {
        this.estacionDestino = bq.getEstacionDestino();
        this.estacionOrigen = bq.getEstacionOrigen();
        this.estacionOrigenFeve = bq.getEstacionOrigenFeve();
        this.estacionDestinoFeve = bq.getEstacionDestinoFeve();
        this.estacionOrigenAve = bq.getEstacionOrigenAve();
        this.estacionDestinoAve = bq.getEstacionDestinoAve();
        this.estacionOrigenMDLD = bq.getEstacionOrigenMDLD();
        this.estacionDestinoMDLD = bq.getEstacionDestinoMDLD();
        this.red = bq.getRed();
        this.fechaDate = bq.fechaDate;
        this.txtFecha = bq.txtFecha;
        this.todoElDia = false;
    }

    /**
     * The origin is copied into aux before it is overwritten, and then each field receives a new
     * copy. Objects previously returned by the getters, or shared through the copy constructor,
     * are no longer held by this search.
     */
    public void otroSentido() {
        Estacion aux = new Estacion(this.estacionOrigen);
        this.estacionOrigen = new Estacion(this.estacionDestino);
        this.estacionDestino = new Estacion(aux);
    }

    /**
     * The same swap for the FEVE pair, leaving the other networks untouched.
     */
    public void otroSentidoFeve() {
        EstacionFeve aux = new EstacionFeve(this.estacionOrigenFeve);
        this.estacionOrigenFeve = new EstacionFeve(this.estacionDestinoFeve);
        this.estacionDestinoFeve = new EstacionFeve(aux);
    }

    /**
     * The same swap for the AVE pair.
     */
    public void otroSentidoAve() {
        EstacionAve aux = new EstacionAve(this.estacionOrigenAve);
        this.estacionOrigenAve = new EstacionAve(this.estacionDestinoAve);
        this.estacionDestinoAve = new EstacionAve(aux);
    }

    /**
     * The same swap for the MD/LD pair, using EstacionAve copies.
     */
    public void otroSentidoMDLD() {
        EstacionAve aux = new EstacionAve(this.estacionOrigenMDLD);
        this.estacionOrigenMDLD = new EstacionAve(this.estacionDestinoMDLD);
        this.estacionDestinoMDLD = new EstacionAve(aux);
    }

    public EstacionFeve getEstacionOrigenFeve() {
        return estacionOrigenFeve;
    }

    public void setEstacionOrigenFeve(EstacionFeve estacionOrigenFeve) {
        this.estacionOrigenFeve = estacionOrigenFeve;
    }

    public EstacionFeve getEstacionDestinoFeve() {
        return estacionDestinoFeve;
    }

    public void setEstacionDestinoFeve(EstacionFeve estacionDestinoFeve) {
        this.estacionDestinoFeve = estacionDestinoFeve;
    }

    public EstacionAve getEstacionOrigenMDLD() {
        return estacionOrigenMDLD;
    }

    public void setEstacionOrigenMDLD(EstacionAve estacionOrigenMDLD) {
        this.estacionOrigenMDLD = estacionOrigenMDLD;
    }

    public EstacionAve getEstacionDestinoMDLD() {
        return estacionDestinoMDLD;
    }

    public void setEstacionDestinoMDLD(EstacionAve estacionDestinoMDLD) {
        this.estacionDestinoMDLD = estacionDestinoMDLD;
    }

    public EstacionAve getEstacionOrigenAve() {
        return estacionOrigenAve;
    }

    public void setEstacionOrigenAve(EstacionAve estacionOrigenAve) {
        this.estacionOrigenAve = estacionOrigenAve;
    }

    public EstacionAve getEstacionDestinoAve() {
        return estacionDestinoAve;
    }

    public void setEstacionDestinoAve(EstacionAve estacionDestinoAve) {
        this.estacionDestinoAve = estacionDestinoAve;
    }

    public Estacion getEstacionOrigen() {
        return estacionOrigen;
    }

    public void setEstacionOrigen(Estacion estacionOrigen) {
        this.estacionOrigen = estacionOrigen;
    }

    public Estacion getEstacionDestino() {
        return estacionDestino;
    }

    public void setEstacionDestino(Estacion estacionDestino) {
        this.estacionDestino = estacionDestino;
    }

    public String getTxtFecha() {
        return txtFecha;
    }

    public void setTxtFecha(String txtFecha) {
        this.txtFecha = txtFecha;
    }

    public Date getFechaDate() {
        return fechaDate;
    }

    public void setFechaDate(Date fechaDate) {
        this.fechaDate = fechaDate;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public boolean isTodoElDia() {
        return todoElDia;
    }

    public void setTodoElDia(boolean todoElDia) {
        this.todoElDia = todoElDia;
    }
}
