/*
 * Holds the data read from a card: header strings, a Titulo, an optional Usuario and a list of
 * Validacion entries. Sim builds one with the implicit no-argument constructor, fills it through
 * the setters and hands it out through getmDatosTarjeta. Every field is reached only through its
 * getter and setter pair.
 */
package com.garsanor.renfecercanias.datamodel.renfetu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Clase tarjeta que guarda los datos de una tarjeta.
 */

public class Tarjeta implements Parcelable {

    /**
     * Sim fills mVersion and mNucleo rather than mVersionTarjeta and mNucleoTarjeta, so on a
     * Tarjeta built by Sim these two stay null.
     */
    private String mVersionTarjeta;
    private String mNucleoTarjeta;
    private String mCodigoViajero;
    private Titulo mTitulo;
    private String mNucleo;
    /**
     * mViajero and mNumeroSerie are longs that Sim never sets, so they read 0 on its cards; the
     * traveller code Sim does fill is the String mCodigoViajero.
     */
    private long mViajero;
    private long mNumeroSerie;
    /**
     * Sim passes the language record to Usuario instead, so mIdioma stays null on its cards.
     */
    private String mIdioma;
    private String mVersion;
    /**
     * mActiva and mTarjetaActiva are separate Strings filled from two different records. An absent
     * record arrives as an empty string through Sim's dato helper, not as null.
     */
    private String mActiva;
    private String mFechaInicio;
    private String mFechaCaducidad;
    /**
     * Defaults to false, and Sim never sets it.
     */
    private boolean mTarjetaBloqueada;
    private String mTipoTarjeta;
    /**
     * Kept as a String, not a boolean; Sim never sets it.
     */
    private String mPoseeTituloNucleo;
    /**
     * Null unless mPoseeDatosUsuario is true, since Sim sets both only when the
     * usuario.nombreApellidos record exists.
     */
    private Usuario mUsuario;
    /**
     * Sim always sets this list. It is empty when no validacion.1.fechaHora record exists;
     * otherwise entries follow the indexes from 1 upward and stop at the first missing one.
     */
    private ArrayList<Validacion> mHistoricoValidaciones;
    private String mTarjetaActiva;
    private boolean mPoseeDatosUsuario;

    public String getmVersionTarjeta() {
        return mVersionTarjeta;
    }

    public void setmVersionTarjeta(String mVersionTarjeta) {
        this.mVersionTarjeta = mVersionTarjeta;
    }

    public String getmNucleoTarjeta() {
        return mNucleoTarjeta;
    }

    public void setmNucleoTarjeta(String mNucleoTarjeta) {
        this.mNucleoTarjeta = mNucleoTarjeta;
    }

    public String getmCodigoViajero() {
        return mCodigoViajero;
    }

    public void setmCodigoViajero(String mCodigoViajero) {
        this.mCodigoViajero = mCodigoViajero;
    }

    public Titulo getmTitulo() {
        return mTitulo;
    }

    public void setmTitulo(Titulo mTitulo) {
        this.mTitulo = mTitulo;
    }

    public String getmNucleo() {
        return mNucleo;
    }

    public void setmNucleo(String mNucleo) {
        this.mNucleo = mNucleo;
    }

    public long getmViajero() {
        return mViajero;
    }

    public void setmViajero(long mViajero) {
        this.mViajero = mViajero;
    }

    public long getmNumeroSerie() {
        return mNumeroSerie;
    }

    public void setmNumeroSerie(long mNumeroSerie) {
        this.mNumeroSerie = mNumeroSerie;
    }

    public String getmIdioma() {
        return mIdioma;
    }

    public void setmIdioma(String mIdioma) {
        this.mIdioma = mIdioma;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getmActiva() {
        return mActiva;
    }

    public void setmActiva(String mActiva) {
        this.mActiva = mActiva;
    }

    public String getmFechaInicio() {
        return mFechaInicio;
    }

    public void setmFechaInicio(String mFechaInicio) {
        this.mFechaInicio = mFechaInicio;
    }

    public String getmFechaCaducidad() {
        return mFechaCaducidad;
    }

    public void setmFechaCaducidad(String mFechaCaducidad) {
        this.mFechaCaducidad = mFechaCaducidad;
    }

    public boolean ismTarjetaBloqueada() {
        return mTarjetaBloqueada;
    }

    public void setmTarjetaBloqueada(boolean mTarjetaBloqueada) {
        this.mTarjetaBloqueada = mTarjetaBloqueada;
    }

    public String getmTipoTarjeta() {
        return mTipoTarjeta;
    }

    public void setmTipoTarjeta(String mTipoTarjeta) {
        this.mTipoTarjeta = mTipoTarjeta;
    }

    public String getmPoseeTituloNucleo() {
        return mPoseeTituloNucleo;
    }

    public void setmPoseeTituloNucleo(String mPoseeTituloNucleo) {
        this.mPoseeTituloNucleo = mPoseeTituloNucleo;
    }

    public Usuario getmUsuario() {
        return mUsuario;
    }

    public void setmUsuario(Usuario mUsuario) {
        this.mUsuario = mUsuario;
    }

    public ArrayList<Validacion> getmHistoricoValidaciones() {
        return mHistoricoValidaciones;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show here.
     */
    public void setmHistoricoValidaciones(ArrayList<Validacion> mHistoricoValidaciones) {
        this.mHistoricoValidaciones = mHistoricoValidaciones;
    }

    public String getmTarjetaActiva() {
        return mTarjetaActiva;
    }

    public void setmTarjetaActiva(String mTarjetaActiva) {
        this.mTarjetaActiva = mTarjetaActiva;
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Check this flag before calling getmUsuario, because the Usuario is null when it is false.
     */
    public boolean ismPoseeDatosUsuario() {
        return mPoseeDatosUsuario;
    }

    public void setmPoseeDatosUsuario(boolean mPoseeDatosUsuario) {
        this.mPoseeDatosUsuario = mPoseeDatosUsuario;
    }
}
