package com.garsanor.renfecercanias.datamodel;

import java.util.ArrayList;

/**
 * Entidad que representa el listado de coordenadas de recorrido del tren virtual
 */

public class ListaRecorridoTrenVirtualAve {

    /**
     * Route points of the train, kept by reference. Null after the no-arg constructor.
     */
    private ArrayList<RecorridoAve> mListaRecorrido;
    /**
     * Indicador de tren virtual
     *
     * Valores Posibles:
     * true = tren virtual encontrado
     * false = tren virtual no encontrado
     */
    private boolean mEsTrenVirtual;
    private TrenVirtualAve mTrenVirtual;



    public ListaRecorridoTrenVirtualAve() {
    }

    /**
     * The flag and the train are set independently. Nothing here ties mEsTrenVirtual being true to
     * mTrenVirtual being non-null.
     */
    public ListaRecorridoTrenVirtualAve(ArrayList<RecorridoAve> mListaRecorrido,
                                        boolean mEsTrenVirtual, TrenVirtualAve mTrenVirtual) {
        this.mListaRecorrido = mListaRecorrido;
        this.mEsTrenVirtual = mEsTrenVirtual;
        this.mTrenVirtual = mTrenVirtual;
    }

    public ArrayList<RecorridoAve> getmListaRecorrido() {
        return mListaRecorrido;
    }

    public void setmListaRecorrido(ArrayList<RecorridoAve> mListaRecorrido) {
        this.mListaRecorrido = mListaRecorrido;
    }

    public boolean ismEsTrenVirtual() {
        return mEsTrenVirtual;
    }

    public void setmEsTrenVirtual(boolean mEsTrenVirtual) {
        this.mEsTrenVirtual = mEsTrenVirtual;
    }

    public TrenVirtualAve getmTrenVirtual() {
        return mTrenVirtual;
    }

    public void setmTrenVirtual(TrenVirtualAve mTrenVirtual) {
        this.mTrenVirtual = mTrenVirtual;
    }
}
