package com.garsanor.renfecercanias.datamodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.provider.Settings;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.auxclass.HashMapCodigoLinea;
import com.garsanor.renfecercanias.datamodel.renfetu.Sim;
import com.garsanor.renfecercanias.db.DataBaseFavoritos;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.UtilItinerarios;
import com.garsanor.renfecercanias.xml.SaxParserFavoritos;
import com.garsanor.renfecercanias.xml.SaxParserIncidencias;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Application subclass holding process-wide state: the Garsanor data structure, the station and price
 * caches, the current search and favourite, and the favourites sync helpers. All of it lasts only
 * as long as the process.
 */
public class Garsanor extends Application {

    /**
     * Both static contexts are assigned in onCreate: context holds the application context,
     * mContext this instance. They are null until then.
     */
    private static Context context;
    private static Context mContext;

    // Cacheo de precios individuales por horarios aves
    private HashMap<Integer, ArrayList<PrecioAve>> mCacheoPreciosHorarioAve;


    private ArrayList<EstacionAve> mListaEstacionesMDLD;
    private ArrayList<EstacionAve> mListaEstacionesAve;
    private HashMap<String, EstacionAve> mHashEstacionesMDLD;
    private HashMap<String, EstacionAve> mHashEstacionesAve;

    private Favorito mFavoritoActual;

    private HorarioFeve _horarioFeve;
    private HorarioAve _horarioAve;
    private HorarioAve _horarioMDLD;

    // HashMaps que relacionan cada codigo con el nombre del recurso (drawable) correspondiente
    HashMap<String, String> mHashRecursosPrestaciones, mHashRecursosPrecios;

    // Datos SIM
    private Sim datosSIM;

    /**
     * Builds and stores a new Sim on every call, so a value passed to setDatosSIM is replaced at
     * the next read.
     */
    public Sim getDatosSIM() {
        datosSIM = new Sim(this);
        return datosSIM;
    }

    public static Context getAppContext() {
        return Garsanor.context;
    }

    public void setDatosSIM(Sim datosSIM) {
        this.datosSIM = datosSIM;
    }

    public static Context getmContext() {
        return mContext;

    }

    public void setmContext(Context mContext) {
        Garsanor.mContext = mContext;
    }

    /**
     * Devolvemos el hashMap con todos los recursos que aplican a prestaciones (no a precios).
     * La key del hashMap es el codigo de la prestacion.
     * El value del hashMap es el nombre del recurso utilizado.
     * El hashMap se crea una sola vez y se reutiliza en las siguientes llamadas.
     * @return un hashMap con los codigos de prestaciones y sus recursos.
     */
    public HashMap<String, String> getmHashRecursosPrestaciones() {
        // Built once, on first call, from two parallel string arrays: entry i of the codes array
        // maps to entry i of the names array. The names array must be at least as long as the
        // codes array, or the loop throws ArrayIndexOutOfBoundsException. A repeated code keeps
        // the last name. It relies on getmContext, so it only works after onCreate.
        if (mHashRecursosPrestaciones == null) {
            mHashRecursosPrestaciones = new HashMap<String, String>();
            Resources res = getmContext().getResources();
            String[] codigoPrestaciones = res.getStringArray(R.array.codigos_prestaciones_array);
            String[] nombreRecursosPrestaciones = res.getStringArray(R.array.nombre_recursos_prestaciones_array);
            for (int i = 0; i < codigoPrestaciones.length; i++) {
                mHashRecursosPrestaciones.put(codigoPrestaciones[i], nombreRecursosPrestaciones[i]);
            }

            return mHashRecursosPrestaciones;
        } else
            return mHashRecursosPrestaciones;
    }

    /**
     * Devolvemos el hashMap con todos los recursos que aplican a precios (no a prestaciones).
     * La key del hashMap es el codigo del precio.
     * El value del hashMap es el nombre del recurso utilizado.
     * El hashMap se crea una sola vez y se reutiliza en las siguientes llamadas.
     * @return un hashMap con los codigos de precios y sus recursos.
     */
    public HashMap<String, String> getmHashRecursosPrecios() {
        // Same rules as the prestaciones map, using the precios arrays.
        if (mHashRecursosPrecios == null) {
            mHashRecursosPrecios = new HashMap<String, String>();
            Resources res = getmContext().getResources();
            String[] codigoPrestaciones = res.getStringArray(R.array.codigos_precios_array);
            String[] nombreRecursosPrestaciones = res.getStringArray(R.array.nombre_recursos_precios_array);
            for (int i = 0; i < codigoPrestaciones.length; i++) {
                mHashRecursosPrecios.put(codigoPrestaciones[i], nombreRecursosPrestaciones[i]);
            }

            return mHashRecursosPrecios;
        } else
            return mHashRecursosPrecios;
    }

    public void setmHashRecursosPrestaciones(HashMap<String, String> mHashRecursosPrestaciones) {
        this.mHashRecursosPrestaciones = mHashRecursosPrestaciones;
    }

    /**
     * global Repositorio de datos ArrayList<EstacionFeve> que va ser utilizado en la aplicacion
     */
    private ArrayList<EstacionFeve> _listaEstacionesFeve;


