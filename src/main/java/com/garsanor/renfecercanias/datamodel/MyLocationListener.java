/*
 * Receives Android location updates and stores each fix in the shared static Datos.loc. It then
 * picks the closest entry from the coordinate arrays in Datos and writes that entry's code and
 * name into Datos.codCiudad and Datos.nomCiudad. The three provider and status callbacks do
 * nothing.
 */
package com.garsanor.renfecercanias.datamodel;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

public class MyLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location loc) {
        // Must be assigned before updateLocalization runs, because that method reads Datos.loc
        // rather than the parameter.
        Datos.loc = loc;
        Log.d("GEO", "MyLocationListener - My current location is: " + "Latitud = " + Datos.loc.getLatitude() + " Longitud = " + Datos.loc.getLongitude());
        updateLocalization();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    // Selecciona el núcleo más cercano a la ubicación actual
    private void updateLocalization() {

        // An entry is picked only if its distance is below this starting value. If no entry beats
        // it, item stays 0 and the first entry is used.
        double min_distancia = 1000;
        double newDistancia;
        int item = 0;

        // Scans indexes 0 to 11, so every Datos array read here needs at least 12 entries. For
        // example, distances 5, 3, 3 and 8 give item 1, since the strict < keeps the earlier of
        // two ties.
        for (int x = 0; x < 12; x++) {
            newDistancia = Utils.distance(Datos.loc, Datos.LATITUD_NUCLEOS[x], Datos.LONGITUD_NUCLEOS[x]);

            if (newDistancia < min_distancia) {
                min_distancia = newDistancia;
                item = x;
            }
        }
        // Code and name come from the same index, which keeps the pair consistent.
        Datos.codCiudad = Datos.COD_NUCLEOS[item];
        Datos.nomCiudad = Datos.NOMBRE_NUCLEOS[item];
    }



}
