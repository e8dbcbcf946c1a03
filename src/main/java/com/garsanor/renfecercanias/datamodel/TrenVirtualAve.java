package com.garsanor.renfecercanias.datamodel;

/**
 * Clase utilizada para realizar el parseo de la información de un tren, sus codigos, y dato que
 * informa si es virtual el mismo.
 */

public class TrenVirtualAve {
    //El código de estación de enlace
    private String mCodigoEstacionEnlace;
    //El código del tren de enlace
    private String mCodigoTrenEnlace;
    //El código del tren inicial
    private String mCodigoTrenInicial;
    //El código que tendría el tren virtual
    private String mCodigoTrenVirtual;
    //Indica si el tren es virtual
    private boolean mEsTrenVirtual;

    /**
     * Leaves all codes null and the flag false, the boolean default, so a bare instance reads as a
     * non-virtual train.
     */
    public TrenVirtualAve() { }

    /**
     * Nothing ties the flag to mCodigoTrenVirtual. Either may be set without the other, so a
     * virtual code can be present while the flag is false.
     */
    public TrenVirtualAve(String mCodigoEstacionEnlace, String mCodigoTrenEnlace,
                          String mCodigoTrenInicial, String mCodigoTrenVirtual, boolean mEsTrenVirtual) {
        this.mCodigoEstacionEnlace = mCodigoEstacionEnlace;
        this.mCodigoTrenEnlace = mCodigoTrenEnlace;
        this.mCodigoTrenInicial = mCodigoTrenInicial;
        this.mCodigoTrenVirtual = mCodigoTrenVirtual;
        this.mEsTrenVirtual = mEsTrenVirtual;
    }

    public String getmCodigoEstacionEnlace() {
        return mCodigoEstacionEnlace;
    }

    public void setmCodigoEstacionEnlace(String mCodigoEstacionEnlace) {
        this.mCodigoEstacionEnlace = mCodigoEstacionEnlace;
    }

    public String getmCodigoTrenEnlace() {
        return mCodigoTrenEnlace;
    }

    public void setmCodigoTrenEnlace(String mCodigoTrenEnlace) {
        this.mCodigoTrenEnlace = mCodigoTrenEnlace;
    }

    public String getmCodigoTrenInicial() {
        return mCodigoTrenInicial;
    }

    public void setmCodigoTrenInicial(String mCodigoTrenInicial) {
        this.mCodigoTrenInicial = mCodigoTrenInicial;
    }

    public String getmCodigoTrenVirtual() {
        return mCodigoTrenVirtual;
    }

    public void setmCodigoTrenVirtual(String mCodigoTrenVirtual) {
        this.mCodigoTrenVirtual = mCodigoTrenVirtual;
    }

    /**
     * Uses the "is" prefix because the field is a boolean; the "m" comes from the field name.
     */
    public boolean ismEsTrenVirtual() {
        return mEsTrenVirtual;
    }

    public void setmEsTrenVirtual(boolean mEsTrenVirtual) {
        this.mEsTrenVirtual = mEsTrenVirtual;
    }
}
