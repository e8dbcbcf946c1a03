/*
 * Global constants and shared mutable state for the app: the served cities as parallel arrays and
 * as two lookup maps, request and dialog codes, storage path pieces, the database name, and the
 * key strings used to read station, line, service and configuration data. Every member is static,
 * so values assigned here, such as the current city code and the last location, are seen by all
 * code that reads Datos. The nested interfaces only group constants; their fields are implicitly
 * public, static and final.
 */
package com.garsanor.renfecercanias.statics;

import android.location.Location;

import java.util.HashMap;

public class Datos {

    //Constantes globales
    public static final int NUM_NUCLEOS = 12;
    /**
     * NOMBRE_NUCLEOS, LATITUD_NUCLEOS, LONGITUD_NUCLEOS and COD_NUCLEOS are parallel arrays of
     * NUM_NUCLEOS entries each, read with the same index: index 3 gives Cádiz with code 31, which
     * is CIUDADES.CADIZ.
     */
    public static final String[] NOMBRE_NUCLEOS = {"Madrid", "Asturias", "Sevilla", "Cádiz", "Málaga", "Valencia", "Murcia/Alicante", "Barcelona", "Bilbao", "San Sebastián", "Santander", "Zaragoza"};
    public static final double[] LATITUD_NUCLEOS = {40.24, 43.22, 37.23, 36.32, 36.43, 39.28, 37.59, 41.23, 43.15, 43.19, 43.28, 41.39};
    public static final double[] LONGITUD_NUCLEOS = {-3.41, -5.5, -5.59, -6.18, -4.25, -0.22, -1.07, 2.11, -2.55, -1.59, -3.48, -0.52};
    /**
     * These are the CIUDADES values in the same order, and also the keys of HASHMAP_COD_CIUDADES.
     */
    public static final int[] COD_NUCLEOS = {10, 20, 30, 31, 32, 40, 41, 50, 60, 61, 62, 70};
    /**
     * Two distinct request codes, 0 and 1, so a returned result can be matched to the request that
     * started it.
     */
    public static final int ACTIVITY_4_RESULT_DATE_PICKER = 0;
    public static final int ACTIVITY_4_RESULT_BUSCAR_ESTACION = 1;
    public static final String DIR_BASE_INICIO = "/Android/data/";
    public static final String DIR_BASE_IMA = "/images/";
    public static final String DIR_BASE_FIN = "/files/";

    /**
     * The current city starts as Madrid, code 10.
     */
    public static int codCiudad = CIUDADES.MADRID;
    /**
     * Computed once, when Datos is first initialised, from the default code, which gives Madrid;
     * assigning codCiudad later does not change this field, so the two must be set together.
     */
    public static String nomCiudad = HASHMAP_COD_CIUDADES.LISTACIUDADES.get(codCiudad);

    //Variables globales
    public static int CONTADOR_HILOS = 0;
    /**
     * Null until some code assigns a location.
     */
    public static Location loc;

    //Constantes perzonalizables
    public static final String EXCEPTIONS_URL = "http://crashes.example/apps/exceptions/?e="; // URL para enviar las excepciones

    public interface DATE {
        public static final String FECHA_GENERAL_DEFAULT = "20000101000000";
    }

    public interface RESULTADO {
        /**
         * None of these codes is 0, so an int left at its default value matches no outcome.
         */
        public static final int OK = 1;
        public static final int ERROR = 2;
        public static final int SIN_CONEXION = 3;
    }

    public interface DATABASE {
        // Constantes relaciones con BD
        public static final int DATABASE_VERSION = 1;
        /**
         * The path embeds com.daltetra.garsanor, the same package that holds R.
         */
        public static final String DB_PATH = "/data/data/com.daltetra.garsanor/";
        public static final String DATABASE_NAME = "garsanor_db";
    }

