/*
 * Pairs a province id string with its name string; it is a plain holder.
 */
package com.garsanor.renfecercanias.datamodel;

public class Provincia {

    private String mIdProvincia;
    private String mNombre;

    /**
     * Both fields stay null until set.
     */
    public Provincia() {
    }

    public Provincia(String mIdProvincia, String mNombre) {
        this.mIdProvincia = mIdProvincia;
        this.mNombre = mNombre;
    }

    public String getmIdProvincia() {
        return mIdProvincia;
    }

    public void setmIdProvincia(String mIdProvincia) {
        this.mIdProvincia = mIdProvincia;
    }

    public String getmNombre() {
        return mNombre;
    }

    public void setmNombre(String mNombre) {
        this.mNombre = mNombre;
    }
}
