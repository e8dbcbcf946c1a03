/*
 * Pairs a city name with an integer passed in as idNucleo. The no-argument constructor leaves that
 * integer at 0 and the name null.
 */
package com.garsanor.renfecercanias.datamodel;

//CLASE QUE ENCAPSULA UNA CIUDAD
public class Ciudad {

    private int mNucleo;
    private String mNombre;

    public Ciudad() {}

    public Ciudad(int idNucleo, String pNombre) {
        this.mNucleo = idNucleo;
        this.mNombre = pNombre;
    }

    public int getmNucleo() {
        return mNucleo;
    }

    public void setmNucleo(int mNucleo) {
        this.mNucleo = mNucleo;
    }

    public String getmNombre() {
        return mNombre;
    }

    public void setmNombre(String mNombre) {
        this.mNombre = mNombre;
    }
}