    public interface DIALOGOS {
        // Dialogos
        public static final int GPS_DESACTIVADO = 0;
        public static final int SALIR = 1;
        public static final int ERROR_WEBSERVICES = 2;
        public static final int ERROR_WEBSERVICES_ESTACIONES = 3;
        public static final int ELEGIR_FECHAHORA = 4;
        public static final int ERROR_ORIGEN_EQUAL_DESTINO = 5;
        public static final int ERROR_NO_INTERNET = 6;
        public static final int ELEGIR_ESTACION = 7;
        public static final int GPS_NECESARIO = 8;
        public static final int BUSCANDO_UBICACION = 9;
        public static final int MENU_CONFIG_INCORRECTO = 10;
    }

    public interface ESTACION {
        //ESTACION
        public static final String CODIGO = "Codigo";
        public static final String DESCRIPCION = "Descripcion";
        public static final String X = "X";
        public static final String Y = "Y";
        public static final String LATITUD = "Lat";
        public static final String LONGITUD = "Lon";
        public static final String VIA_SENTIDO_ORIGEN = "ViaSentidoOrigen";
        public static final String VIA_SENTIDO_DESTINO = "ViaSentidoDestino";
        public static final String ZONA = "Zona";
    }

    public interface CORRESPONDENCIA {
        //CORRESPONDENCIA
        public static final String DESCRIPCION = "descripcion";
        public static final String TIPO = "tipo";
    }

    public interface LINEA {
        //LINEA
        public static final String CODIGO = "Codigo";
        public static final String DESCRIPCION = "Descripcion";
        public static final String ORIGEN = "Origen";
        public static final String DESTINO = "Destino";
    }

    public interface SERVICIO {
        //SERVICIO
        public static final String DESCRIPCION = "Descripcion";
        public static final String ICONO = "Icono";
    }

    public interface CIUDADES {
        public static final int MADRID = 10;
        public static final int ASTURIAS = 20;
        public static final int SEVILLA = 30;
        public static final int CADIZ = 31;
        public static final int MALAGA = 32;
        public static final int VALENCIA = 40;
        public static final int MURCIA = 41;
        public static final int BARCELONA = 50;
        public static final int BILBAO = 60;
        public static final int SANSEBASTIAN = 61;
        public static final int SANTANDER = 62;
        public static final int ZARAGOZA = 70;
    }

    public interface HASHMAP_COD_CIUDADES {
        /**
         * Built as an anonymous HashMap subclass whose instance initializer fills it, mapping each
         * CIUDADES code to its display name; get returns null for a code not listed.
         */
        public static final HashMap<Integer, String> LISTACIUDADES = new HashMap<Integer, String>() {
            {
                put(CIUDADES.MADRID, "Madrid");
                put(CIUDADES.ASTURIAS, "Asturias");
                put(CIUDADES.SEVILLA, "Sevilla");
                put(CIUDADES.CADIZ, "Cádiz");
                put(CIUDADES.MALAGA, "Málaga");
                put(CIUDADES.VALENCIA, "Valencia");
                put(CIUDADES.MURCIA, "Murcia/Alicante");
                put(CIUDADES.BARCELONA, "Barcelona");
                put(CIUDADES.BILBAO, "Bilbao");
                put(CIUDADES.SANSEBASTIAN, "San Sebastián");
                put(CIUDADES.SANTANDER, "Santander");
                put(CIUDADES.ZARAGOZA, "Zaragoza");
            }
        };
    }

    public interface HASHMAP_CIUDADES {
        /**
         * Inverse of HASHMAP_COD_CIUDADES: a name must match exactly, accents and the slash in
         * Murcia/Alicante included, or get returns null.
         */
        public static final HashMap<String, Integer> LISTACIUDADES = new HashMap<String, Integer>() {
            {
                put("Madrid", CIUDADES.MADRID);
                put("Asturias", CIUDADES.ASTURIAS);
                put("Sevilla", CIUDADES.SEVILLA);
                put("Cádiz", CIUDADES.CADIZ);
                put("Málaga", CIUDADES.MALAGA);
                put("Valencia", CIUDADES.VALENCIA);
                put("Murcia/Alicante", CIUDADES.MURCIA);
                put("Barcelona", CIUDADES.BARCELONA);
                put("Bilbao", CIUDADES.BILBAO);
                put("San Sebastián", CIUDADES.SANSEBASTIAN);
                put("Santander", CIUDADES.SANTANDER);
                put("Zaragoza", CIUDADES.ZARAGOZA);
            }
        };
    }