    public ArrayList<EstacionFeve> get_listaEstacionesFeve() {
        // A null list means either nothing has been loaded yet or the previous load failed, so
        // each such call goes to the database again. On any exception null is returned. Each load
        // replaces the adapter created in onCreate with a new one.
        if (_listaEstacionesFeve != null)
            return _listaEstacionesFeve;
        else {
            try {
                mDbAdapterFeve = new DataBaseFeve(this);
                mDbAdapterFeve.open();
                _listaEstacionesFeve = new ArrayList<EstacionFeve>(mDbAdapterFeve.getEstaciones());
                return _listaEstacionesFeve;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
    }


    /**
     * Devuelve el mapa de cacheo de precios de horarios aves.
     * La key del hashMap es la posicion del horario.
     * @return mCacheoPreciosHorarioAve
     */
    public HashMap<Integer, ArrayList<PrecioAve>> getmCacheoPreciosHorarioAve() {
        return mCacheoPreciosHorarioAve;
    }

    /**
     * Da valor a mCacheoPreciosHorarioAve
     * @param mCacheoPreciosHorarioAve
     */
    public void setmCacheoPreciosHorarioAve(HashMap<Integer, ArrayList<PrecioAve>> mCacheoPreciosHorarioAve) {
        this.mCacheoPreciosHorarioAve = mCacheoPreciosHorarioAve;
    }

    /**
     * Pone un precio en el hash de precios.
     * @param position position del horario en el array total.
     * @param precioAves Lista de precios
     */
    public void putPrecioHorarioAve(Integer position, ArrayList<PrecioAve> precioAves) {

        // The cache map must first be set through setmCacheoPreciosHorarioAve; until then this
        // throws NullPointerException. An existing position is overwritten.
        mCacheoPreciosHorarioAve.put(position, precioAves );
    }



    /**
     * Devuelve lista de estaciones de MDLD
     *
     * @return lista con todas las estaciones MDLD
     */
    public ArrayList<EstacionAve> getmListaEstacionesMDLD() {
        if (mListaEstacionesMDLD != null)
            return mListaEstacionesMDLD;
        return null;
    }

    /**
     * Devuelve lista de estaciones AVE
     *
     * @return lista con todas las estaciones AVE
     */
    public ArrayList<EstacionAve> getmListaEstacionesAve() {
        if (mListaEstacionesAve != null)
            return mListaEstacionesAve;
        return null;
    }

    /**
     * Setter de la lista de estaciones de MDLD
     *
     * @param listaEstaciones Lista con todas las estaciones MDLD
     */
    public void setmListaEstacionesMDLD(ArrayList<EstacionAve> listaEstaciones) {
        mListaEstacionesMDLD = listaEstaciones;
        mHashEstacionesMDLD = null;
    }

    /**
     * Setter de la lista de estaciones de AVE
     *
     * @param listaEstaciones Lista con todas las estaciones AVE
     */
    public void setmListaEstacionesAve(ArrayList<EstacionAve> listaEstaciones) {
        mListaEstacionesAve = listaEstaciones;
        mHashEstacionesAve = null;
    }

    /**
     * Devuelve un hashMap de estacionAve MDLD, el codigo es la Key del hashMap
     *
     * @return HashMap de estaciones,  el codigo es la Key
     */
    public HashMap<String, EstacionAve> getmHashMapEstacionesMDLD() {
        // Built from the list present at the first call, and again after each call to
        // setmListaEstacionesMDLD. An entry whose code lookup throws is skipped,
        // and a repeated code keeps the last station.
        if (mHashEstacionesMDLD == null) {
            mHashEstacionesMDLD = new HashMap<String, EstacionAve>();
            if (mListaEstacionesMDLD != null) {
                for (EstacionAve estacion : mListaEstacionesMDLD)
                    try {
                        mHashEstacionesMDLD.put(estacion.getmCodEstacion(), estacion);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                return mHashEstacionesMDLD;
            } else
                return null;
        } else {
            return mHashEstacionesMDLD;
        }
    }

    /**
     * Devuelve un hashMap de estacionAve,  el codigo es la Key del hashMap
     *
     * @return HashMap de estaciones,  el codigo es la Key
     */
    public HashMap<String, EstacionAve> getmHashMapEstacionesAve() {
        // Built from the list present at the first call, and again after each call to
        // setmListaEstacionesAve. An entry whose code lookup throws is skipped,
        // and a repeated code keeps the last station.
        if (mHashEstacionesAve == null) {
            mHashEstacionesAve = new HashMap<String, EstacionAve>();
            if (mListaEstacionesAve != null) {
                for (EstacionAve estacion : mListaEstacionesAve)
                    try {
                        mHashEstacionesAve.put(estacion.getmCodEstacion(), estacion);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                return mHashEstacionesAve;
            } else
                return null;
        } else {
            return mHashEstacionesAve;
        }
    }

    /**
     * Devuelve el Favorito que interesa cachear
     * @return el favorito cacheado.
     */
    public Favorito getmFavoritoActual() {
        return mFavoritoActual;
    }

    /**
     * Para cacheo guarda el favorito de interes.
     * @param mFavoritoActual
     */
    public void setmFavoritoActual(Favorito mFavoritoActual) {
        this.mFavoritoActual = mFavoritoActual;
    }

    public HorarioFeve get_horarioFeve() {
        return _horarioFeve;
    }

    public void set_horarioFeve(HorarioFeve _horarioFeve) {
        this._horarioFeve = _horarioFeve;
    }

    public HorarioAve get_horarioAve() {
        return _horarioAve;
    }

    public void set_horarioAve(HorarioAve _horarioAve) {
        this._horarioAve = _horarioAve;
    }


    public HorarioAve get_horarioMDLD() {
        return _horarioMDLD;
    }

    public void set_horarioMDLD(HorarioAve _horarioMDLD) {
        this._horarioMDLD = _horarioMDLD;
    }

    public void set_listaEstacionesFeve(ArrayList<EstacionFeve> _listaEstacionesFeve) {
        this._listaEstacionesFeve = _listaEstacionesFeve;
    }

    private ArrayList<Linea> _listaLineasItinerario;

    private ArrayList<Estacion> _listaEstacionesItinerario;

    private ArrayList<EstacionFeve> _listaEstacionesItinerarioFeve;

    private ArrayList<EstacionAve> _listaEstacionesItinerarioMDLD;
    private ArrayList<EstacionAve> _listaEstacionesItinerarioAve;

    private ArrayList<Transbordo> _listaTransbordos;

    public ArrayList<Transbordo> get_listaTransbordos() {
        return _listaTransbordos;
    }

    public void set_listaTransbordos(ArrayList<Transbordo> _listaTransbordos) {
        this._listaTransbordos = _listaTransbordos;
    }

    private Busqueda busqueda;

    private EstructuraGarsanor datosGarsanor;

    private DataBaseFavoritos mDbAdapter;
    private DataBaseFeve mDbAdapterFeve;

    /*********************************************
     * ***************** Getters Estaciones ***********************************
     *********************************************/

    public Busqueda getBusqueda() {
        // Created empty on first use, so this never returns null.
        if (busqueda == null)
            busqueda = new Busqueda();

        return busqueda;
    }

    public void setBusqueda(Busqueda busqueda) {
        // Stores a new Busqueda built from the argument, not the argument itself.
        this.busqueda = new Busqueda(busqueda);
    }


    public ArrayList<Estacion> getListaEstaciones() {
        ArrayList<Estacion> lista = new ArrayList<Estacion>();

        // Joins every núcleo's station list into one new list, in the iteration order of the map's
        // values. getDatosGarsanor(true) first rebuilds the data if any part is null.
        Collection<ArrayList<Estacion>> c = (Collection<ArrayList<Estacion>>) getDatosGarsanor(true)
                .getHashMapEstaciones().values();
        Iterator<ArrayList<Estacion>> itr = c.iterator();

        while (itr.hasNext()) {
            lista.addAll(lista.size(), (ArrayList<Estacion>) itr.next());
        }

        return lista;
    }

    public ArrayList<Estacion> getListaEstaciones(String codNucleo, String codLinea) {
        return getDatosGarsanor(true).getHashMapLineas(codNucleo).get(codLinea).get_estaciones();
    }

    public ArrayList<Estacion> getListaEstaciones(String codNucleo) {
        return getDatosGarsanor(true).getHashMapEstaciones() != null ? getDatosGarsanor(true)
                .getHashMapEstaciones().get(codNucleo) : null;
    }

    public ArrayList<Linea> getListaLineas(String codNucleo) {
        return getDatosGarsanor(true).getHashMapLineas() != null ? getDatosGarsanor(true)
                .getHashMapLineas().get(codNucleo) : null;
    }

    /**
     * The result has one entry per requested code, in the same order as codigosLineas.
     */
    public ArrayList<Linea> getLineas(String codNucleo, ArrayList<String> codigosLineas) {
        ArrayList<Linea> resultado = new ArrayList<Linea>();
        HashMapCodigoLinea hashMapAux = getDatosGarsanor(true).getHashMapLineas(codNucleo);
        for (int i = 0; i < codigosLineas.size(); i++) {
            resultado.add(hashMapAux.get(codigosLineas.get(i)));
        }
        return resultado;
    }

    public void set_listaLineasItinerario(ArrayList<Linea> _listaLineasItineario) {
        this._listaLineasItinerario = _listaLineasItineario;
    }

    public ArrayList<Linea> get_listaLineasItinerario() {
        return _listaLineasItinerario;
    }

    /**
     * The núcleo number is turned into the string used as map key, and that núcleo must exist in
     * the map. Codes are compared ignoring case, and the first match is returned, or null if there
     * is none.
     */
    public Estacion getEstacion(int _codNucleo, String codEstacion) {
        Estacion estacion = null;
        String codNucleo = String.valueOf(_codNucleo);
        for (int i = 0; i < getDatosGarsanor(true).getHashMapEstaciones().get(codNucleo).size(); i++) {
            if (getDatosGarsanor(true).getHashMapEstaciones().get(codNucleo).get(i).get_codigo()
                    .equalsIgnoreCase(codEstacion)) {
                estacion = getDatosGarsanor(true).getHashMapEstaciones().get(codNucleo)
                        .get(i);
                break;
            }
        }

        return estacion;
    }

    public EstacionFeve getEstacionFEVE(String codEstacion) {
        EstacionFeve estacion = null;
        // Searches a copy of the FEVE list, loading it from the database if needed. If loading
        // returned null, the copy constructor throws NullPointerException.
        ArrayList<EstacionFeve> listaEstacionesFEVE = new ArrayList<EstacionFeve>(get_listaEstacionesFeve());
        for (int i = 0; i < listaEstacionesFEVE.size(); i++) {

            if (listaEstacionesFEVE.get(i).getmIdEstacion().equalsIgnoreCase(codEstacion)) {
                estacion = listaEstacionesFEVE.get(i);
                break;
            }
        }

        return estacion;
    }

    /**
     * Devuelve la  EstacionAve  MDLD  con el codEstacion pasado
     * @param codEstacion
     * @return estacion la EstacionAve MDLD
     */
    public EstacionAve getEstacionMDLD(String codEstacion) {
        EstacionAve estacion = null;
        // The MDLD list must have been set with setmListaEstacionesMDLD; a null list makes the
        // copy constructor throw NullPointerException.
        ArrayList<EstacionAve> listaEstacionesAve = new ArrayList<EstacionAve>(getmListaEstacionesMDLD());
        for (int i = 0; i < listaEstacionesAve.size(); i++) {

            if (listaEstacionesAve.get(i).getmCodEstacion().equalsIgnoreCase(codEstacion)) {
                estacion = listaEstacionesAve.get(i);
                break;
            }
        }

        return estacion;
    }

    public ArrayList<Estacion> get_listaEstacionesItinerario() {
        return _listaEstacionesItinerario;
    }

    public void set_listaEstacionesItinerario(ArrayList<Estacion> _listaEstacionesItinerario) {
        this._listaEstacionesItinerario = _listaEstacionesItinerario;
    }

    public ArrayList<EstacionFeve> get_listaEstacionesItinerarioFeve() {
        return _listaEstacionesItinerarioFeve;
    }

    public void set_listaEstacionesItinerarioFeve(ArrayList<EstacionFeve> _listaEstacionesItinerarioFeve) {
        this._listaEstacionesItinerarioFeve = _listaEstacionesItinerarioFeve;
    }

    public ArrayList<EstacionAve> get_listaEstacionesItinerarioMDLD() {
        return _listaEstacionesItinerarioMDLD;
    }

    public ArrayList<EstacionAve> get_listaEstacionesItinerarioAve() {
        return _listaEstacionesItinerarioAve;
    }

    public void set_listaEstacionesItinerarioMDLD(ArrayList<EstacionAve> _listaEstacionesItinerario) {
        this._listaEstacionesItinerarioMDLD = _listaEstacionesItinerario;
    }

    public void set_listaEstacionesItinerarioAve(ArrayList<EstacionAve> _listaEstacionesItinerario) {
        this._listaEstacionesItinerarioAve = _listaEstacionesItinerario;
    }



    public void set_listaEstacionesTransbordos(ArrayList<Transbordo> _listaEstacionesTransbordos) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mDbAdapter == null) {
            mDbAdapter = new DataBaseFavoritos(this);
        }
        if (mDbAdapterFeve == null) {
            mDbAdapterFeve = new DataBaseFeve(this);
        }
        // The structure is built with forzar false at startup, and getDatosGarsanor(true) later
        // rebuilds it if algoNulo reports missing parts. The static contexts are assigned only
        // after this line, so getAppContext and getmContext still return null while this runs on
        // first creation.
        datosGarsanor = new EstructuraGarsanor(getApplicationContext(), false);
        /**
        * Asigno contexto de la aplicación para poder acceder desde cualquier clase.
        * */
        Garsanor.context = getApplicationContext();
        /**
         * Asigno contexto de la aplicación para poder acceder desde cualquier clase.
         * Garsanor ES un context
         * */
        setmContext(this);
    }

    public DataBaseFavoritos getDataBaseFavoritos() {
        return mDbAdapter;
    }

    public Linea getLinea(String codNucleo, String codLinea) {

        // Returns the first line of the núcleo whose code matches ignoring case, or null. The
        // núcleo must have a line list.
        ArrayList<Linea> lineas = getListaLineas(codNucleo);
        for (int i = 0; i < lineas.size(); i++) {
            if (lineas.get(i).get_codigo().equalsIgnoreCase(codLinea)) {
                return lineas.get(i);
            }
        }
        return null;
    }

    /**
     * With forzar false, an existing structure is returned even if parts of it are null. With
     * forzar true, it is rebuilt only when algoNulo reports a missing part. The flag is also
     * passed to the constructor when building.
     */
    public EstructuraGarsanor getDatosGarsanor(boolean forzar) {
        /*
         * Si NO hay datos cargados en la aplicacion --> recarga. Si sí hay
         * y se fuerza, comprueba si hay datos nulos; si los hay --> recarga.
         */
        if (datosGarsanor == null) {
            datosGarsanor = new EstructuraGarsanor(getApplicationContext(), forzar);
        } else if (forzar) {
            if (datosGarsanor.algoNulo()) {
                datosGarsanor = new EstructuraGarsanor(getApplicationContext(), forzar);
            }
        }
        return datosGarsanor;
    }

    public void setDatosGarsanor(EstructuraGarsanor datosGarsanor) {
        this.datosGarsanor = datosGarsanor;
    }

    public static String getFavSaveURL(Garsanor _context, Favorito fav) {
        String codigoLengua = Locale.getDefault().getLanguage();

        String url = "";
        // Parameters are appended with '&', so the save URL resource must already hold the start
        // of the query. The ANDROID_ID goes in unencoded here, unlike in getFavSyncURL.
        url += _context.getString(R.string.url_favoritos_save) + "&lang=" + codigoLengua + "&udid="
                + Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A type that is not an integer makes parseInt throw NumberFormatException.
        int tipo = Integer.parseInt(fav.get_type());
        url += "&type=" + tipo;

        // Only types 1 to 4 produce a URL. Type 1 sends the origin station as name, 2 the line
        // code and núcleo joined by '-', 3 origin and destination, and 4 the núcleo. Any other
        // type returns an empty string before red and idapp are added.
        switch (tipo) {
            case 1:
                url += "&name=" + fav.get_idEstacionOrigen();
                break;
            case 2:
                String codigoLineaEncode = "";
                // Si falla URLEncoder con utf-8 se usa URLEncoder sin codificacion explicita
                try {
                    codigoLineaEncode = URLEncoder.encode(fav.get_codigoLinea(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                // The UTF-8 call only fails if the charset is unsupported, which leaves the string
                // empty; the one-argument encode then uses the platform default encoding. An empty
                // line code also reaches this branch and stays empty.
                if (codigoLineaEncode.equalsIgnoreCase("")) {
                    codigoLineaEncode = URLEncoder.encode(fav.get_codigoLinea());
                }

                url += "&name=" + codigoLineaEncode + "-" + fav.get_codigoNucleo();
                break;
            case 3:
                url += "&orig=" + fav.get_idEstacionOrigen();
                url += "&dest=" + fav.get_idEstacionDestino();
                break;
            case 4:
                url += "&name=" + fav.get_codigoNucleo();
                break;
            default:
                return "";
        }

        url = url + "&red=" + fav.getRed();
        // The boolean resource chooses which of the two API key strings is sent as idapp. Every
        // URL builder in this class repeats the same choice.
        url += "&idapp="
                + (_context.getResources().getBoolean(R.bool.isSamsung) ? _context
                .getString(R.string.mo2o_api_samsung_key) : _context
                .getString(R.string.mo2o_api_key));

        com.garsanor.renfecercanias.utils.Log.e("url save: " + url);
        return url;
    }

    public static String getFavDeleteURL(Garsanor _context, Bookmark bmark) {

        String codigoLengua = Locale.getDefault().getLanguage();
        String url = "";

        url += _context.getString(R.string.url_favoritos_delete) + "&lang=" + codigoLengua + "&udid="
                + Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

        url += "&idbookmark=" + bmark.getId();
        url = url + "&red=" + bmark.getRed();
        url += "&idapp="
                + (_context.getResources().getBoolean(R.bool.isSamsung) ? _context
                .getString(R.string.mo2o_api_samsung_key) : _context
                .getString(R.string.mo2o_api_key));
        com.garsanor.renfecercanias.utils.Log.e("url delete: " + url);
        return url;
    }

    /**
     * Método que devuelve la URL de eliminación del favorito en el servidor.
     * Devuelve una cadena vacía si el favorito no tiene id de sincronización.
     */
    public static String getFavDeleteURL(Garsanor _context, Favorito fav) {
        String codigoLengua = Locale.getDefault().getLanguage();
        String url = "";
        // Without a sync id there is no bookmark to name, so the whole URL is skipped and an empty
        // string returned; the log line still runs.
        if (fav.get_idSincronizacion() != null) {
            url += _context.getString(R.string.url_favoritos_delete) + "&lang=" + codigoLengua + "&udid="
                    + Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

            url += "&idbookmark=" + fav.get_idSincronizacion();
            url = url + "&red=" + fav.getRed();
            url += "&idapp="
                    + (_context.getResources().getBoolean(R.bool.isSamsung) ? _context
                    .getString(R.string.mo2o_api_samsung_key) : _context
                    .getString(R.string.mo2o_api_key));
        }
        com.garsanor.renfecercanias.utils.Log.e("url delete: " + url);
        return url;
    }

    /**
     * Método que devuelve la URL de sincronización de favoritos con el servidor
     *
     * @return la URL de sincronización de favoritos
     */
    public static String getFavSyncURL(Context _context) {
        String codigoLengua = Locale.getDefault().getLanguage();
        String url = "";

        // Java always supports UTF-8, so the catch is not expected to run. If it did, the returned
        // URL would end at '&udid=' with neither id nor idapp.
        try {
            url = _context.getString(R.string.url_favoritos_sync);
            url = url.concat("&lang=" + codigoLengua);
            url = url.concat("&udid=");
            url = url.concat(URLEncoder.encode(Settings.Secure.getString(_context.getContentResolver(),
                    Settings.Secure.ANDROID_ID), "UTF-8"));
            url += "&idapp="
                    + (_context.getResources().getBoolean(R.bool.isSamsung) ? _context
                    .getString(R.string.mo2o_api_samsung_key) : _context
                    .getString(R.string.mo2o_api_key));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Reconciles local favourites with the server bookmark list in two passes. First, every local
     * favourite without a bookmark of the same id is uploaded. Then every bookmark without a local
     * favourite of the same id is deleted from the server. A null bookmark list counts as empty,
     * so all local favourites are uploaded and nothing is deleted. Uploads run on the calling
     * thread through agregarAServidor; deletions start as background tasks.
     */
    public static void sincronizarFavoritosLocales(Garsanor _context, ArrayList<Bookmark> bmarks) {

        com.garsanor.renfecercanias.utils.Log.i("sincronizarFavoritosLocales");

        // Both passes work on this copy, so favourites that the uploads add to the database are
        // not visited again.
        ArrayList<Favorito> favoritosLocales = new ArrayList<Favorito>(_context.getDataBaseFavoritos()
                .getFavoritos());

        int i, j;
        boolean encontrado;
        for (i = 0; i < favoritosLocales.size(); i++) {
            encontrado = false;
            for (j = 0; bmarks != null && j < bmarks.size() && !encontrado; j++) {
                // A favourite with no sync id becomes the text "null" through String.valueOf, so
                // the comparison cannot throw. Such a favourite only matches a bookmark whose id
                // is the text "null"; otherwise it is uploaded. Ids are compared ignoring case.
                if (String.valueOf(favoritosLocales.get(i).get_idSincronizacion()).equalsIgnoreCase(bmarks.get(j).getId())) {
                    encontrado = true;
                }
            }

            if (!encontrado) {
                agregarAServidor(_context, favoritosLocales.get(i));
            }
        }

        for (j = 0; bmarks != null && j < bmarks.size(); j++) {
            encontrado = false;
            for (i = 0; i < favoritosLocales.size() && !encontrado; i++) {
                if (bmarks.get(j).getId().equalsIgnoreCase(String.valueOf(favoritosLocales.get(i).get_idSincronizacion())))
                    encontrado = true;
            }
            if (!encontrado) {
                borrarDeServidor(_context, bmarks.get(j));
            }
        }
    }

    /**
     * Método que borra un favorito del servidor de forma asíncrona
     */
    public static void borrarDeServidor(Garsanor _context, Favorito fav) {
        // The deletion runs on a background thread, and the caller gets neither a result nor
        // notice of failure.
        class BorradoAsincrono extends AsyncTask<Object, Void, Void> {

            @Override
            protected Void doInBackground(Object... params) {

                SaxParserFavoritos saxDelete = new SaxParserFavoritos((Garsanor) params[0],
                        getFavDeleteURL((Garsanor) params[0], (Favorito) params[1]));
                saxDelete.parse();
                return null;
            }

        }
        BorradoAsincrono borrar = new BorradoAsincrono();
        // doInBackground reads the arguments back by position: the Garsanor at index 0 and the
        // Favorito at index 1.
        borrar.execute(_context, fav);
    }

    /**
     * Método que borra un bookmark del servidor de forma asíncrona
     */
    public static void borrarDeServidor(Garsanor _context, Bookmark bookmark) {
        com.garsanor.renfecercanias.utils.Log.e("borrando de server: bookmark" + bookmark.toString());

        class BorradoAsincrono extends AsyncTask<Object, Void, Void> {

            @Override
            protected Void doInBackground(Object... params) {
                SaxParserFavoritos saxDelete = new SaxParserFavoritos((Garsanor) params[0],
                        getFavDeleteURL((Garsanor) params[0], (Bookmark) params[1]));
                saxDelete.parse();
                return null;
            }

        }
        BorradoAsincrono borrar = new BorradoAsincrono();
        // doInBackground reads the arguments back by position: the Garsanor at index 0 and the
        // Bookmark at index 1.
        borrar.execute(_context, bookmark);
    }

    /**
     * Método que agrega un favorito en el servidor y en la BD Local
     */
    public static void agregarAServidor(Garsanor _context, Favorito favorito) {

        // The server call runs on the calling thread. The sync id is stored only when the server
        // reports success and returns at least one item, and the first item is read as a Bookmark.
        // The favourite is saved locally whatever the outcome, without a sync id if the call
        // failed.
        SaxParserFavoritos saxFav = new SaxParserFavoritos(_context, getFavSaveURL(_context, favorito));
        saxFav.parse();
        if (saxFav.operationResult && saxFav.getDatos() != null) {
            if (saxFav.getDatos().size() >= 1) {
                favorito.set_idSincronizacion(((Bookmark) saxFav.getDatos().get(0)).getId());
            }

        }
        _context.getDataBaseFavoritos().addFavoritoLocal(favorito);
    }

    /**
     * Método que agrega un favorito en el servidor de forma asíncrona y después en la BD Local
     */
    public static void agregarAServidorAsincrono(Context _context, Favorito favorito) {

        // The context is cast to Garsanor inside the background task, so callers must pass the
        // application object itself; any other Context throws ClassCastException there. The server
        // call runs off the main thread. The local insert follows in onPostExecute on the main
        // thread, carrying a sync id only if the server returned one.
        com.garsanor.renfecercanias.utils.Log.e("agregando a server: " + favorito.toString());
        class AgregarAsincrono extends AsyncTask<Object, Void, Void> {

            Garsanor _context;
            Favorito favorito;

            @Override
            protected Void doInBackground(Object... params) {
                this.favorito = (Favorito) params[1];
                this._context = (Garsanor) params[0];

                SaxParserFavoritos saxFav = new SaxParserFavoritos(this._context, getFavSaveURL(this._context, this.favorito));
                saxFav.parse();
                if (saxFav.operationResult && saxFav.getDatos() != null) {
                    if (saxFav.getDatos().size() >= 1) {
                        this.favorito.set_idSincronizacion(((Bookmark) saxFav.getDatos().get(0)).getId());
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                this._context.getDataBaseFavoritos().addFavoritoLocal(this.favorito);
                super.onPostExecute(result);
            }

        }
        AgregarAsincrono borrar = new AgregarAsincrono();
        // The argument order must match the casts in doInBackground: the context first, the
        // favourite second.
        borrar.execute(_context, favorito);

    }


    private Negocio _negocioFinal;

    private ArrayList<Aviso> _listaAvisosItinerarioEstacion;

    private Activity _actividadFavorito;
    private Activity _actividadPlanos;

    private Activity _actividadPlanosNoHome; // Activity de planos fuera de la home

    private Boolean _esVisiblePlanosMainActivity;
    private Boolean _itinerariosGoesHome;
    private Boolean _itinerariosHorariosGoesHome;
    private Boolean _itinerariosFinalGoesHome;

    public void setFavoritoHome(Activity actividadFavorito) {
        _actividadFavorito = actividadFavorito;
    }

    public void setPlanosHome(Activity actividadPlanos) {
        _actividadPlanos = actividadPlanos;
    }
    public void setPlanosNoHome(Activity actividadPlanos) {
        _actividadPlanosNoHome = actividadPlanos;
    }

    public Activity getFavoritoHome() {
        if (_actividadFavorito != null)
            return _actividadFavorito;
        else
            return null;
    }

    public Activity getPlanosHome() {
        if (_actividadPlanos != null)
            return _actividadPlanos;
        else
            return null;
    }
    public  Activity getPlanosNoHome(){
        if(_actividadPlanosNoHome!=null)
            return _actividadPlanosNoHome;
        else
            return null;

    }

    public Negocio getNegocio(Boolean actualizar) {

        // Returns the cached Negocio unless actualizar is true. actualizar is unboxed here, so it
        // must not be null once a Negocio is cached.
        if (get_negocioFinal() != null && !actualizar)
            return get_negocioFinal();
        else if (get_negocioFinal() != null && !actualizar)
            return null;

        Negocio negocio = new Negocio();

        // Obtenemos la ultima lista de incidencias con recursos y favoritos
        ArrayList<Favorito> listaFavoritos = getDataBaseFavoritos().getFavoritos();

        SaxParserIncidencias saxIncidencias = new SaxParserIncidencias(this,
                MisPreferencias.getRutaAbsoluta(this) + "/incidenciasXML");
        saxIncidencias.parse();
        // Avisos are matched only when there is at least one favourite. With none, the branch
        // below fills in just the información and autopromoción. Only the first Incidencia from
        // the parser is read, so non-null data is assumed to hold at least one.
        if (saxIncidencias.getDatos() != null && listaFavoritos.size() > 0) { // Si no nulo...
            Incidencia incidencia = (Incidencia) saxIncidencias.getDatos().get(0);

            ArrayList<Aviso> _listaAvisosFinal = new ArrayList<Aviso>();

            // Recorrido por el XML de incidencias
            for (int i = 0; i < incidencia.get_listaNegocios().size(); i++) {

                // Recorrido por el negocio
                for (int j = 0; j < incidencia.get_listaNegocios().get(i).get_listaAvisos().size(); j++) {
                    String tipo = String.valueOf(0);
                    String[] listaComparadora = null;

                    // An aviso is classed by the first non-null list: estaciones gives 1, líneas
                    // gives 2. One with only trenes, or none of them, stays at 0 and is skipped.
                    // When both stations and lines are present, the lines are ignored.
                    if (incidencia.get_listaNegocios().get(i).get_listaAvisos().get(j).get_estaciones() != null) {
                        tipo = String.valueOf(1);
                        listaComparadora = incidencia.get_listaNegocios().get(i).get_listaAvisos().get(j).get_estaciones();
                    } else if (incidencia.get_listaNegocios().get(i).get_listaAvisos().get(j).get_lineas() != null) {
                        tipo = String.valueOf(2);
                        listaComparadora = incidencia.get_listaNegocios().get(i).get_listaAvisos().get(j).get_lineas();
                    } else if (incidencia.get_listaNegocios().get(i).get_listaAvisos().get(j).get_trenes() != null) {
                        tipo = String.valueOf(0);
                    }

                    // A favourite takes part only when its núcleo code equals the negocio id,
                    // ignoring case. Station avisos match type 1 favourites by origin and type 3
                    // favourites by origin or destination. Line avisos match type 2 favourites by
                    // line code, and type 4 favourites never match.
                    if (!tipo.equalsIgnoreCase(String.valueOf(0))) {
                        // Recorremos los favoritos
                        for (int k = 0; k < listaFavoritos.size(); k++) {

                            // Si el negocio es suyo
                            if (listaFavoritos.get(k).get_codigoNucleo()
                                    .equalsIgnoreCase(incidencia.get_listaNegocios().get(i).get_idNegocio())) {

                                // Si el Aviso es de ESTACION y el favorito es de tipo 1, es decir, estaciones
                                if (tipo.equalsIgnoreCase(String.valueOf(1))
                                        && listaFavoritos.get(k).get_type().equalsIgnoreCase(String.valueOf(1))) {

                                    for (int n = 0; n < listaComparadora.length; n++) {

                                        if (listaFavoritos.get(k).get_idEstacionOrigen()
                                                .equalsIgnoreCase(listaComparadora[n])) {
                                            _listaAvisosFinal.add(incidencia.get_listaNegocios().get(i)
                                                    .get_listaAvisos().get(j));
                                            break;
                                        }
                                    }
                                }
                                // Si el Aviso es de LINEA
                                else if (tipo.equalsIgnoreCase(String.valueOf(2))
                                        && listaFavoritos.get(k).get_type().equalsIgnoreCase(String.valueOf(2))) {

                                    for (int n = 0; n < listaComparadora.length; n++) {
                                        if (listaFavoritos.get(k).get_codigoLinea()
                                                .equalsIgnoreCase(listaComparadora[n])) {
                                            _listaAvisosFinal.add(incidencia.get_listaNegocios().get(i)
                                                    .get_listaAvisos().get(j));
                                            break;
                                        }
                                    }
                                }
                                // Si el Aviso es de ESTACION y el favorito es de TRAYECTO
                                else if (tipo.equalsIgnoreCase(String.valueOf(1))
                                        && listaFavoritos.get(k).get_type().equalsIgnoreCase(String.valueOf(3))) {

                                    for (int n = 0; n < listaComparadora.length; n++) {

                                        // Si el origen o el destino coinciden con el codigo de la estacion de la
                                        // incidencia = TRAYECTO
                                        if (listaFavoritos.get(k).get_idEstacionOrigen()
                                                .equalsIgnoreCase(listaComparadora[n])
                                                || listaFavoritos.get(k).get_idEstacionDestino()
                                                .equalsIgnoreCase(listaComparadora[n])) {

                                            _listaAvisosFinal.add(incidencia.get_listaNegocios().get(i)
                                                    .get_listaAvisos().get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The same aviso is added once per matching favourite, so duplicates are removed
            // before storing.
            UtilItinerarios.removeDuplicates(_listaAvisosFinal);
            negocio.set_listaAvisos(_listaAvisosFinal);

            // Información and autopromoción come from the negocio whose id equals Datos.codCiudad.
            // If several match, the last one wins; if none match, both stay unset.
            for (int i = 0; i < incidencia.get_listaNegocios().size(); i++) {
                if (incidencia.get_listaNegocios().get(i).get_idNegocio()
                        .equalsIgnoreCase(String.valueOf(Datos.codCiudad))) {
                    negocio.set_informacion(incidencia.get_listaNegocios().get(i).get_informacion());
                    negocio.set_autopromocion(incidencia.get_listaNegocios().get(i).get_autopromocion());
                }
            }

            set_negocioFinal(negocio);
            return negocio;
        } else if (saxIncidencias.getDatos() != null) {

            Incidencia incidencia = (Incidencia) saxIncidencias.getDatos().get(0);

            for (int i = 0; i < incidencia.get_listaNegocios().size(); i++) {
                if (incidencia.get_listaNegocios().get(i).get_idNegocio()
                        .equalsIgnoreCase(String.valueOf(Datos.codCiudad))) {
                    negocio.set_informacion(incidencia.get_listaNegocios().get(i).get_informacion());
                    negocio.set_autopromocion(incidencia.get_listaNegocios().get(i).get_autopromocion());
                }
            }

            set_negocioFinal(negocio);
            return negocio;
        } else {
            return null;
        }
    }

    public ArrayList<Negocio> getNegocioTotal(Boolean actualizar) {

        ArrayList<Negocio> negocioFinal = new ArrayList<Negocio>();

        getDataBaseFavoritos().getFavoritos();

        SaxParserIncidencias saxIncidencias = new SaxParserIncidencias(this,
                MisPreferencias.getRutaAbsoluta(this) + "/incidenciasXML");

        saxIncidencias.parse();

        // Returns an empty list when parsing yields no data, otherwise the negocio list of the
        // first Incidencia.
        if (saxIncidencias.getDatos() != null) { // Si no nulo...

            Incidencia incidencia = (Incidencia) saxIncidencias.getDatos().get(0);

            negocioFinal = incidencia.get_listaNegocios();

        }

        return negocioFinal;
    }

    private ArrayList<Aviso> _listaTodosAvisos;

    public void setTodosAvisos(ArrayList<Aviso> listaAvisos) {
        _listaTodosAvisos = listaAvisos;
    }

    public ArrayList<Aviso> getTodosAvisos() {
        // An empty list is reported as null, so callers only need to check for null.
        if (_listaTodosAvisos != null && _listaTodosAvisos.size() > 0)
            return _listaTodosAvisos;
        else
            return null;
    }

    private Boolean _actualizarAvisos;

    public Boolean get_actualizarAvisos() {
        // An unset flag defaults to true; the GoesHome and planos visibility getters below follow
        // the same rule.
        return _actualizarAvisos != null ? _actualizarAvisos : true;
    }

    public void set_actualizarAvisos(Boolean _actualizarAvisos) {
        this._actualizarAvisos = _actualizarAvisos;
    }

    public Negocio get_negocioFinal() {
        return _negocioFinal;
    }

    public void set_negocioFinal(Negocio _negocioFinal) {
        this._negocioFinal = _negocioFinal;
    }

    public ArrayList<Aviso> get_listaAvisosItinerarioEstacion() {
        return _listaAvisosItinerarioEstacion;
    }

    public void set_listaAvisosItinerarioEstacion(ArrayList<Aviso> listaAvisosItinerariosEstacion) {
        this._listaAvisosItinerarioEstacion = listaAvisosItinerariosEstacion;
    }

    public Boolean get_itinerariosGoesHome() {
        return _itinerariosGoesHome != null ? _itinerariosGoesHome : true;
    }

    public void set_itinerariosGoesHome(Boolean _itinerariosGoesHome) {
        this._itinerariosGoesHome = _itinerariosGoesHome;
    }

    public Boolean get_esVisiblePlanosMainActivity() {
        return _esVisiblePlanosMainActivity != null ? _esVisiblePlanosMainActivity : true;
    }

    public void set_esVisiblePlanosMainActivity(Boolean _esVisiblePlanaosMainActivity) {
        this._esVisiblePlanosMainActivity = _esVisiblePlanaosMainActivity;
    }

    public Boolean get_itinerariosHorariosGoesHome() {
        return _itinerariosHorariosGoesHome != null ? _itinerariosHorariosGoesHome : true;
    }

    public void set_itinerariosHorariosGoesHome(Boolean _itinerariosHorariosGoesHome) {
        this._itinerariosHorariosGoesHome = _itinerariosHorariosGoesHome;
    }

    public Boolean get_itinerariosFinalGoesHome() {
        return _itinerariosFinalGoesHome != null ? _itinerariosFinalGoesHome : true;
    }

    public void set_itinerariosFinalGoesHome(Boolean _itinerariosFinalGoesHome) {
        this._itinerariosFinalGoesHome = _itinerariosFinalGoesHome;
    }

}
