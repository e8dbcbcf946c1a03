/*
 * Shows railway stations as markers on a MapView for one of four station kinds, picked from the
 * launching intent's extras, and lets the user open a station's detail screen or make it the
 * origin or destination of the search held by the application object. Each start runs doOnStart,
 * which loads one list, rebuilds the overlays in initMapItems, builds the popup in initContainer
 * and adds one marker per station in list order. That order lets onTap use the overlay's item
 * index directly on the list before anchoring the popup over the station. mTipoEstacion selects
 * the list, popup filler and button branch throughout.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.Transbordo;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.googleMaps.CercaniasItemizedOverlay;
import com.garsanor.renfecercanias.googleMaps.MyMapView;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Comparators;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements EstacionClick so that the itemized overlay, once given this activity in initMapItems,
 * reports marker taps back through onTap with the tapped item's index.
 */
public class GoogleMapsActivity extends BaseMapActivity implements
        CercaniasItemizedOverlay.EstacionClick {
    /**
     * Taken from the map view in initMapItems on every run of doOnStart; the updateMap methods use
     * it to center and zoom on all markers, and showEstacionToast uses it to pan to the tapped
     * station.
     */
    private MapController mapController;

    /**
     * Created again on each initMapItems call; the previous instance is disabled there before the
     * overlay list is cleared. onResume enables it and onPause disables it, so location updates
     * run only while the activity is in the foreground.
     */
    private MyLocationOverlay myLocationOverlay;
    /**
     * Filled in initMapItems, which reads the last known GPS and network fixes from it.
     */
    private LocationManager locManager;
    /**
     * Looked up in initMapItems, so it is null until the first doOnStart. The popup, the Aviso
     * listener and every overlay depend on it being set first.
     */
    private MyMapView mapView;
    /**
     * One overlay holds the markers of whichever list is active; each updateMap method clears it
     * before adding items, so switching kinds never mixes markers.
     */
    private CercaniasItemizedOverlay mapItems;
    /**
     * Its extras drive doOnStart. onNewIntent replaces it, so a rerun reads the new request rather
     * than the one that first started the activity.
     */
    private Intent lastIntent;
    private Garsanor mContext;

    // estaciones de cercanias
    private ArrayList<Estacion> listaEstaciones;
    /**
     * Full cercanías list from the application object; updateListaEstaciones() filters it into
     * listaEstaciones and it is not read anywhere else.
     */
    private ArrayList<Estacion> todasEstaciones;
    /**
     * Itinerary transfer points, read only for an ITINERARIO request on red 0 and matched to
     * stations by code.
     */
    private ArrayList<Transbordo> listaTransbordos;
    /**
     * Parallel to listaEstaciones: entry k is true when station k is a transfer point.
     * updateMapWithCercaniasItems reads it only for ITINERARIO, when it swaps that station's
     * marker for the transfer icon.
     */
    private ArrayList<Boolean> listaTransbordosB;
    /**
     * Set by onTap for kind 0 and read by the popup and its three buttons. The popup only becomes
     * visible after a tap, so by the time a button is pressed this field holds the station shown.
     */
    private Estacion estacionClickada;

    // estaciones de Feve
    private ArrayList<EstacionFeve> mListaEstacionesFeve;
    /**
     * Opened and closed inside updateListaEstacionesFeve; it stays closed between calls.
     */
    private DataBaseFeve mDbFeve;
    private EstacionFeve mEstacionClickadaFeve;

    // estaciones de MDLD
    private ArrayList<EstacionAve> mListaEstacionesMDLD;
    /**
     * MDLD and AVE stations share the EstacionAve type, so one prepareToast overload and the same
     * accessor names serve both lists.
     */
    private EstacionAve mEstacionClickadaMDLD;

    // estaciones de AVE
    private ArrayList<EstacionAve> mListaEstacionesAve;
    private EstacionAve mEstacionClickadaAve;

    // toast
    private RelativeLayout mapBocadillo;
    /**
     * These views are found inside popUp each time initContainer inflates it, so they always refer
     * to the balloon currently in use.
     */
    private RelativeLayout mapBocadilloRelativeNombre;
    private TextView mapBocadilloNombreEstacion;
    private RelativeLayout mapBocadilloDesde;
    private RelativeLayout mapBocadilloHasta;
    /**
     * The balloon view. It is added to the map as a child anchored at a geographic point by
     * showEstacionToast, and removed on the map's Aviso action 2, in onStop and before each
     * re-add.
     */
    private View popUp;

    // ORIGEN/DESTINO
    private int isOrigen = -1;
    /**
     * isOrigen holds three states: -1 when the intent has no "origen" extra, 1 for true and 0 for
     * false. codNucleoFiltro and isRestricted are written by updateListaEstaciones() and read only
     * inside its filtering loop.
     */
    private String codNucleoFiltro;
    private boolean isRestricted;
    /**
     * 0 for cercanías, 1 Feve, 2 MDLD, 3 AVE; the same value is stored as the search's red and in
     * the preferences when an origin or destination is picked.
     */
    private int mTipoEstacion;
    /**
     * One of the Constants.TIPO_MAPA values taken from the "tipoConsulta" extra; besides choosing
     * the list, it decides which popup buttons are hidden, whether a line is drawn, which markers
     * are used and whether the view is fitted to all stations.
     */
    private int tipoConsulta;


    /**
     * Only the layout, the sliding menu and the intent are set up here. All map work runs in
     * doOnStart from onStart, so lists, overlays and popup are rebuilt every time the activity
     * becomes visible again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_google_maps);
        // The application object is cast to Garsanor. It holds the shared station lists and the
        // Busqueda being edited, which the popup buttons read and update.
        mContext = (Garsanor) this.getApplicationContext();

        configureSlidingMenu();
        // recogemos el intent
        lastIntent = getIntent();
    }

    /**
     * Calling doOnStart on every start means a return from the detail or itinerary screens reloads
     * lists that those screens may have changed through the shared Busqueda.
     */
    @Override
    protected void onStart() {
        super.onStart();
        doOnStart();
    }


    /**
     * Step order matters: the lists must be loaded before the markers are built, initMapItems must
     * run before initContainer because the popup is inflated against mapView and the Aviso
     * listener is set on it, and the simulated tap at the end needs markers and popup views in
     * place.
     */
    private void doOnStart() {

        // es origen o destino?
        if (!lastIntent.hasExtra("origen")) {
            isOrigen = -1;
        } else {
            // Example: an extra "origen"=false gives isOrigen 0, which later hides the "desde"
            // button in DSD_HOME mode and makes the Hasta side the only choice.
            isOrigen = lastIntent.getExtras().getBoolean("origen") ? 1 : 0;
        }

        // tipo de consulta
        tipoConsulta = lastIntent.getExtras().getInt("tipoConsulta");

        // tipoConsulta selects which list is loaded. mTipoEstacion starts at 0 here, and cases 0,
        // 2, 3, 4 and itinerary red 0 leave it at that value. Cases 2 and 3 load the same list;
        // only 3 simulates a tap further down.
        mTipoEstacion = 0;
        // A tipoConsulta that matches no case assigns no list and keeps mTipoEstacion at 0, so the
        // cercanías path runs with whatever listaEstaciones held before;
        // updateMapWithCercaniasItems skips the markers when that is still null.
        switch (tipoConsulta) {
            // Estaciones cercanas
            case Constants.TIPO_MAPA.CERCANAS:
                // Stations within the preference radius of the stored location, ordered by
                // DistanciaComparator.
                listaEstaciones = obtenerListaEstacionesCercanas();
                break;
            // todas las estaciones de cercanías
            case Constants.TIPO_MAPA.DSD_HOME:
                // Every cercanías station with coordinates, narrowed to one núcleo when the other
                // end of the search is already chosen.
                mTipoEstacion = 0;
                updateListaEstaciones();
                break;
            // todas las estaciones de feve
            case Constants.TIPO_MAPA.DSD_HOME_FEVE:
                mTipoEstacion = 1;
                updateListaEstacionesFeve();
                break;
            // Todas las estaciones MDLD
            case Constants.TIPO_MAPA.DSD_HOME_MDLD:
                mTipoEstacion = 2;
                updateListaEstacionesMDLD();
                break;
            // Todas las estaciones ave
            case Constants.TIPO_MAPA.DSD_HOME_AVE:
                mTipoEstacion = 3;
                updateListaEstacionesAve();
                break;
            // una estacion de cercanias de una ciudad seleccionada
            case Constants.TIPO_MAPA.NUCLEO:
            case Constants.TIPO_MAPA.ESTACION:
                // Both cases load the whole núcleo given by the int "codNucleo" extra, converted
                // to the string key the application object uses. ESTACION then simulates a tap on
                // the requested station after the markers are added.
                updateListaEstaciones(lastIntent.getExtras().getInt("codNucleo"));

                break;
            // una estacion de feve
            case Constants.TIPO_MAPA.ESTACION_FEVE:
                mTipoEstacion = 1;
                updateListaEstacionesFeve();
                break;
            // una estacion de MDLD
            case Constants.TIPO_MAPA.ESTACION_MDLD:
                mTipoEstacion = 2;
                updateListaEstacionesMDLD();
                break;
            // una estacion de AVE
            case Constants.TIPO_MAPA.ESTACION_AVE:
                mTipoEstacion = 3;
                updateListaEstacionesAve();
                break;
            // Una linea de una red seleccionada y sus estaciones
            case Constants.TIPO_MAPA.LINEA:
                // Copied into a new list so the reverse below reorders only this screen's copy,
                // not the list held by the application object.
                listaEstaciones = new ArrayList<Estacion>(mContext
                        .getListaEstaciones(String.valueOf(lastIntent
                                .getExtras().getInt("codNucleo")), lastIntent
                                .getExtras().getString("codLinea")));

                // invert
                try {
                    // Bundle.getInt returns 0 for a missing key, so only an explicit "sentido" of
                    // 1 reverses. Reversing swaps which end gets the start marker and which the
                    // end marker.
                    if (lastIntent.getExtras().getInt("sentido") == 1)
                        Collections.reverse(listaEstaciones);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Un itinerario de una red seleccionado
            case Constants.TIPO_MAPA.ITINERARIO:
                // 0 selects cercanías with transfer flags, 1 to 3 select the other kinds; any
                // other value loads no list and leaves mTipoEstacion at 0.
                int red = lastIntent.getExtras().getInt("RED");
                // Itinerario de Cercanias
                if (red == 0) {
                    listaEstaciones = mContext.get_listaEstacionesItinerario();
                    listaTransbordos = mContext.get_listaTransbordos();
                    // The int argument only sets capacity; the list starts empty and is filled
                    // with add(k, ...) for k in ascending order, so entry k lines up with station
                    // k.
                    listaTransbordosB = new ArrayList<Boolean>(
                            listaEstaciones.size());
                    if ((listaTransbordos != null)
                            && (listaTransbordos.size() != 0)) {

                        // Example: stations with codes A, B and C and one transfer whose
                        // codigoEnlace is B give flags [false, true, false].
                        for (int k = 0; k < listaEstaciones.size(); k++) {
                            boolean coincide = false;
                            Estacion _estacion = listaEstaciones.get(k);
                            // The !coincide condition stops the scan at the first matching
                            // transfer, so duplicates in listaTransbordos change nothing.
                            for (int i = 0; ((i < listaTransbordos.size()) && (!coincide)); i++) {
                                if (_estacion.get_codigo().equals(
                                        listaTransbordos.get(i)
                                                .get_codigoEnlace()))
                                    coincide = true;
                            }
                            listaTransbordosB.add(k, coincide);
                        }
                    } else {
                        // Inicializar la lista de transbordos
                        for (int k = 0; k < listaEstaciones.size(); k++) {
                            // Filling every slot with false keeps listaTransbordosB the same size
                            // as listaEstaciones, which the marker loop relies on when it reads
                            // flag i for station i.
                            listaTransbordosB.add(k, false);
                        }
                    }
                } else {
                    // Itinerario de Feve
                    if (red == 1) {
                        mTipoEstacion = 1;
                        mListaEstacionesFeve = mContext
                                .get_listaEstacionesItinerarioFeve();

                        // Itinerario de MDLD
                    } else if (red == 2) {
                        mTipoEstacion = 2;
                        mListaEstacionesMDLD = mContext
                                .get_listaEstacionesItinerarioMDLD();

                        // Itinerario de Ave
                    } else if (red == 3) {
                        mTipoEstacion = 3;
                        mListaEstacionesAve = mContext
                                .get_listaEstacionesItinerarioAve();
                    }
                }

                break;
        }

        // ******************************************************************
        // Para el comportamiento del click encima del marcador
        // ******************************************************************

        initMapItems(mTipoEstacion);

        // *****************************************************************
        // INIT TOAST
        // *****************************************************************

        initContainer();

        // ------------------------------------------------------------------------
        // Añadimos estaciones al mapa
        // ------------------------------------------------------------------------
        if (mTipoEstacion == 0)
            updateMapWithCercaniasItems();
        else if (mTipoEstacion == 1)
            updateMapWithFeveItems();
        else if (mTipoEstacion == 2)
            updateMapWithMDLDItems();
        else if (mTipoEstacion == 3)
            updateMapWithAveItems();

        // ------------------------------------------------------------------------
        // Estacion seleccionada en el mapa
        // ------------------------------------------------------------------------
        // Los items estan ordenados, por lo tanto si hacemos lista.get(index)
        // obtendremos el item con index.

        // si la consulta viene desde la lista de las estaciones, tenemos que
        // simular un tap=click
        if (tipoConsulta == Constants.TIPO_MAPA.ESTACION) {
            // The first station whose code matches "codEstacion" ignoring case gives the index.
            // Markers were added in list order, so this index is also the overlay item index; with
            // no match no popup is shown.
            int index = -1;
            String cod = lastIntent.getExtras().getString("codEstacion");

            for (int i = 0; (i < listaEstaciones.size()) && (index == -1); i++) {
                if (listaEstaciones.get(i).get_codigo().equalsIgnoreCase(cod)) {
                    index = i;
                }
            }

            // simulamos el tap
            if (index != -1) {
                onTap(index);
            }
        } else if (tipoConsulta == Constants.TIPO_MAPA.ESTACION_FEVE) {
            // Same search for Feve, matched on getmIdEstacion; the list was loaded from the
            // database just above.
            int index = -1;
            String cod = lastIntent.getExtras().getString("codEstacion");

            for (int i = 0; (i < mListaEstacionesFeve.size())
                    && (index == -1); i++) {
                if (mListaEstacionesFeve.get(i).getmIdEstacion()
                        .equalsIgnoreCase(cod)) {
                    index = i;
                }
            }

            // simulamos el tap
            if (index != -1) {
                onTap(index);
            }
        }else if (tipoConsulta == Constants.TIPO_MAPA.ESTACION_MDLD) {
            // Same search for MDLD, matched on getmCodEstacion.
            int index = -1;
            String cod = lastIntent.getExtras().getString("codEstacion");

            for (int i = 0; (i < mListaEstacionesMDLD.size())
                    && (index == -1); i++) {
                // hemos encontrado la estacion de MDLD
                if (mListaEstacionesMDLD.get(i).getmCodEstacion()
                        .equalsIgnoreCase(cod)) {
                    index = i;
                }
            }

            // simulamos el tap
            if (index != -1) {
                onTap(index);
            }
        }else if (tipoConsulta == Constants.TIPO_MAPA.ESTACION_AVE) {
            // Same search for AVE, matched on getmCodEstacion.
            int index = -1;
            String cod = lastIntent.getExtras().getString("codEstacion");

            for (int i = 0; (i < mListaEstacionesAve.size())
                    && (index == -1); i++) {
                // hemos encontrado la estacion de AVE
                if (mListaEstacionesAve.get(i).getmCodEstacion()
                        .equalsIgnoreCase(cod)) {
                    index = i;
                }
            }

            // simulamos el tap
            if (index != -1) {
                onTap(index);
            }
        }
    }

    // Actualiza la lista de estaciones de una red en funcion
    // del nucleo seleccionado
    private void updateListaEstaciones(int codNucleo) {
        // When the application object has no list for this núcleo, listaEstaciones is left as it
        // was, possibly a list from an earlier run or null.
        if (mContext.getListaEstaciones(String
                .valueOf(codNucleo)) != null) {
            listaEstaciones = new ArrayList<Estacion>(mContext
                    .getListaEstaciones(String.valueOf(codNucleo)));
        }
    }

    // Actualiza la lista de estaciones de la red de cercanias en funcion
    // del modo y del origen/destino
    private void updateListaEstaciones() {
        // Example: choosing the origin (isOrigen 1) while the search's destination has núcleo "10"
        // keeps only stations whose núcleo is "10" ignoring case, so both ends end up in the same
        // núcleo; with no other end chosen every station is kept.
        todasEstaciones = mContext.getListaEstaciones();
        listaEstaciones = new ArrayList<Estacion>();

        // Modo origen y hay estacion destino
        if ((isOrigen == 1)
                && (mContext.getBusqueda().getEstacionDestino() != null)
                && (mContext.getBusqueda().getEstacionDestino()
                .get_codigoNucleo() != null)) {
            // The filter takes the núcleo of the end already chosen, never of the end being
            // picked.
            isRestricted = true;
            codNucleoFiltro = mContext.getBusqueda().getEstacionDestino()
                    .get_codigoNucleo();
        }
        // Modo destino y hay estacion origen
        else if ((isOrigen == 0)
                && (mContext.getBusqueda().getEstacionOrigen() != null)
                && (mContext.getBusqueda().getEstacionOrigen()
                .get_codigoNucleo() != null)) {
            isRestricted = true;
            codNucleoFiltro = mContext.getBusqueda().getEstacionOrigen()
                    .get_codigoNucleo();
        }
        // Todas las estaciones
        else {
            isRestricted = false;
        }
        // filtramos la busqueda
        for (int i = 0; i < todasEstaciones.size(); i++) {
            // Thanks to the short-circuit, a station's núcleo code is read only when filtering is
            // on. Stations without latitude or longitude are dropped because the marker loop
            // multiplies both values.
            if ((!isRestricted)
                    || (todasEstaciones.get(i).get_codigoNucleo()
                    .equalsIgnoreCase(codNucleoFiltro))) {
                // comprobamos que la geopos no sea null
                if ((todasEstaciones.get(i).get_latitud() != null)
                        && (todasEstaciones.get(i).get_longitud() != null))
                    listaEstaciones.add(todasEstaciones.get(i));
            }
        }
    }

    // Actualiza la lista de estaciones de la red de Feve
    private void updateListaEstacionesFeve() {
        // Nos quedamos con las estaciones con geoposicion
        mDbFeve = new DataBaseFeve(mContext);
        // The database stays open only for this one query; it is reopened on the next call.
        mDbFeve.open();

        mListaEstacionesFeve = new ArrayList<EstacionFeve>();
        mListaEstacionesFeve = mDbFeve.getEstacionesConGeoPos();

        mDbFeve.close();
    }

    // Actualiza la lista de estaciones de la red de MDLD
    private void updateListaEstacionesMDLD() {
        // The field ends up referencing the list held by the application object itself, not a
        // copy; any later change made here would be visible through it.
        mListaEstacionesMDLD = new ArrayList<EstacionAve>();
        mListaEstacionesMDLD = mContext.getmListaEstacionesMDLD();
    }

    // Actualiza la lista de estaciones de la red de AVE
    private void updateListaEstacionesAve() {
        // As with MDLD, the field ends up referencing the application object's AVE list directly.
        mListaEstacionesAve = new ArrayList<EstacionAve>();
        mListaEstacionesAve = mContext.getmListaEstacionesAve();
    }

    /**
     * Each station's distance from Datos.loc is computed with Utils.distance and compared to the
     * integer radius stored in the preferences. Example: with radius "5", stations at 3.2 and 7.0
     * give one kept station whose distancia is set to 3.2. The kept stations are then ordered by
     * DistanciaComparator.
     */
    private ArrayList<Estacion> obtenerListaEstacionesCercanas() {

        ArrayList<Estacion> listaEstacionesCercanas = new ArrayList<Estacion>();
        listaEstacionesCercanas.clear();

        if ((mContext.getBusqueda().getEstacionDestino() == null)
                || (mContext.getBusqueda().getEstacionDestino().get_codigoNucleo() == null))
            listaEstaciones = new ArrayList<Estacion>(
                    mContext.getListaEstaciones());

        // Integer.parseInt throws NumberFormatException if the stored radius is not plain integer
        // text.
        int maxDist = Integer.parseInt(MisPreferencias
                .getContentsRatio(mContext));
        // The copy holds the same Estacion objects as the application object's list, so
        // setDistancia below writes onto those shared objects.
        ArrayList<Estacion> _listaEstacionesAux = new ArrayList<Estacion>(
                mContext.getListaEstaciones());

        for (int i = 0; i < _listaEstacionesAux.size(); i++) {
            double distancia = Utils.distance(Datos.loc, _listaEstacionesAux
                    .get(i).get_latitud(), _listaEstacionesAux.get(i)
                    .get_longitud());

            // A station exactly at the radius is excluded, since the test is strictly less than.
            if (distancia < maxDist) {
                _listaEstacionesAux.get(i).setDistancia(distancia);
                listaEstacionesCercanas.add(_listaEstacionesAux.get(i));
            }
        }

        Comparators.DistanciaComparator dc = new Comparators.DistanciaComparator();
        // The returned order becomes the marker order, so after sorting an overlay index still
        // equals a list index.
        Collections.sort(listaEstacionesCercanas, dc);

        return listaEstacionesCercanas;
    }

    /**
     * Sets the action bar title and icon, inflates the balloon, hides buttons that do not fit the
     * current request, then wires the name row, the Desde and Hasta buttons and the map's Aviso
     * callback. Must run after initMapItems has set mapView.
     */
    private void initContainer() {

        ((TextView) findViewById(R.id.barTitle))
                .setText(R.string.actionbar_mapa);
        ((TextView) findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView) findViewById(R.id.imgNavigationBar))
                .setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_mapa_header));

        // The map view is passed only so the inflated root gets layout params for it; attachToRoot
        // is false, so nothing appears until showEstacionToast adds the view.
        popUp = getLayoutInflater().inflate(R.layout.toast_map, mapView, false);

        mapBocadillo = (RelativeLayout) popUp.findViewById(R.id.toast_map);
        mapBocadilloNombreEstacion = (TextView) mapBocadillo
                .findViewById(R.id.estacion_nombre);
        mapBocadilloRelativeNombre = (RelativeLayout) mapBocadillo
                .findViewById(R.id.relativeNombre);
        mapBocadilloDesde = (RelativeLayout) mapBocadillo
                .findViewById(R.id.relativeDesde);
        mapBocadilloHasta = (RelativeLayout) mapBocadillo
                .findViewById(R.id.relativeHasta);
        // suponemos que es Garsanor Pulsada
        if (tipoConsulta == Constants.TIPO_MAPA.DSD_HOME) {
            // In the two home modes only the button for the end being chosen stays; with isOrigen
            // -1 both remain. separador3 is hidden in both home modes whatever isOrigen is, while
            // other request types keep both buttons and the separator.
            if (isOrigen == 1) {
                mapBocadilloHasta.setVisibility(View.GONE);
            } else if (isOrigen == 0) {
                mapBocadilloDesde.setVisibility(View.GONE);
            }
            // quitamos su respectiva linea divisora
            ((ImageView) mapBocadillo.findViewById(R.id.separador3))
                    .setVisibility(View.GONE);
        } else if (tipoConsulta == Constants.TIPO_MAPA.DSD_HOME_FEVE) { // FEVE
            if (isOrigen == 1) {
                mapBocadilloHasta.setVisibility(View.GONE);
            } else if (isOrigen == 0) {
                mapBocadilloDesde.setVisibility(View.GONE);
            }
            // quitamos su respectiva linea divisora
            ((ImageView) mapBocadillo.findViewById(R.id.separador3))
                    .setVisibility(View.GONE);
        }

        // Opens the detail screen for the current kind with the tapped station's name and code.
        // All four intents are built on each click but only the one matching mTipoEstacion is
        // started; for example, kind 2 starts DetalleEstacionMDLDActivity.
        mapBocadilloRelativeNombre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoogleMapsActivity.this,
                        DetalleEstacionActivity.class);
                // Feve
                Intent intentFeve = new Intent(GoogleMapsActivity.this,
                        DetalleEstacionFEVEActivity.class);
                // MDLD
                Intent intentMDLD = new Intent(GoogleMapsActivity.this,
                        DetalleEstacionMDLDActivity.class);
                // Ave
                Intent intentAve = new Intent(GoogleMapsActivity.this,
                        DetalleEstacionAveActivity.class);

                // Garsanor
                if (mTipoEstacion == 0) {
                    // The "origen" extra is forwarded only when this screen received one, so the
                    // detail screen can tell a plain look-up (no extra) from picking an end.
                    if (isOrigen == 1) {
                        intent.putExtra("origen", true);
                    } else if (isOrigen == 0) {
                        intent.putExtra("origen", false);
                    }

                    intent.putExtra("nombreEstacion",
                            estacionClickada.get_descripcion());
                    intent.putExtra("COD_ESTACION",
                            estacionClickada.get_codigo());
                    // Only the cercanías intent carries COD_CIUDAD; Integer.valueOf throws
                    // NumberFormatException if the núcleo code is not numeric text.
                    intent.putExtra("COD_CIUDAD",
                            Integer.valueOf(estacionClickada
                                    .get_codigoNucleo()));
                    // abrimos intent
                    startActivity(intent);
                }
                // Feve
                else if (mTipoEstacion == 1) {
                    if (isOrigen == 1) {
                        intentFeve.putExtra("origen", true);
                    } else if (isOrigen == 0) {
                        intentFeve.putExtra("origen", false);
                    }
                    intentFeve.putExtra("nombreEstacion",
                            mEstacionClickadaFeve.getmNombre());
                    intentFeve.putExtra("COD_ESTACION",
                            mEstacionClickadaFeve.getmIdEstacion());
                    // abrimos intent
                    startActivity(intentFeve);
                }
                // MDLD
                else if (mTipoEstacion == 2) {
                    if (isOrigen == 1) {
                        intentMDLD.putExtra("origen", true);
                    } else if (isOrigen == 0) {
                        intentMDLD.putExtra("origen", false);
                    }
                    intentMDLD.putExtra("nombreEstacion",
                            mEstacionClickadaMDLD.getmDescripcionEstacion());
                    intentMDLD.putExtra("COD_ESTACION",
                            mEstacionClickadaMDLD.getmCodEstacion());
                    // abrimos intent
                    startActivity(intentMDLD);
                }
                // Ave
                else if (mTipoEstacion == 3) {
                    if (isOrigen == 1) {
                        intentAve.putExtra("origen", true);
                    } else if (isOrigen == 0) {
                        intentAve.putExtra("origen", false);
                    }
                    intentAve.putExtra("nombreEstacion",
                            mEstacionClickadaAve.getmDescripcionEstacion());
                    intentAve.putExtra("COD_ESTACION",
                            mEstacionClickadaAve.getmCodEstacion());
                    // abrimos intent
                    startActivity(intentAve);
                }
            }
        });
        // Desde
        mapBocadilloDesde.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the tapped station the origin of the shared search for the current kind,
                // records the kind as red in both the preferences and the search, then opens the
                // itinerary screen with origen=true.
                Intent intent = new Intent(GoogleMapsActivity.this,
                        NewHomeItinerariosActivity.class);

                // garsanor
                if (mTipoEstacion == 0) {
                    intent.putExtra("origen", true);
                    try {
                        // For cercanías the destination must share the origin's núcleo. Example:
                        // destination in núcleo "10" and a tapped station in "20" replace the
                        // destination with an empty Estacion; in "10" it is kept. TextUtils.equals
                        // counts two nulls as equal.
                        if (mContext.getBusqueda().getEstacionDestino() != null) {
                            if (TextUtils.equals(mContext.getBusqueda()
                                    .getEstacionDestino()
                                    .get_codigoNucleo(), estacionClickada
                                    .get_codigoNucleo())) {
                                Log.d("Click ", "codigo nucleos Iguales");
                            } else {
                                Log.d("Click ", "codigo nucleos diferentes");
                                mContext.getBusqueda().setEstacionDestino(
                                        new Estacion());
                            }
                            Log.d("Click button",
                                    "estacion destino nucleo="
                                            + mContext.getBusqueda()
                                            .getEstacionDestino()
                                            .get_codigoNucleo()
                                            + " cod clickada="
                                            + estacionClickada
                                            .get_codigoNucleo());
                        } else {
                            Log.d("estacion Destino", "es NULL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.getBusqueda()
                            .setEstacionOrigen(estacionClickada);

                    // Feve
                } else if (mTipoEstacion == 1) {
                    intent.putExtra("origen", true);
                    mContext.getBusqueda().setEstacionOrigenFeve(
                            mEstacionClickadaFeve);

                    // MDLD
                } else if (mTipoEstacion == 2) {
                    intent.putExtra("origen", true);
                    mContext.getBusqueda().setEstacionOrigenMDLD(
                            mEstacionClickadaMDLD);

                    // Ave
                } else if (mTipoEstacion == 3) {
                    intent.putExtra("origen", true);
                    mContext.getBusqueda().setEstacionOrigenAve(
                            mEstacionClickadaAve);

                }
                // Written for every kind, after the branch, so the itinerary screen and later
                // launches see which network the chosen station belongs to.
                MisPreferencias.setTipoRed(mContext, mTipoEstacion);
                mContext.getBusqueda().setRed(mTipoEstacion);
                // abrimos intent
                startActivity(intent);
            }
        });

        // Hasta
        mapBocadilloHasta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of Desde: the tapped station becomes the destination and the search's
                // origin is cleared when its núcleo differs, then the same red bookkeeping runs
                // before the itinerary screen opens with origen=false.
                Intent intent = new Intent(GoogleMapsActivity.this,
                        NewHomeItinerariosActivity.class);
                intent.putExtra("origen", false);

                // garsanor
                if (mTipoEstacion == 0) {
                    intent.putExtra("origen", false);
                    try {
                        // Example: origin in núcleo "20" and a tapped station in "10" replace the
                        // origin with an empty Estacion; equal núcleos keep it.
                        if (mContext.getBusqueda().getEstacionOrigen() != null) {
                            if (TextUtils.equals(mContext.getBusqueda()
                                    .getEstacionOrigen()
                                    .get_codigoNucleo(), estacionClickada
                                    .get_codigoNucleo())) {
                                Log.d("Click ", "codigo nucleos Iguales");
                            } else {
                                Log.d("Click ", "codigo nucleos diferentes");
                                mContext.getBusqueda().setEstacionOrigen(
                                        new Estacion());
                            }
                            Log.d("Click button",
                                    "estacion destino nucleo="
                                            + mContext.getBusqueda()
                                            .getEstacionDestino()
                                            .get_codigoNucleo()
                                            + " cod clickada="
                                            + estacionClickada
                                            .get_codigoNucleo());
                        } else {
                            Log.d("estacion origen", "es NULL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.getBusqueda()
                            .setEstacionDestino(estacionClickada);

                    // Feve
                } else if (mTipoEstacion == 1) {
                    intent.putExtra("origen", false);
                    mContext.getBusqueda().setEstacionDestinoFeve(
                            mEstacionClickadaFeve);

                    // MDLD
                } else if (mTipoEstacion == 2) {
                    intent.putExtra("origen", false);
                    mContext.getBusqueda().setEstacionDestinoMDLD(
                            mEstacionClickadaMDLD);

                    // Ave
                } else if (mTipoEstacion == 3) {
                    intent.putExtra("origen", false);
                    mContext.getBusqueda().setEstacionDestinoAve(
                            mEstacionClickadaAve);

                }
                MisPreferencias.setTipoRed(mContext, mTipoEstacion);
                mContext.getBusqueda().setRed(mTipoEstacion);
                // abrimos intent
                startActivity(intent);
            }
        });

        // ***********************************************************************
        // quitamos el bocadillo segun la accion recibida desde el mapa
        mapView.setOnAviso(new MyMapView.Aviso() {

            // Only action 2 removes the balloon; every other action code coming from the map is
            // ignored.
            @Override
            public void aviso(int ACTION) {
                switch (ACTION) {
                    case 2: {
                        mapView.removeView(popUp);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Location updates resume before the superclass call and stop in onPause, pairing with the
        // overlay created in initMapItems.
        myLocationOverlay.enableMyLocation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        myLocationOverlay.disableMyLocation();
        super.onPause();
    }

    /**
     * Runs on every doOnStart: binds the map view, clears every overlay from a previous run,
     * prepares the default marker for the kind, creates a new itemized overlay and location
     * overlay and registers this activity for taps.
     */
    private void initMapItems(int tipoEstacion) {
        try {
            // Exceptions from the lookup are printed only; the lines below then use whatever
            // mapView holds.
            mapView = (MyMapView) findViewById(R.id.mMapView);
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.setBuiltInZoomControls(false);
        mapController = mapView.getController();
        // A rerun of doOnStart drops the overlays of the run before.
        if (myLocationOverlay != null)
            myLocationOverlay.disableMyLocation();
        // Without this clear each onStart would stack another location overlay, marker overlay and
        // line overlay on top of the old ones.
        mapView.getOverlays().clear();

        // ------------------------------------------------------------------------
        // Pulsaciones del usuario en la estacion del mapa
        // ------------------------------------------------------------------------

        Drawable drawable = null;
        // Kind 0 uses the ic_cercanias icon and kinds 1 to 3 all use ic_feve as the default. The
        // updateMap methods give every item its own centered marker afterwards.
        if (tipoEstacion == 0) {
            drawable = this.getBaseContext().getResources()
                    .getDrawable(R.drawable.ic_cercanias);
        } else if (tipoEstacion == 1) {
            drawable = this.getBaseContext().getResources()
                    .getDrawable(R.drawable.ic_feve);
        } else if (tipoEstacion == 2) {
            drawable = this.getBaseContext().getResources()
                    .getDrawable(R.drawable.ic_feve);
        } else if (tipoEstacion == 3) {
            drawable = this.getBaseContext().getResources()
                    .getDrawable(R.drawable.ic_feve);
        }

        // Bounds start at the origin with the drawable's own size; item markers set later use
        // centered bounds instead.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        mapItems = new CercaniasItemizedOverlay(drawable, this);

        // ------------------------------------------------------------------------
        // Localizacion del usuario
        // ------------------------------------------------------------------------
        // para visualizar donde estas = puntito azul :-)
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        // Enabled at once so the blue dot shows right away; onResume, which follows onStart,
        // enables it again.
        myLocationOverlay.enableMyLocation();
        mapView.getOverlays().add(myLocationOverlay);

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location l = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location l2 = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if ((tipoEstacion == 0) && (l != null && l2 != null)) {
            long t = l.getTime();
            long t2 = l2.getTime();
        }

        // From here the overlay calls onTap with the index of the tapped item.
        mapItems.setOnTapEstacionListener(this);
    }

    // quitamos el toast del mapa y lo ponemos, relleno, sobre la estacion pulsada
    private void showEstacionToast() {
        // The balloon is removed first because a view that already has a parent cannot be added
        // again; after filling, it is re-added with its bottom centre on the station's point so it
        // sits above the marker. Any kind other than 0, 1 or 2 falls to the AVE branch.
        mapView.removeView(popUp);
        GeoPoint geoPoint;
        if (mTipoEstacion == 0) {
            prepareToast(estacionClickada);
            geoPoint = estacionClickada.getGeoPoint();
        } else if (mTipoEstacion == 1) {
            prepareToast(mEstacionClickadaFeve);
            geoPoint = mEstacionClickadaFeve.getGeoPoint();
        } else if (mTipoEstacion == 2) {
            prepareToast(mEstacionClickadaMDLD);
            geoPoint = mEstacionClickadaMDLD.getGeoPoint();
        } else {
            prepareToast(mEstacionClickadaAve);
            geoPoint = mEstacionClickadaAve.getGeoPoint();
        }
        mapView.addView(popUp, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, geoPoint, MapView.LayoutParams.BOTTOM_CENTER));
        // Pans the map so the tapped station is centered, which also brings the balloon into view.
        mapController.animateTo(geoPoint);
    }

    private void prepareToast(Estacion estacionClickada) {
        // Name, icon row and scroll position are reset before anything is added, so icons from an
        // earlier tap never remain.
        mapBocadilloNombreEstacion.setText(estacionClickada.get_descripcion());

        // quitamos los iconos de las lineas/correspondencias
        ((LinearLayout) mapBocadillo.findViewById(R.id.layoutIconosLineas))
                .removeAllViews();

        // nos aseguramos que el scrollView esta en su posicion original
        ((HorizontalScrollView) mapBocadillo
                .findViewById(R.id.horizontalScrollCorres)).scrollTo(0, 0);

        // A station without a correspondence list shows the name with an empty icon row.
        if ((estacionClickada == null)
                || (estacionClickada.getListaCorrespondenciasLineasCercanias() == null)) {
            return;
        } else {
            Linea linea = new Linea();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One shared params object gives every icon a right margin of 4 dp converted to
            // pixels.
            lp.setMargins(0, 0, (int) Utils.parseDipToPixel(mContext, 4), 0);

            // seteamos todas las lineas de la estacion, si tiene alguna
            for (int i = 0; i < estacionClickada
                    .getListaCorrespondenciasLineasCercanias().size(); i++) {
                linea = estacionClickada.getListaCorrespondenciasLineasCercanias().get(i);
                // Example: a line code "C 1" becomes "c1", which is placed into the
                // icono_linea_par format string to find a drawable by name in this package.
                String codLinea = linea.get_codigo().toLowerCase()
                        .replace(" ", "");
                ImageView imgv = new ImageView(mContext);
                imgv.setLayoutParams(lp);
                imgv.setImageResource(mContext.getResources().getIdentifier(
                        String.format(mContext.getString(R.string.icono_linea_par), codLinea),
                        "drawable", mContext.getPackageName()));
                // get_color() must be hex digits without the leading #; Color.parseColor throws
                // IllegalArgumentException on text it cannot read.
                imgv.setBackgroundColor(Color.parseColor("#" + linea.get_color()));
                ((LinearLayout) mapBocadillo
                        .findViewById(R.id.layoutIconosLineas))
                        .addView(imgv);
            }
            return;
        }
    }

    // Para Feve
    private void prepareToast(EstacionFeve estacionClickadaFeve) {
        // Feve stations have no line icons here: the name is set and the row cleared so icons from
        // a prior cercanías tap do not remain.
        mapBocadilloNombreEstacion.setText(estacionClickadaFeve.getmNombre());

        // quitamos los iconos de las lineas/correspondencias
        ((LinearLayout) mapBocadillo.findViewById(R.id.layoutIconosLineas))
                .removeAllViews();

        // nos aseguramos que el scrollView esta en su posicion original
        ((HorizontalScrollView) mapBocadillo
                .findViewById(R.id.horizontalScrollCorres)).scrollTo(0, 0);

    }

    // Para Ave
    private void prepareToast(EstacionAve estacionClickadaAve) {
        // Serves both MDLD and AVE stations, because both lists hold EstacionAve; only the name is
        // shown.
        mapBocadilloNombreEstacion.setText(estacionClickadaAve
                .getmDescripcionEstacion());

        // quitamos los iconos de las lineas/correspondencias
        ((LinearLayout) mapBocadillo.findViewById(R.id.layoutIconosLineas))
                .removeAllViews();

        // nos aseguramos que el scrollView esta en su posicion original
        ((HorizontalScrollView) mapBocadillo
                .findViewById(R.id.horizontalScrollCorres)).scrollTo(0, 0);
    }

    // Para Cercanias
    private void updateMapWithCercaniasItems() {
        // Builds one marker per station in list order, picks its icon by núcleo and request type,
        // draws the connecting line for LINEA and ITINERARIO, puts the markers on the map and fits
        // the view to all stations unless a single station was requested.
        if (listaEstaciones != null) {
            List<Overlay> mapOverlays = mapView.getOverlays();

            // Starting at the opposite extremes means the first station sets all four bounds.
            int maxLatitude = Integer.MIN_VALUE;
            int minLatitude = Integer.MAX_VALUE;
            int maxLongitude = Integer.MIN_VALUE;
            int minLongitude = Integer.MAX_VALUE;
            mapItems.clear();
            Drawable drawable;
            boolean algunItem = false;
            for (int i = 0; i < listaEstaciones.size(); i++) {

                algunItem = true;

                // Coordinates become integer microdegrees for GeoPoint; example: latitude 40.4168
                // becomes 40416800, and the cast drops any fraction beyond six decimals.
                int itemLatitude = (int) (listaEstaciones.get(i).get_latitud() * 1E6);
                int itemLongitude = (int) (listaEstaciones.get(i)
                        .get_longitud() * 1E6);
                GeoPoint geoPoint = new GeoPoint(itemLatitude, itemLongitude);
                OverlayItem overlayitem = new OverlayItem(geoPoint, listaEstaciones
                        .get(i).get_descripcion(), "");

                // Stations whose núcleo code equals the string "50" use the ic_rodalies icon
                // family; all others use ic_cercanias.
                if (listaEstaciones.get(i).get_codigoNucleo().toLowerCase()
                        .equalsIgnoreCase(String.valueOf(50))) {
                    drawable = this.getBaseContext().getResources()
                            .getDrawable(R.drawable.ic_rodalies);
                    if ((tipoConsulta == Constants.TIPO_MAPA.ITINERARIO) || (tipoConsulta == Constants.TIPO_MAPA.LINEA)) {
                        // On LINEA and ITINERARIO the first station gets the start icon and the
                        // last the end icon. A list of one station gets only the start icon, since
                        // the checks are else-if.
                        if (i == 0) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_rodalies_inico);
                        } else if (i == (listaEstaciones.size() - 1)) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_rodalies_fin);
                        }
                        // In an itinerary the transfer icon overrides start and end; example:
                        // flags [false, true, false] on three stations give start, transfer and
                        // end icons.
                        if ((tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)
                                && (listaTransbordosB.get(i) != false)) {
                            drawable = this
                                    .getBaseContext()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.ic_rodalies_transbordo);
                        }

                    }
                    // Centered bounds put the icon's middle on the station's point; example: a 24
                    // by 24 icon gets bounds -12, -12, 12, 12.
                    drawable.setBounds(-drawable.getIntrinsicWidth() / 2,
                            -drawable.getIntrinsicHeight() / 2,
                            drawable.getIntrinsicWidth() / 2,
                            drawable.getIntrinsicHeight() / 2);

                    overlayitem.setMarker(drawable);
                } else {
                    drawable = this.getBaseContext().getResources()
                            .getDrawable(R.drawable.ic_cercanias);
                    // Same start, end and transfer rules as the branch above, with the
                    // ic_cercanias icons.
                    if ((tipoConsulta == Constants.TIPO_MAPA.ITINERARIO) || (tipoConsulta == Constants.TIPO_MAPA.LINEA)) {
                        if (i == 0) {
                            drawable = this
                                    .getBaseContext()
                                    .getResources()
                                    .getDrawable(R.drawable.ic_cercanias_inico);
                        } else if (i == (listaEstaciones.size() - 1)) {
                            drawable = this
                                    .getBaseContext()
                                    .getResources()
                                    .getDrawable(R.drawable.ic_cercanias_fin);
                        }
                        if ((tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)
                                && (listaTransbordosB.get(i) != false)) {
                            drawable = this
                                    .getBaseContext()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.ic_cercanias_transbordo);
                        }
                    }
                    drawable.setBounds(-drawable.getIntrinsicWidth() / 2,
                            -drawable.getIntrinsicHeight() / 2,
                            drawable.getIntrinsicWidth() / 2,
                            drawable.getIntrinsicHeight() / 2);
                    overlayitem.setMarker(drawable);
                }
                // Items go in list order, so overlay index i is list index i, which onTap relies
                // on.
                mapItems.addOverlay(overlayitem);

                maxLatitude = Math.max(itemLatitude, maxLatitude);
                minLatitude = Math.min(itemLatitude, minLatitude);
                maxLongitude = Math.max(itemLongitude, maxLongitude);
                minLongitude = Math.min(itemLongitude, minLongitude);
            }
            // The line overlay enters the overlay list before the marker overlay, so the markers
            // are drawn over the lines.
            if ((tipoConsulta == Constants.TIPO_MAPA.LINEA) || (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)) {
                // pintamos una linea entre puntos
                mapOverlays.add(new LineaPuntos());
            }
            // Called once, after every item is added and before the overlay joins the map.
            mapItems.forcePopulate();

            // Añadimos los itemsToMap a la capa de Mapas
            mapOverlays.add(mapItems);

            // ESTACION skips fitting because the simulated tap centers on the chosen station.
            // Example: latitudes 40300000 to 40500000 give a span of 200000 plus 20 percent,
            // 240000, centered at 40400000; one station gives a span of zero.
            if (tipoConsulta != Constants.TIPO_MAPA.ESTACION)
                if (algunItem != false) {
                    int latSpanE6 = (int) (Math.abs(maxLatitude - minLatitude) + (Math.abs(maxLatitude
                            - minLatitude) * 0.2f));
                    int lonSpanE6 = (int) (Math.abs(maxLongitude - minLongitude) + (Math
                            .abs(maxLongitude - minLongitude) * 0.2f));
                    mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
                            (maxLongitude + minLongitude) / 2));
                    mapController.zoomToSpan(latSpanE6, lonSpanE6);
                }

        }
    }

    // Para Feve
    private void updateMapWithFeveItems() {
        // Feve markers use ic_estacion_normal except in an itinerary, where the first and last
        // stations get the Feve start and end icons and stations flagged by isTransbordo the Feve
        // transfer icon. Unlike cercanías, start and end win over transfer here.
        if (mListaEstacionesFeve != null) {
            List<Overlay> mapOverlays = mapView.getOverlays();

            int maxLatitude = Integer.MIN_VALUE;
            int minLatitude = Integer.MAX_VALUE;
            int maxLongitude = Integer.MIN_VALUE;
            int minLongitude = Integer.MAX_VALUE;
            mapItems.clear();
            Drawable drawable;
            boolean algunItem = false;
            for (int i = 0; i < mListaEstacionesFeve.size(); i++) {

                algunItem = true;

                int itemLatitude = (int) (mListaEstacionesFeve.get(i)
                        .getmLatitud() * 1E6);
                int itemLongitude = (int) (mListaEstacionesFeve.get(i)
                        .getmLongitud() * 1E6);

                GeoPoint geoPoint = new GeoPoint(itemLatitude, itemLongitude);
                OverlayItem overlayitem = new OverlayItem(geoPoint,
                        mListaEstacionesFeve.get(i).getmNombre(), "");

                drawable = this.getBaseContext().getResources()
                        .getDrawable(R.drawable.ic_estacion_normal);

                if (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO) {
                    if (i == 0) {
                        drawable = this.getBaseContext().getResources()
                                .getDrawable(R.drawable.ic_feve_inicio);
                    } else if (i == (mListaEstacionesFeve.size() - 1)) {
                        drawable = this.getBaseContext().getResources()
                                .getDrawable(R.drawable.ic_feve_fin);
                    } else if (mListaEstacionesFeve.get(i).isTransbordo()) {
                        drawable = this.getBaseContext().getResources()
                                .getDrawable(R.drawable.ic_feve_transbordo);
                    } else {
                        drawable = this.getBaseContext().getResources()
                                .getDrawable(R.drawable.ic_estacion_normal);
                    }
                }
                // Centered on the point, as in the cercanías loop.
                drawable.setBounds(-drawable.getIntrinsicWidth() / 2,
                        -drawable.getIntrinsicHeight() / 2,
                        drawable.getIntrinsicWidth() / 2,
                        drawable.getIntrinsicHeight() / 2);

                overlayitem.setMarker(drawable);

                // List order again equals overlay order for onTap.
                mapItems.addOverlay(overlayitem);

                maxLatitude = Math.max(itemLatitude, maxLatitude);
                minLatitude = Math.min(itemLatitude, minLatitude);
                maxLongitude = Math.max(itemLongitude, maxLongitude);
                minLongitude = Math.min(itemLongitude, minLongitude);
            }

            // LINEA also draws the line, although Feve markers only change for ITINERARIO.
            if ((tipoConsulta == Constants.TIPO_MAPA.LINEA) || (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)) {
                // pintamos una linea entre puntos
                mapOverlays.add(new LineaPuntosFeve());
            }
            mapItems.forcePopulate();

            // Añadimos los itemsToMap a la capa de Mapas
            mapOverlays.add(mapItems);

            // ESTACION_FEVE skips fitting so the simulated tap's pan stays; other requests get the
            // same 20 percent padded fit as cercanías.
            if (tipoConsulta != Constants.TIPO_MAPA.ESTACION_FEVE)
                if (algunItem != false) {
                    int latSpanE6 = (int) (Math.abs(maxLatitude - minLatitude) + (Math.abs(maxLatitude
                            - minLatitude) * 0.2f));
                    int lonSpanE6 = (int) (Math.abs(maxLongitude - minLongitude) + (Math
                            .abs(maxLongitude - minLongitude) * 0.2f));
                    mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
                            (maxLongitude + minLongitude) / 2));
                    mapController.zoomToSpan(latSpanE6, lonSpanE6);
                }

        }
    }

    // Para MDLD
    private void updateMapWithMDLDItems() {
        // Same layout as the Feve version over the MDLD list, with each station handled inside its
        // own try.
        if (mListaEstacionesMDLD != null) {
            List<Overlay> mapOverlays = mapView.getOverlays();

            int maxLatitude = Integer.MIN_VALUE;
            int minLatitude = Integer.MAX_VALUE;
            int maxLongitude = Integer.MIN_VALUE;
            int minLongitude = Integer.MAX_VALUE;
            mapItems.clear();
            Drawable drawable;
            boolean algunItem = false;
            for (int i = 0; i < mListaEstacionesMDLD.size(); i++) {

                algunItem = true;

                // A station whose values throw is printed and left out of the markers and bounds
                // while the loop goes on.
                try {
                    int itemLatitude = (int) (mListaEstacionesMDLD.get(i)
                            .getmLatitud() * 1E6);
                    int itemLongitude = (int) (mListaEstacionesMDLD.get(i)
                            .getmLongitud() * 1E6);

                    GeoPoint geoPoint = new GeoPoint(itemLatitude,
                            itemLongitude);
                    OverlayItem overlayitem = new OverlayItem(geoPoint,
                            mListaEstacionesMDLD.get(i).getmDescripcionEstacion(), "");

                    drawable = this.getBaseContext().getResources()
                            .getDrawable(R.drawable.ic_estacion_normal);

                    // Itineraries get the Feve start and end icons for the first and last stations
                    // and the normal icon between; there is no transfer icon for this kind.
                    if (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO) {
                        if (i == 0) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_feve_inicio);
                        } else if (i == (mListaEstacionesMDLD.size() - 1)) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_feve_fin);
                        } else {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_estacion_normal);
                        }
                    }
                    drawable.setBounds(-drawable.getIntrinsicWidth() / 2,
                            -drawable.getIntrinsicHeight() / 2,
                            drawable.getIntrinsicWidth() / 2,
                            drawable.getIntrinsicHeight() / 2);

                    overlayitem.setMarker(drawable);

                    mapItems.addOverlay(overlayitem);

                    maxLatitude = Math.max(itemLatitude, maxLatitude);
                    minLatitude = Math.min(itemLatitude, minLatitude);
                    maxLongitude = Math.max(itemLongitude, maxLongitude);
                    minLongitude = Math.min(itemLongitude, minLongitude);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((tipoConsulta == Constants.TIPO_MAPA.LINEA) || (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)) {
                // pintamos una linea entre puntos
                mapOverlays.add(new LineaPuntosMDLD());
            }
            mapItems.forcePopulate();

            // Añadimos los itemsToMap a la capa de Mapas
            mapOverlays.add(mapItems);

            // ESTACION_MDLD skips fitting; other requests fit to the padded bounds.
            if (tipoConsulta != Constants.TIPO_MAPA.ESTACION_MDLD)
                if (algunItem != false) {
                    int latSpanE6 = (int) (Math.abs(maxLatitude - minLatitude) + (Math.abs(maxLatitude
                            - minLatitude) * 0.2f));
                    int lonSpanE6 = (int) (Math.abs(maxLongitude - minLongitude) + (Math
                            .abs(maxLongitude - minLongitude) * 0.2f));
                    mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
                            (maxLongitude + minLongitude) / 2));
                    mapController.zoomToSpan(latSpanE6, lonSpanE6);
                }

        }
    }

    // Para AVE
    private void updateMapWithAveItems() {
        // Same steps as the MDLD version over the AVE list, drawing LineaPuntosAve for lines and
        // itineraries.
        if (mListaEstacionesAve != null) {
            List<Overlay> mapOverlays = mapView.getOverlays();

            int maxLatitude = Integer.MIN_VALUE;
            int minLatitude = Integer.MAX_VALUE;
            int maxLongitude = Integer.MIN_VALUE;
            int minLongitude = Integer.MAX_VALUE;
            mapItems.clear();
            Drawable drawable;
            boolean algunItem = false;
            for (int i = 0; i < mListaEstacionesAve.size(); i++) {

                algunItem = true;

                try {
                    int itemLatitude = (int) (mListaEstacionesAve.get(i)
                            .getmLatitud() * 1E6);
                    int itemLongitude = (int) (mListaEstacionesAve.get(i)
                            .getmLongitud() * 1E6);

                    GeoPoint geoPoint = new GeoPoint(itemLatitude,
                            itemLongitude);
                    OverlayItem overlayitem = new OverlayItem(geoPoint,
                            mListaEstacionesAve.get(i).getmDescripcionEstacion(), "");

                    drawable = this.getBaseContext().getResources()
                            .getDrawable(R.drawable.ic_estacion_normal);

                    // Same start, normal and end icon choice as MDLD.
                    if (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO) {
                        if (i == 0) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_feve_inicio);
                        } else if (i == (mListaEstacionesAve.size() - 1)) {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_feve_fin);
                        } else {
                            drawable = this.getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_estacion_normal);
                        }
                    }
                    drawable.setBounds(-drawable.getIntrinsicWidth() / 2,
                            -drawable.getIntrinsicHeight() / 2,
                            drawable.getIntrinsicWidth() / 2,
                            drawable.getIntrinsicHeight() / 2);

                    overlayitem.setMarker(drawable);

                    mapItems.addOverlay(overlayitem);

                    maxLatitude = Math.max(itemLatitude, maxLatitude);
                    minLatitude = Math.min(itemLatitude, minLatitude);
                    maxLongitude = Math.max(itemLongitude, maxLongitude);
                    minLongitude = Math.min(itemLongitude, minLongitude);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((tipoConsulta == Constants.TIPO_MAPA.LINEA) || (tipoConsulta == Constants.TIPO_MAPA.ITINERARIO)) {
                // pintamos una linea entre puntos
                mapOverlays.add(new LineaPuntosAve());
            }
            mapItems.forcePopulate();

            // Añadimos los itemsToMap a la capa de Mapas
            mapOverlays.add(mapItems);

            // ESTACION_AVE skips fitting; other requests fit to the padded bounds.
            if (tipoConsulta != Constants.TIPO_MAPA.ESTACION_AVE)
                if (algunItem != false) {
                    int latSpanE6 = (int) (Math.abs(maxLatitude - minLatitude) + (Math.abs(maxLatitude
                            - minLatitude) * 0.2f));
                    int lonSpanE6 = (int) (Math.abs(maxLongitude - minLongitude) + (Math
                            .abs(maxLongitude - minLongitude) * 0.2f));
                    mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
                            (maxLongitude + minLongitude) / 2));
                    mapController.zoomToSpan(latSpanE6, lonSpanE6);
                }

        }
    }

    /**
     * Called by the overlay on a marker tap and by doOnStart to simulate one. The index picks from
     * the list of the current kind, so it must be below that list's size or ArrayList.get throws,
     * and the popup is then filled and placed.
     */
    @Override
    public void onTap(int index) {
        if (mTipoEstacion == 0) {
            estacionClickada = listaEstaciones.get(index);
        } else if (mTipoEstacion == 1) {
            mEstacionClickadaFeve = mListaEstacionesFeve.get(index);
        } else if (mTipoEstacion == 2) {
            mEstacionClickadaMDLD = mListaEstacionesMDLD.get(index);
        } else if (mTipoEstacion == 3) {
            mEstacionClickadaAve = mListaEstacionesAve.get(index);
        }

        showEstacionToast();
    }

    /**
     * The new intent replaces lastIntent and doOnStart runs at once, so the map is rebuilt for the
     * new extras without waiting for another start.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lastIntent = intent;
        slide.showContent(false);
        doOnStart();
    }

    /**
     * Taking the balloon off here leaves no stale popup on the map; the next start rebuilds
     * everything and shows it again only after a tap.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.removeView(popUp);

    }

    /**
     * Draws gray, 4-pixel, antialiased segments between consecutive cercanías stations in list
     * order. Each draw projects the points again, so the lines follow panning and zooming.
     */
    class LineaPuntos extends Overlay {
        public LineaPuntos() {
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Projection projection = mapView.getProjection();
            Paint paint = new Paint();
            Point point = new Point();
            Point point2 = new Point();

            // n stations give n - 1 segments; a list of zero or one station draws nothing.
            for (int i = 0; i < (listaEstaciones.size() - 1); i++) {
                GeoPoint gp1 = new GeoPoint((int) (listaEstaciones.get(i)
                        .get_latitud() * 1E6), (int) (listaEstaciones.get(i)
                        .get_longitud() * 1E6));
                GeoPoint gp2 = new GeoPoint((int) (listaEstaciones.get(i + 1)
                        .get_latitud() * 1E6),
                        (int) (listaEstaciones.get(i + 1).get_longitud() * 1E6));
                paint.setAntiAlias(true);
                projection.toPixels(gp1, point);
                paint.setColor(Color.GRAY);
                projection.toPixels(gp2, point2);
                paint.setStrokeWidth(4);
                canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
            }
            // The base draw is called after the segments are painted.
            super.draw(canvas, mapView, shadow);
        }
    }

    // Pintamos la linea de los puntos de MDLD
    class LineaPuntosMDLD extends Overlay {
        public LineaPuntosMDLD() {
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Projection projection = mapView.getProjection();
            Paint paint = new Paint();
            Point point = new Point();
            Point point2 = new Point();

            // Same drawing over the MDLD list; each segment has its own try, so a failing pair
            // skips only that one segment.
            for (int i = 0; i < (mListaEstacionesMDLD.size() - 1); i++) {
                try {
                    GeoPoint gp1 = new GeoPoint(
                            (int) (mListaEstacionesMDLD.get(i).getmLatitud() * 1E6),
                            (int) (mListaEstacionesMDLD.get(i).getmLongitud() * 1E6));
                    GeoPoint gp2 = new GeoPoint(
                            (int) (mListaEstacionesMDLD.get(i + 1).getmLatitud() * 1E6),
                            (int) (mListaEstacionesMDLD.get(i + 1).getmLongitud() * 1E6));

                    paint.setAntiAlias(true);
                    projection.toPixels(gp1, point);
                    paint.setColor(Color.GRAY);
                    projection.toPixels(gp2, point2);
                    paint.setStrokeWidth(4);
                    canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.draw(canvas, mapView, shadow);
        }
    }

    // Pintamos la linea de puntos de AVE
    class LineaPuntosAve extends Overlay {
        public LineaPuntosAve() {
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Projection projection = mapView.getProjection();
            Paint paint = new Paint();
            Point point = new Point();
            Point point2 = new Point();

            // Same drawing over the AVE list, with a failing pair skipping only its own segment.
            for (int i = 0; i < (mListaEstacionesAve.size() - 1); i++) {
                try {
                    GeoPoint gp1 = new GeoPoint(
                            (int) (mListaEstacionesAve.get(i).getmLatitud() * 1E6),
                            (int) (mListaEstacionesAve.get(i).getmLongitud() * 1E6));
                    GeoPoint gp2 = new GeoPoint(
                            (int) (mListaEstacionesAve.get(i + 1).getmLatitud() * 1E6),
                            (int) (mListaEstacionesAve.get(i + 1).getmLongitud() * 1E6));

                    paint.setAntiAlias(true);
                    projection.toPixels(gp1, point);
                    paint.setColor(Color.GRAY);
                    projection.toPixels(gp2, point2);
                    paint.setStrokeWidth(4);
                    canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.draw(canvas, mapView, shadow);
        }
    }

    /**
     * Same drawing over the Feve list, joining stations in the order the itinerary or database
     * returned them.
     */
    class LineaPuntosFeve extends Overlay {
        public LineaPuntosFeve() {
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Projection projection = mapView.getProjection();
            Paint paint = new Paint();
            Point point = new Point();
            Point point2 = new Point();

            // n stations give n - 1 segments, and none for zero or one station.
            for (int i = 0; i < (mListaEstacionesFeve.size() - 1); i++) {
                GeoPoint gp1 = new GeoPoint((int) (mListaEstacionesFeve.get(i)
                        .getmLatitud() * 1E6), (int) (mListaEstacionesFeve
                        .get(i).getmLongitud() * 1E6));
                GeoPoint gp2 = new GeoPoint(
                        (int) (mListaEstacionesFeve.get(i + 1).getmLatitud() * 1E6),
                        (int) (mListaEstacionesFeve.get(i + 1).getmLongitud() * 1E6));
                paint.setAntiAlias(true);
                projection.toPixels(gp1, point);
                paint.setColor(Color.GRAY);
                projection.toPixels(gp2, point2);
                paint.setStrokeWidth(4);
                canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
            }
            super.draw(canvas, mapView, shadow);
        }
    }
}