    /**
     * Constantes para la configuración
     */
    public interface CONFIGURACION {
        /**
         * Each CONFIGURACION_ interface below is named by appending a key from another one, e.g.
         * CONFIGURACION_CONTENTS after CONTENTS here and CONFIGURACION_CONTENTS_CONFIG_TARIFAS
         * after CONFIGURACION_CONTENTS.CONFIG_TARIFAS.
         */
        public static final String APP = "app";

        public static final String PROXY = "proxy";

        public static final String ALERT = "alert";

        public static final String CONTENTS = "contents";

        public static final String SPLASHSCREEN = "splashScreen";

        public static final String DATE = "date";

        public static final String TRANSCODER = "transcoder";

        public static final String ADV_TRACKING = "advTracking";
    }

    public interface CONFIGURACION_SPLASHSCREEN {
        /**
         * SPLASHSCREEN and PROXY both use the keys url and active, so these strings are distinct
         * only within their own interface.
         */
        public static final String URL = "url";
        public static final String IMAGE = "image";
        public static final String TIMETOSHOW = "timeToShow";
        public static final String ACTIVE = "active";
    }

    public interface CONFIGURACION_ALERT {

        public static final String ACTIVE_ALERT = "activeAlert";

        public static final String MESSAGE_ALERT = "messageAlert";

        public static final String APP_VERSION = "appVersion";

        public static final String ACTIVE_BUTTON_CONTINUE = "activeButtonContinue";

        public static final String ACTIVE_BUTTON_UPDATE = "activeButtonUpdate";

        public static final String URL_UPDATE = "urlUpdate";

    }

    public interface CONFIGURACION_PROXY {
        public static final String ACTIVE = "active";

        public static final String URL = "url";
    }


    public interface CONFIGURACION_CONTENTS {
        public static final String RATIO = "ratio";

        public static final String NUCLEOS = "nucleos";

        public static final String CONFIG_TARIFAS = "config_tarifas";

        public static final String CONFIG_MDLD = "config_mdld";

        public static final String CONFIG_NUCLEOS = "config_nucleos";

    }

    public interface CONFIGURACION_CONTENTS_CONFIG_TARIFAS {
        /**
         * The three CONFIG_ interfaces hold identical key strings, file and dateTimeUpdate, so
         * entries of any of the three are read with the same keys.
         */
        public static final String FILE = "file";

        public static final String DATE_TIME_UPDATE = "dateTimeUpdate";
    }

    public interface CONFIGURACION_CONTENTS_CONFIG_MDLD {
        public static final String FILE = "file";

        public static final String DATE_TIME_UPDATE = "dateTimeUpdate";
    }

    public interface CONFIGURACION_CONTENTS_CONFIG_NUCLEOS {
        public static final String FILE = "file";

        public static final String DATE_TIME_UPDATE = "dateTimeUpdate";
    }

    public interface CONFIGURACION_CONTENTS_NUCLEOS {
        public static final String NUCLEO = "nucleo";

    }

    public interface CONFIGURACION_CONTENTS_NUCLEOS_NUCLEO {
        public static final String ID = "id";

        /**
         * The same dateTimeUpdate string as in the three CONFIG_ interfaces.
         */
        public static final String DATE_TIME_UPDATE = "dateTimeUpdate";

        public static final String NAME = "name";

        public static final String TARIFAS = "tarifas";

        public static final String ESTACIONES = "estaciones";

        public static final String LINEAS = "lineas";

        public static final String MAPA_ESQUEMATICO = "mapaesquematico";

        /**
         * Differs from MAPA_ESQUEMATICO only by the img suffix, so the two keys must not be
         * swapped.
         */
        public static final String MAPA_ESQUEMATICO_IMG = "mapaesquematicoimg";
    }


}
