/*
 * Keeps a local SQLite store of stations, provinces and a short history of origin-destination
 * searches, and converts rows to and from the datamodel objects. A nested SQLiteOpenHelper creates
 * the three tables the first time the file is opened. open() must run before any other method,
 * because every insert and query goes through the db field it sets, and close() leaves that
 * connection open. Bulk station and history writes each run inside one transaction.
 * addBusquedaToBD rebuilds the whole history table from the list that getHistorialBusqueda reads
 * back, and the history table's composite key drops repeated searches without raising an error.
 */
package com.garsanor.renfecercanias.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Provincia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class DataBaseFeve {

    /**
     * Name of the database file handed to the helper; it is public so other code can refer to the
     * same file.
     */
    public static final String DATABASE_FILE_NAME = "garsanor_db3";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String ESTACION_TABLE = "estacion";
    private static final String PROVINCIA_TABLE = "provincia";

    /**
     * Holds the search history, which addBusquedaToBD rewrites as a whole on every call.
     */
    private static final String HISTORIAL_BUSQUEDAS_TABLE = "busqueda";

    //ESTACIONES
    private static final String ESTACION_ID = "_id"; // id
    private static final String ESTACION_NOMBRE = "nombre";
    private static final String ESTACION_PROVINCIA = "id_provincia";
    /**
     * Accent-free copy of the station name; it is copied from the caller's EstacionFeve and never
     * computed here.
     */
    private static final String ESTACION_NOMBRE_SIN_TILDES = "name_no_tildes";
    private static final String ESTACION_LATITUD = "latitud";
    private static final String ESTACION_LONGITUD = "longitud";

    //PROVINCIAS
    private static final String PROVINCIA_ID = "_id"; // id
    private static final String PROVINCIA_NOMBRE = "nombre";

    //HISTORIAL DE BUSQUEDAS
    private static final String BUSQUEDA_TIPO = "tipo";
    /**
     * Origin and destination hold station codes as text, whatever network they come from.
     */
    private static final String BUSQUEDA_ORIGEN = "busquedaorigen";
    private static final String BUSQUEDA_DESTINO = "busquedadestino";

    //ESTACIONES
    private static final String ESTACION_TABLE_CREATION =
            "create table " + ESTACION_TABLE + " (" +
                    ESTACION_ID + " integer primary key," +
                    ESTACION_NOMBRE + " text not null," +
                    ESTACION_PROVINCIA + " integer not null," +
                    ESTACION_NOMBRE_SIN_TILDES + " text," +
                    ESTACION_LATITUD + " double," +
                    ESTACION_LONGITUD + " double" +
                    ");";
    //PROVINCIAS
    private static final String PROVINCIA_TABLE_CREATION =
            "create table " + PROVINCIA_TABLE + " (" +
                    PROVINCIA_ID + " integer primary key," +
                    PROVINCIA_NOMBRE + " text not null" +
                    ");";

    //HISTORIAL DE BUSQUEDAS
    private static final String HISTORIAL_BUSQUEDA_TABLE_CREATION =
            "create table " + HISTORIAL_BUSQUEDAS_TABLE + " (" +
                    BUSQUEDA_TIPO + " integer," +
                    BUSQUEDA_ORIGEN + " text," +
                    BUSQUEDA_DESTINO + " text," +
                    "PRIMARY KEY(" + BUSQUEDA_TIPO + ","+ BUSQUEDA_ORIGEN + "," + BUSQUEDA_DESTINO + ")" +
                    "ON CONFLICT IGNORE);";





    /**
     * Kept only to build the helper in the constructor.
     */
    private final Context context;

    private DatabaseHelper mDBHelper;
    /**
     * Connection set by open(); it stays null until then, so every other method depends on open()
     * having run first.
     */
    private SQLiteDatabase db;

    /**
     * Working copy of the history for addBusquedaToBD; each call replaces it with a fresh read.
     */
    private LinkedList<Busqueda> mHistorialBusqueda;

    /**
     * Builds the helper only; no file is created or opened until open() is called.
     */
    public DataBaseFeve(Context ctx) {
        this.context = ctx;
        mDBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet; it creates the history, province
         * and station tables in that order.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(HISTORIAL_BUSQUEDA_TABLE_CREATION);
            db.execSQL(PROVINCIA_TABLE_CREATION);
            db.execSQL(ESTACION_TABLE_CREATION);
        }

        /**
         * Drops the station and province tables and then reruns onCreate to rebuild them from the
         * current definitions.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ESTACION_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PROVINCIA_TABLE);

            onCreate(db);
        }
    }

    /**
     * getWritableDatabase creates or upgrades the file as needed and throws if it cannot be
     * opened; returning this allows new DataBaseFeve(ctx).open() in one expression.
     */
    public DataBaseFeve open() throws SQLException {
        db = mDBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Does nothing, so the connection held in db stays usable after this call.
     */
    public void close() {
        // The database is intentionally left open.
    }

    // INSERTAR UNA ESTACION, PROVINCIA O UN HISTORIAL EN LA BD

    public long insertProvincia(Provincia provincia) {
        // Province id and name come straight from the object. insert returns the new row id, or -1
        // when the row is rejected, for example for a repeated id, instead of throwing.
        ContentValues initialValues = new ContentValues();

        initialValues.put(PROVINCIA_ID, provincia.getmIdProvincia());
        initialValues.put(PROVINCIA_NOMBRE, provincia.getmNombre());

        return db.insert(PROVINCIA_TABLE, null, initialValues);
    }

    /**
     * Has no transaction of its own; insertEstacionesFeve wraps many calls in one. A repeated _id
     * makes insert return -1 and skips that row.
     */
    public long insertEstacionFeve(EstacionFeve estacionFeve) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ESTACION_ID, estacionFeve.getmIdEstacion());
        initialValues.put(ESTACION_NOMBRE, estacionFeve.getmNombre());
        initialValues.put(ESTACION_PROVINCIA, estacionFeve.getmIdProvincia());
        initialValues.put(ESTACION_NOMBRE_SIN_TILDES, estacionFeve.getmNombreEstacionSinAcentos());
        initialValues.put(ESTACION_LATITUD, estacionFeve.getmLatitud());
        initialValues.put(ESTACION_LONGITUD, estacionFeve.getmLongitud());

        return db.insert(ESTACION_TABLE, null, initialValues);
    }

    public void insertEstacionesFeve(ArrayList<EstacionFeve> listaEstacionesFeve) {

        try {
            // beginTransactionNonExclusive exists from API 11 (HONEYCOMB) and starts an IMMEDIATE
            // transaction; older versions fall back to beginTransaction, which is EXCLUSIVE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
            for (int i = 0; i < listaEstacionesFeve.size(); i++) {
                insertEstacionFeve(listaEstacionesFeve.get(i));
            }
            // Reached only when the loop finished without throwing. endTransaction in finally
            // commits if the transaction was marked successful and rolls back otherwise. Because
            // insert reports SQL errors as -1 rather than by throwing, one rejected row is skipped
            // while the others still commit.
            db.setTransactionSuccessful();

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts in list order, each entry with its own getRed() as network. It uses the same
     * transaction pattern as insertEstacionesFeve, so order matters only for which duplicate the
     * key keeps.
     */
    public void insertListaBusqueda(LinkedList<Busqueda> listaBusqueda ){
        Iterator<Busqueda> iterator = listaBusqueda.iterator();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
            while (iterator.hasNext()) {
                Busqueda iteratorValue = iterator.next();
                insertBusqueda(iteratorValue, iteratorValue.getRed());
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * tipoEstacion chooses which pair of stations is read from busqueda and which tipo is stored:
     * get_codigo for 0, getmIdEstacion for 1, and getmCodEstacion for 2 and 3. Any other value
     * leaves every column unset.
     */
    public long insertBusqueda(Busqueda busqueda, int tipoEstacion) {

        ContentValues initialValues = new ContentValues();

        // Example: tipo 1 with origin id "12" and destination "40" stores (1, "12", "40").
        // Inserting the same triple again is ignored through the key's ON CONFLICT IGNORE.
        if(tipoEstacion==0){
            initialValues.put(BUSQUEDA_ORIGEN, busqueda.getEstacionOrigen().get_codigo());
            initialValues.put(BUSQUEDA_TIPO, 0);
            initialValues.put(BUSQUEDA_DESTINO, busqueda.getEstacionDestino().get_codigo());
        }else if(tipoEstacion==1) {
            initialValues.put(BUSQUEDA_ORIGEN, busqueda.getEstacionOrigenFeve().getmIdEstacion());
            initialValues.put(BUSQUEDA_TIPO, 1);
            initialValues.put(BUSQUEDA_DESTINO, busqueda.getEstacionDestinoFeve().getmIdEstacion());
        }
        else if(tipoEstacion==2) {
            initialValues.put(BUSQUEDA_ORIGEN, busqueda.getEstacionOrigenMDLD().getmCodEstacion());
            initialValues.put(BUSQUEDA_TIPO, 2);
            initialValues.put(BUSQUEDA_DESTINO, busqueda.getEstacionDestinoMDLD().getmCodEstacion());
        }
        else if(tipoEstacion==3) {
            initialValues.put(BUSQUEDA_ORIGEN, busqueda.getEstacionOrigenAve().getmCodEstacion());
            initialValues.put(BUSQUEDA_TIPO, 3);
            initialValues.put(BUSQUEDA_DESTINO, busqueda.getEstacionDestinoAve().getmCodEstacion());
        }


        return db.insert(HISTORIAL_BUSQUEDAS_TABLE, null, initialValues);
    }

    // RECUPERAR LOS DATOS

    public ArrayList<EstacionFeve> getEstaciones() {
        ArrayList<EstacionFeve> estaciones = new ArrayList<>();

        // select * returns every column; each field is then read by name through getColumnIndex,
        // so the order of the columns does not matter.
        String sql = "select * from "+ESTACION_TABLE;

        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            // If reading a row throws, that row is logged and skipped and the remaining rows are
            // still returned.
            try {

                EstacionFeve estacion = new EstacionFeve();

                // _id is read as an int and turned into a String, so 7 becomes "7"; province ids
                // are handled the same way.
                estacion.setmIdEstacion(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_ID))));
                estacion.setmNombre(c.getString(c.getColumnIndex(ESTACION_NOMBRE)));
                estacion.setmIdProvincia(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_PROVINCIA))));
                estacion.setmNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_SIN_TILDES)));
                estacion.setmLatitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
                estacion.setmLongitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));

                estaciones.add(estacion);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return estaciones;
    }

    public ArrayList<EstacionFeve> getEstacionesConGeoPos() {
        ArrayList<EstacionFeve> estaciones = new ArrayList<>();

        // "0" in double quotes names no column, so SQLite reads it as a string literal. Rows whose
        // latitude or longitude text matches '0' under LIKE are excluded. Rows with NULL
        // coordinates are dropped too, because NOT LIKE on NULL yields NULL.
        String sql = "select * from "+ESTACION_TABLE+ " where latitud NOT LIKE \"0\" AND longitud NOT LIKE \"0\"";

        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            try {

                EstacionFeve estacion = new EstacionFeve();

                estacion.setmIdEstacion(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_ID))));
                estacion.setmNombre(c.getString(c.getColumnIndex(ESTACION_NOMBRE)));
                estacion.setmIdProvincia(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_PROVINCIA))));
                estacion.setmNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_SIN_TILDES)));
                estacion.setmLatitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
                estacion.setmLongitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));

                estaciones.add(estacion);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return estaciones;
    }

    /**
     * Looks up a station by _id, which as primary key matches at most one row. When nothing
     * matches, it returns the new EstacionFeve with no fields set rather than null.
     */
    public EstacionFeve getEstacionFeve(String codEstacion) {
        EstacionFeve estacionFeve = new EstacionFeve();

        Cursor c = db.query(ESTACION_TABLE, null, ESTACION_ID + "=?", new String[]{String.valueOf(codEstacion)}, null, null, null);

        while (c.moveToNext()) {
            try {
                estacionFeve.setmIdEstacion(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_ID))));
                estacionFeve.setmNombre(c.getString(c.getColumnIndex(ESTACION_NOMBRE)));
                estacionFeve.setmIdProvincia(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_PROVINCIA))));
                estacionFeve.setmNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_SIN_TILDES)));
                estacionFeve.setmLatitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
                estacionFeve.setmLongitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return estacionFeve;
    }

    /**
     * Reads the same station table into an EstacionAve: _id becomes its code and nombre its
     * description, and the province is not copied. When no row matches, it returns an empty object
     * in the same way.
     */
    public EstacionAve getEstacionAve(String codEstacion) {
        EstacionAve estacionAve = new EstacionAve();

        Cursor c = db.query(ESTACION_TABLE, null, ESTACION_ID + "=?", new String[]{String.valueOf(codEstacion)}, null, null, null);

        while (c.moveToNext()) {
            try {
                estacionAve.setmCodEstacion(String.valueOf(c.getInt(c.getColumnIndex(ESTACION_ID))));
                estacionAve.setmDescripcionEstacion(c.getString(c.getColumnIndex(ESTACION_NOMBRE)));
                estacionAve.setmNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_SIN_TILDES)));
                estacionAve.setmLatitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
                estacionAve.setmLongitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return estacionAve;
    }

    /**
     * Returns every province with no ordering. A row whose read throws is skipped.
     */
    public ArrayList<Provincia> getProvincias() {
        ArrayList<Provincia> provincias = new ArrayList<>();

        Cursor c = db.query(PROVINCIA_TABLE, null, null, null,
                null, null, null);

        while (c.moveToNext()) {
            try {
                Provincia provincia = new Provincia();
                provincia.setmIdProvincia(String.valueOf(c.getInt(c.getColumnIndex(PROVINCIA_ID))));
                provincia.setmNombre(c.getString(c.getColumnIndex(PROVINCIA_NOMBRE)));

                provincias.add(provincia);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return provincias;
    }



    /**
     * No ORDER BY is given, so the list follows whatever order the table scan yields;
     * addBusquedaToBD treats the first element as the newest and the last as the oldest.
     */
    public LinkedList<Busqueda> getHistorialBusqueda(){
        LinkedList<Busqueda> linkedHistorialBusqueda = new LinkedList<>();

        Cursor c = db.query(HISTORIAL_BUSQUEDAS_TABLE, null, null, null,
                null, null, null);

        while (c.moveToNext()) {
            try {

                Busqueda busqueda = new Busqueda();

                // The stored tipo decides which pair of Busqueda setters receives the two codes; a
                // tipo outside 0 to 3 leaves the row out of the list.
                busqueda.setRed(c.getInt(c.getColumnIndex(BUSQUEDA_TIPO)));

                if(busqueda.getRed()==0) { //Cercanias
                    Estacion estacionOrigen = new Estacion();
                    estacionOrigen.set_codigo(c.getString(c.getColumnIndex(BUSQUEDA_ORIGEN)));
                    busqueda.setEstacionOrigen(estacionOrigen);

                    Estacion estacionDestino = new Estacion();
                    estacionDestino.set_codigo(c.getString(c.getColumnIndex(BUSQUEDA_DESTINO)));
                    busqueda.setEstacionDestino(estacionDestino);

                    // getString returns null for a NULL column, so entries missing either code are
                    // left out.
                    if (estacionOrigen.get_codigo() != null && estacionDestino.get_codigo() != null) {
                        linkedHistorialBusqueda.add(busqueda);
                    }
                }else if(busqueda.getRed()==1){ //Feve
                    EstacionFeve estacionOrigenFeve = new EstacionFeve();
                    estacionOrigenFeve.setmIdEstacion(c.getString(c.getColumnIndex(BUSQUEDA_ORIGEN)));
                    busqueda.setEstacionOrigenFeve(estacionOrigenFeve);

                    EstacionFeve estacionDestinoFeve = new EstacionFeve();
                    estacionDestinoFeve.setmIdEstacion(c.getString(c.getColumnIndex(BUSQUEDA_DESTINO)));
                    busqueda.setEstacionDestinoFeve(estacionDestinoFeve);

                    if (estacionOrigenFeve.getmIdEstacion() != null && estacionDestinoFeve.getmIdEstacion() != null) {
                        linkedHistorialBusqueda.add(busqueda);
                    }
                }else if(busqueda.getRed()==2){ //MDLD
                    // MDLD entries also use EstacionAve objects, but set through the MDLD setters
                    // that insertBusqueda reads for tipo 2.
                    EstacionAve estacionOrigenAve = new EstacionAve();
                    estacionOrigenAve.setmCodEstacion(c.getString(c.getColumnIndex(BUSQUEDA_ORIGEN)));
                    busqueda.setEstacionOrigenMDLD(estacionOrigenAve);

                    EstacionAve estacionDestinoAve = new EstacionAve();
                    estacionDestinoAve.setmCodEstacion(c.getString(c.getColumnIndex(BUSQUEDA_DESTINO)));
                    busqueda.setEstacionDestinoMDLD(estacionDestinoAve);

                    if (estacionOrigenAve.getmCodEstacion() != null && estacionDestinoAve.getmCodEstacion() != null) {
                        linkedHistorialBusqueda.add(busqueda);
                    }
                }else if(busqueda.getRed()==3){ //AVE
                    EstacionAve estacionOrigenAve = new EstacionAve();
                    estacionOrigenAve.setmCodEstacion(c.getString(c.getColumnIndex(BUSQUEDA_ORIGEN)));
                    busqueda.setEstacionOrigenAve(estacionOrigenAve);

                    EstacionAve estacionDestinoAve = new EstacionAve();
                    estacionDestinoAve.setmCodEstacion(c.getString(c.getColumnIndex(BUSQUEDA_DESTINO)));
                    busqueda.setEstacionDestinoAve(estacionDestinoAve);

                    if (estacionOrigenAve.getmCodEstacion() != null && estacionDestinoAve.getmCodEstacion() != null) {
                        linkedHistorialBusqueda.add(busqueda);
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        c.close();

        return linkedHistorialBusqueda;
    }

    /**
     * Empties the station table but keeps its definition; provinces and history are left
     * untouched.
     */
    public void deleteAllEstaciones() {
        db.delete(ESTACION_TABLE, null, null);
    }

    /**
     * Drops and recreates the station and province tables, which empties them and applies the
     * current column definitions. The history table is kept.
     */
    public void truncate(){
        db.execSQL("DROP TABLE IF EXISTS " + ESTACION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PROVINCIA_TABLE);

        db.execSQL(PROVINCIA_TABLE_CREATION);
        db.execSQL(ESTACION_TABLE_CREATION);
    }

    public void truncateHistorialBusqueda(){

        // Empties the history table without dropping it; addBusquedaToBD calls this right before
        // reinserting the list.
        db.execSQL("DELETE FROM "+ HISTORIAL_BUSQUEDAS_TABLE);
    }

    /**
     * Keeps a history of at most five searches, with the newest first, by reading the table,
     * editing the list in memory and then writing the whole list back.
     */
    public void addBusquedaToBD(Busqueda ultimaBusqueda){
        mHistorialBusqueda = new LinkedList<>();
        mHistorialBusqueda = getHistorialBusqueda();

        // Example: stored [A,B,C,D,E] plus F goes to the else branch: E is removed and F is put
        // first, giving [F,A,B,C,D]. With three stored entries, F is just put first, giving four.
        if(mHistorialBusqueda.size()<5){
            mHistorialBusqueda.addFirst(ultimaBusqueda);
            // Repeats are collapsed by the key. With [A,B,C,D,E] plus C, the list becomes
            // [C,A,B,C,D]; the second C is ignored on insert, leaving four rows with the new C
            // first.
            truncateHistorialBusqueda();
            insertListaBusqueda(mHistorialBusqueda);
        }else{
            mHistorialBusqueda.removeLast();
            mHistorialBusqueda.addFirst(ultimaBusqueda);
            truncateHistorialBusqueda();
            insertListaBusqueda(mHistorialBusqueda);
        }
    }

}
