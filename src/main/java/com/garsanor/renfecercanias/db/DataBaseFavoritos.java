/*
 * Keeps favourite stations, lines, itineraries and nucleos in one SQLite table, FAVORITOS, and
 * maps its rows to and from Favorito objects. A private SQLiteOpenHelper creates or upgrades the
 * table the first time abrirEscritura or abrirLectura opens the file. Every public data method
 * opens the connection itself, so callers need no earlier call. TYPE values 1 to 4, as the cases
 * in addFavoritoLocal label them, each pick their own key columns: lookups return the
 * IDSINCRONIZACION of the first match or "", addFavoritoLocal updates a matching row or inserts
 * one, and the delete methods remove rows by a similar key. All methods share the one
 * SQLiteDatabase in mDb, which cerrar leaves open between calls.
 */
package com.garsanor.renfecercanias.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

public class DataBaseFavoritos {

    /**
     * File name the helper opens in the app's database directory; a different name would open a
     * new, empty database and leave the old file where it is.
     */
    public static final String DATABASE_FILE_NAME = "garsanor_db";
    /**
     * Raising this makes the helper call onUpgrade with the stored version. onUpgrade only adds a
     * column when upgrading from a version below 3.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Passed on to the helper, which reads the db_version string resource through it when the
     * table is created.
     */
    private final Context mContext;
    /**
     * Built once in the constructor; building it does not open the file, which only happens on the
     * first abrir call.
     */
    private DataBaseFavoritosOpenHelper mDbHelper;
    /**
     * Set by abrirEscritura and abrirLectura and used by every query below; it stays null until
     * one of them has run, which is what estaAbierta checks.
     */
    private SQLiteDatabase mDb;

    public DataBaseFavoritos(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseFavoritosOpenHelper(mContext);
    }

    /**
     * Runs onCreate or onUpgrade first when the file is new or its stored version is below
     * DATABASE_VERSION. SQLiteOpenHelper hands back its cached connection while it is open, so
     * repeated calls do not pile up connections. Returns this so a call can be chained.
     */
    public DataBaseFavoritos abrirEscritura() throws SQLException {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * SQLiteOpenHelper normally returns a writable connection here too and only falls back to
     * read-only when the file cannot be opened for writing, so after this call mDb may still be
     * writable.
     */
    public DataBaseFavoritos abrirLectura() throws SQLException {
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    // La conexión se mantiene abierta
    public void cerrar() {
        // Every data method calls this before returning; since the body does nothing, mDb stays
        // usable and the next abrir call gets the same open connection back.
        if(mDbHelper != null)
        {}
    }

    // isDbOpen
    public boolean estaAbierta() {
        // False before any abrir call, because mDb is still null; afterwards true as long as the
        // connection has not been closed by other code.
        if((mDb != null && mDb.isOpen()))
            return true;
        else
            return false;
    }

    /**
     * Column names used both in CREATE TABLE and in every statement; getColumnIndexOrThrow throws
     * IllegalArgumentException when a name here is missing from a result, so renaming one needs a
     * schema change as well.
     */
    public interface COLUMNAS_FAVORITOS {
        public static final String ID = "_ID";
        public static final String RED = "RED";
        public static final String TYPE = "TYPE";
        public static final String NAME = "NAME";
        public static final String CODIGONUCLEO = "CODIGONUCLEO";
        public static final String NOMBRENUCLEO = "NOMBRENUCLEO";
        public static final String CODIGOLINEA = "CODIGOLINEA";
        public static final String SENTIDOLINEA = "SENTIDOLINEA";
        public static final String IDESTACIONORIGEN = "IDESTACIONORIGEN";
        public static final String NOMBREORIGEN = "NOMBREORIGEN";
        public static final String IDESTACIONDESTINO = "IDESTACIONDESTINO";
        public static final String NOMBREDESTINO = "NOMBREDESTINO";
        public static final String COLOR = "COLOR";
        public static final String IDSINCRONIZACION = "IDSINCRONIZACION";
    }

    /**
     * Table name used by every statement in this class.
     */
    public interface TABLAS {
        public static final String TABLA_FAVORITOS = "FAVORITOS";
        public static final int ID_TABLA_FAVORITOS = 1;
    }

    //Obtenemos todos los favoritos (para crear la lista)
    public ArrayList<Favorito> getFavoritos() {

        // Sets mDb, which rawQuery below needs.
        abrirLectura();

        ArrayList<Favorito> listaFavoritos = new ArrayList<Favorito>();

        Cursor mCursor;

        String query = "";

        query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS;

        // select * gives the columns in table order, but each value is then read by name, so a RED
        // column that an upgrade appended at the end is found just the same.
        mCursor = mDb.rawQuery(query, null);

        // Cursor init to first
        if (mCursor.moveToFirst()) {
            // moveToFirst returns false on an empty table, and the method then returns an empty
            // list, never null; otherwise each row is visited once.
            while (mCursor.isAfterLast() == false) {

                Favorito mFavorito = new Favorito();
                mFavorito.set_id(mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.ID)));
                mFavorito.setRed(mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.RED)));
                // TYPE stays a String here; addFavoritoLocal later parses it with
                // Integer.parseInt.
                mFavorito.set_type(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.TYPE)));
                mFavorito.set_name(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.NAME)));
                mFavorito.set_codigoNucleo(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.CODIGONUCLEO)));
                mFavorito.set_nombreNucleo(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.NOMBRENUCLEO)));
                mFavorito.set_codigoLinea(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.CODIGOLINEA)));
                mFavorito.set_sentidoLinea(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.SENTIDOLINEA)));
                mFavorito.set_idEstacionOrigen(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDESTACIONORIGEN)));
                mFavorito.set_nombreOrigen(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.NOMBREORIGEN)));
                mFavorito.set_idEstacionDestino(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDESTACIONDESTINO)));
                mFavorito.set_nombreDestino(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.NOMBREDESTINO)));
                mFavorito.set_color(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.COLOR)));
                mFavorito.set_idSincronizacion(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDSINCRONIZACION)));

                listaFavoritos.add(mFavorito);
                mCursor.moveToNext();
            }
        }

        // Closes the cursor to free its window; every value has already been read into the
        // Favorito objects, so the list does not need it.
        mCursor.close();
        this.cerrar();
        return listaFavoritos;
    }

    /**
     * Returns the IDSINCRONIZACION of a station favourite (TYPE 1) that matches mFavorito, or ""
     * when none does. The red chooses the key, and all values are bound as ? parameters, so quotes
     * inside a name cannot change the statement.
     */
    public String getEstacion(Favorito mFavorito){
        abrirLectura();

        Cursor mCursor;

        String query = "";
        String[] args;
        String mIdSincronizacion = "";


        switch (mFavorito.getRed()) {
            case 1:
                // Reds 1, 2 and 3 share this query, which does not look at CODIGONUCLEO (their
                // stations have none). Red 0 must also match the nucleo code. The "1" is taken by
                // SQLite as a text literal only while no column has that name.
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "1" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + " LIKE ?";
                args = new String[]{String.valueOf(mFavorito.get_idEstacionOrigen()),
                        String.valueOf(mFavorito.get_nombreOrigen()), String.valueOf(mFavorito.getRed())};

                break;
            // Reds 2 and 3 build exactly the statement and arguments of case 1.
            case 2:
            case 3:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "1" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + " LIKE ?";
                args = new String[]{String.valueOf(mFavorito.get_idEstacionOrigen()),
                        String.valueOf(mFavorito.get_nombreOrigen()), String.valueOf(mFavorito.getRed())};

                break;
            // Any red outside 1 to 3 lands here; the four arguments follow the order of the ?
            // marks: nucleo code, station id, station name, red.
            default:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "1" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + " LIKE ?";
                args = new String[]{String.valueOf(mFavorito.get_codigoNucleo()),
                        String.valueOf(mFavorito.get_idEstacionOrigen()),
                        String.valueOf(mFavorito.get_nombreOrigen()), String.valueOf(mFavorito.getRed())};

                break;
        }


        // SQLite LIKE ignores case for ASCII letters and treats % and _ inside a bound value as
        // wildcards, so a bound "a_b" also matches a stored "A-B".
        mCursor = mDb.rawQuery(query, args);

        // Debe devolver unico valor
        if (mCursor.moveToFirst()){			// Cursor a primer elemento de la lista
            // A NULL IDSINCRONIZACION makes getString return null, and that null is returned
            // instead of "".
            mIdSincronizacion = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDSINCRONIZACION));
            mCursor.close();
            this.cerrar();
            return mIdSincronizacion;
        }
        else {
            mCursor.close();
            this.cerrar();
            return "";
        }
    }

    /**
     * Returns the IDSINCRONIZACION of the first line favourite (TYPE 2) with the same nucleo code
     * and line code, or "". Both switch branches build the same statement, so the red has no
     * effect on the match, and SENTIDOLINEA is not compared, so rows that differ only there all
     * give the first row's value.
     */
    public String getLinea(Favorito mFavorito){
        abrirLectura();

        Cursor mCursor;

        String query = "";
        String[] args;
        String mIdSincronizacion = "";


        switch (mFavorito.getRed()) {
            case 1:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "2" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGOLINEA + " LIKE ?";
                args = new String[]{String.valueOf(mFavorito.get_codigoNucleo()),
                        String.valueOf(mFavorito.get_codigoLinea())};

                break;
            default:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "2" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGOLINEA + " LIKE ?";
                args = new String[]{String.valueOf(mFavorito.get_codigoNucleo()),
                        String.valueOf(mFavorito.get_codigoLinea())};

                break;
        }


        // Arguments follow the ? order: nucleo code first, then line code.
        mCursor = mDb.rawQuery(query, args);

        // Debe devolver unico valor
        if (mCursor.moveToFirst()){			// Cursor a primer elemento de la lista
            mIdSincronizacion = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDSINCRONIZACION));
            mCursor.close();
            this.cerrar();
            return mIdSincronizacion;
        }
        else {
            mCursor.close();
            this.cerrar();
            return "";
        }
    }

    /**
     * Returns the IDSINCRONIZACION of the first itinerary favourite (TYPE 3) whose red, origin id
     * and name and destination id and name all match, or "". Red 1 leaves CODIGONUCLEO out of the
     * key; any other red adds it.
     */
    public String getItinerario(Favorito mFavorito){
        abrirLectura();

        Cursor mCursor;

        String query = "";
        String[] args;
        String mIdSincronizacion = "";


        switch (mFavorito.getRed()) {
            case 1:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "3" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONDESTINO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREDESTINO + " LIKE ?";
                // Five values for the five ? marks, in the order their columns appear in the
                // statement: red, origin id, origin name, destination id, destination name.
                args = new String[]{String.valueOf(mFavorito.getRed()),
                        String.valueOf(mFavorito.get_idEstacionOrigen()),
                        String.valueOf(mFavorito.get_nombreOrigen()),
                        String.valueOf(mFavorito.get_idEstacionDestino()),
                        String.valueOf(mFavorito.get_nombreDestino())};

                break;
            default:
                query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                        + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "3" + "\""
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONDESTINO + " LIKE ?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREDESTINO + " LIKE ?";
                // Six values here, with the nucleo code bound second, right after the red, because
                // that is where its ? sits in the statement.
                args = new String[]{String.valueOf(mFavorito.getRed()),
                        String.valueOf(mFavorito.get_codigoNucleo()),
                        String.valueOf(mFavorito.get_idEstacionOrigen()),
                        String.valueOf(mFavorito.get_nombreOrigen()),
                        String.valueOf(mFavorito.get_idEstacionDestino()),
                        String.valueOf(mFavorito.get_nombreDestino())};

                break;
        }


        mCursor = mDb.rawQuery(query, args);

        // Debe devolver unico valor
        if (mCursor.moveToFirst()){			// Cursor a primer elemento de la lista
            mIdSincronizacion = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDSINCRONIZACION));
            mCursor.close();
            this.cerrar();
            return mIdSincronizacion;
        }
        else {
            mCursor.close();
            this.cerrar();
            return "";
        }
    }

    /**
     * Returns the IDSINCRONIZACION of the first nucleo favourite (TYPE 4) whose code and name both
     * match, or "". There is no switch on the red, so the red of mFavorito plays no part in this
     * lookup.
     */
    public String getNucleo(Favorito mFavorito){
        abrirLectura();

        Cursor mCursor;

        String query = "";
        String mIdSincronizacion = "";


        query += "select * from " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                + " where " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "4" + "\""
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBRENUCLEO + " LIKE ?";

        mCursor = mDb.rawQuery(query, new String[]{String.valueOf(mFavorito.get_codigoNucleo()),
                String.valueOf(mFavorito.get_nombreNucleo())});

        // Debe devolver unico valor
        if (mCursor.moveToFirst()){			// Cursor a primer elemento de la lista
            mIdSincronizacion = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMNAS_FAVORITOS.IDSINCRONIZACION));
            mCursor.close();
            this.cerrar();
            return mIdSincronizacion;
        }
        else {
            mCursor.close();
            this.cerrar();
            return "";
        }
    }


    /**
     * SQLiteOpenHelper runs onCreate or onUpgrade inside a transaction on the first
     * getWritableDatabase or getReadableDatabase call, so a failing statement in either leaves the
     * file as it was.
     */
    private static class DataBaseFavoritosOpenHelper extends SQLiteOpenHelper {

        private final Context _context;

        DataBaseFavoritosOpenHelper(Context context) {
            // DATABASE_VERSION passed here is compared with the version stored in the file to
            // decide whether onUpgrade runs; a null CursorFactory gives the default cursors.
            super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
            this._context = context;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Integer.valueOf throws NumberFormatException when the db_version resource is not a
            // plain decimal number, which fails the open. SQLiteOpenHelper stores DATABASE_VERSION
            // itself after onCreate returns, and onUpgrade also reaches this line through its call
            // to onCreate.
            db.setVersion(Integer.valueOf(_context.getString(R.string.db_version)));

            // SQLite does not enforce the VARCHAR2 lengths, and any declared type containing CHAR
            // gives the column TEXT affinity, so numbers put into RED or TYPE are stored as text,
            // 2 becoming "2". AUTOINCREMENT on _ID keeps row ids from being reused after deletes.
            final String CREAR_FAVORITOS = "CREATE TABLE IF NOT EXISTS "
                    + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                    + " ("
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED
                    + " VARCHAR2(1), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE
                    + " VARCHAR2(3), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.NAME
                    + " VARCHAR2(100), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO
                    + " VARCHAR2(20), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBRENUCLEO
                    + " VARCHAR2(100), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGOLINEA
                    + " VARCHAR2(20), "
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.SENTIDOLINEA
                    + " VARCHAR2(3),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN
                    + " VARCHAR2(20),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN
                    + " VARCHAR2(100),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONDESTINO
                    + " VARCHAR2(20),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREDESTINO
                    + " VARCHAR2(100),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.COLOR
                    + " VARCHAR2(20),"
                    + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDSINCRONIZACION
                    + " VARCHAR2(5)" +
                    ");";

            // execSQL throws SQLException on a bad statement, which rolls back the helper's
            // transaction and makes the open fail.
            db.execSQL(CREAR_FAVORITOS); //Esto es lo que se hace cuando la BD no existe

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // RED is added when upgrading from a version below 3, and existing rows get 0. Here
            // it is INTEGER, while a fresh table declares it VARCHAR2(1). getInt and LIKE against
            // String.valueOf(red) read either form. onCreate then leaves an existing table as it
            // is because of IF NOT EXISTS.
            if (oldVersion < 3 && newVersion >= 3)
                db.execSQL("ALTER TABLE FAVORITOS ADD COLUMN RED INTEGER DEFAULT 0");
            onCreate(db);

        }
    }

    //addFavorito en local
    public boolean addFavoritoLocal(Favorito mFavorito) {

        // Stores mFavorito as an upsert: it first updates the rows that share its key for its
        // TYPE, and inserts a new row only when no row changed. The result becomes false only when
        // that insert fails; an update that changes at least one row counts as success.
        boolean mExitoDB = true;

        Log.e("addFavoritoLocal");
        //Añadir se hara siempre por type
        abrirEscritura();
        int syncResult;
        // Every column except _ID is written, so an update replaces all stored values of the
        // matched rows, RED and IDSINCRONIZACION included, with those of mFavorito.
        ContentValues values = new ContentValues();
        Long rowId = null;
        values.put(COLUMNAS_FAVORITOS.RED, mFavorito.getRed());
        values.put(COLUMNAS_FAVORITOS.TYPE, mFavorito.get_type());
        values.put(COLUMNAS_FAVORITOS.NAME, mFavorito.get_name());
        values.put(COLUMNAS_FAVORITOS.CODIGONUCLEO, mFavorito.get_codigoNucleo());
        values.put(COLUMNAS_FAVORITOS.NOMBRENUCLEO, mFavorito.get_nombreNucleo());
        values.put(COLUMNAS_FAVORITOS.CODIGOLINEA, mFavorito.get_codigoLinea());
        values.put(COLUMNAS_FAVORITOS.SENTIDOLINEA, mFavorito.get_sentidoLinea());
        values.put(COLUMNAS_FAVORITOS.IDESTACIONORIGEN, mFavorito.get_idEstacionOrigen());
        values.put(COLUMNAS_FAVORITOS.NOMBREORIGEN, mFavorito.get_nombreOrigen());
        values.put(COLUMNAS_FAVORITOS.IDESTACIONDESTINO, mFavorito.get_idEstacionDestino());
        values.put(COLUMNAS_FAVORITOS.NOMBREDESTINO, mFavorito.get_nombreDestino());
        values.put(COLUMNAS_FAVORITOS.COLOR, mFavorito.get_color());
        values.put(COLUMNAS_FAVORITOS.IDSINCRONIZACION, mFavorito.get_idSincronizacion());



        // Throws NumberFormatException when TYPE is null or not a number; the values are built by
        // then but nothing has been written, and the database stays open.
        int TipoFavorito = Integer.parseInt(mFavorito.get_type());
        switch (TipoFavorito)
        {
            case 1: //Favoritos tipo estaciones
                // Station key is type, red and origin id. The name is not part of it, so saving a
                // station again under another name rewrites the existing row, whereas getEstacion
                // and deleteFavoritoEstacionLocal do compare the name. update returns the number
                // of rows changed, and all rows sharing the key are rewritten.
                syncResult = mDb.update(DataBaseFavoritos.TABLAS.TABLA_FAVORITOS, values, DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + "='" + TipoFavorito + "'"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + "=?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + "=?",
                        new String[]{String.valueOf(mFavorito.getRed()), String.valueOf(mFavorito.get_idEstacionOrigen())});
                break;
            case 2: //Favoritos tipo línea
                // Line key is line code and nucleo code; the red is not compared, in line with
                // getLinea and deleteFavoritoLineaLocal.
                syncResult = mDb.update(DataBaseFavoritos.TABLAS.TABLA_FAVORITOS, values, DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + "='" + TipoFavorito + "'"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGOLINEA + "=?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + "=?",
                        new String[]{String.valueOf(mFavorito.get_codigoLinea()), String.valueOf(mFavorito.get_codigoNucleo())});
                break;
            case 3: //Favoritos tipo itinerario
                // Itinerary key is red, origin id and destination id. For example, type "3", red
                // 2, origin "A1" and destination "B2" rewrite every row with TYPE '3', RED '2',
                // IDESTACIONORIGEN 'A1' and IDESTACIONDESTINO 'B2'; if one exists, syncResult is 1
                // and nothing is inserted. The nucleo is not compared here, although getItinerario
                // compares it for reds other than 1.
                syncResult = mDb.update(DataBaseFavoritos.TABLAS.TABLA_FAVORITOS, values, DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + "='" + TipoFavorito + "'"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.RED + "=?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + "=?"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONDESTINO + "=?",
                        new String[]{String.valueOf(mFavorito.getRed()), String.valueOf(mFavorito.get_idEstacionOrigen()),
                                String.valueOf(mFavorito.get_idEstacionDestino())});
                break;
            case 4: //Favoritos tipo nucleo
                // Nucleo key is the nucleo code alone, while getNucleo and
                // deleteFavoritoNucleoLocal also compare NOMBRENUCLEO.
                syncResult = mDb.update(DataBaseFavoritos.TABLAS.TABLA_FAVORITOS, values, DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + "='" + TipoFavorito + "'"
                        + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + "=?",
                        new String[]{String.valueOf(mFavorito.get_codigoNucleo())});
                break;
            default:
                // A TYPE outside 1 to 4 always inserts, so saving the same such favourite twice
                // leaves two rows.
                syncResult = 0; //forzamos el insert
                break;
        }

        if (syncResult > 0) {
            Log.d("addFavoritoLocal" + " UPDATE " + mFavorito.toString());

            cerrar();
            getFavoritos();

            Log.d("done update");

        } else {
            // insert returns the new row id, or -1 when SQLite reports an error instead of
            // throwing.
            rowId = mDb.insert(DataBaseFavoritos.TABLAS.TABLA_FAVORITOS, null, values);
            Log.d("addFavoritoLocal" + " INSERT " + mFavorito.toString());

            cerrar();
            getFavoritos();

            Log.d("done insert");
            // The boxed rowId is unboxed for this numeric test; it cannot be null here because
            // insert has just set it.
            if (rowId == -1) mExitoDB = false;
        }


        return mExitoDB;
    }

    /**
     * Deletes station favourites (TYPE 1) with the same origin id and name. RED is not compared,
     * so the same station saved under several reds is removed from each of them; the red only
     * appears in the log line.
     */
    public boolean deleteFavoritoEstacionLocal(Favorito mFavorito) {


        boolean mExitoDB = true;
        String query = "";

        abrirEscritura();

        Log.e("Delete favorito");

        query += "DELETE FROM " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                + " WHERE " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "1" + "\""
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?";
        // Success means the statement ran, not that a row was removed: zero matching rows still
        // return true. Only an exception from execSQL gives false.
        try {
            mDb.execSQL(query, new Object[]{String.valueOf(mFavorito.get_idEstacionOrigen()),
                    String.valueOf(mFavorito.get_nombreOrigen())});
            Log.d("Favorito estacion: " + mFavorito.get_nombreOrigen() + " red: " + mFavorito.getRed());
        } catch (Exception e) {
            e.getStackTrace();
            cerrar();
            return false;
        }

        cerrar();
        return mExitoDB;



    }

    /**
     * Deletes line favourites (TYPE 2) with the same nucleo code and line code in every red. As
     * with the other deletes, true means the statement ran even if nothing matched, and an
     * exception returns false before cerrar is reached.
     */
    public boolean deleteFavoritoLineaLocal(Favorito mFavorito) {

        boolean mExitoDB = true;
        String query = "";

        abrirEscritura();

        query += "DELETE FROM " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                + " WHERE " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "2" + "\""
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGOLINEA + " LIKE ?";
        try {
            mDb.execSQL(query, new Object[]{String.valueOf(mFavorito.get_codigoNucleo()),
                    String.valueOf(mFavorito.get_codigoLinea())});
            Log.d("TIPO:", mFavorito.get_type());
        } catch (Exception e) {
            e.getStackTrace();
            return false;
        }

        cerrar();
        return mExitoDB;
    }

    /**
     * Deletes itinerary favourites (TYPE 3) matching nucleo, origin id and name, and destination
     * id and name; the return value follows the same rule as the other deletes.
     */
    public boolean deleteFavoritoItinerarioLocal(Favorito mFavorito) {

        boolean mExitoDB = true;
        String query = "";

        abrirEscritura();

        // Unlike getItinerario for red 1, the nucleo must match here; a missing nucleo matches
        // an empty one. RED is not part of the match, so rows in every red with these values are
        // removed.
        query += "DELETE FROM " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                + " WHERE " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "3" + "\""
                + " AND IFNULL(" + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + ", '') LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONORIGEN + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREORIGEN + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.IDESTACIONDESTINO + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBREDESTINO + " LIKE ?";
        try {
            mDb.execSQL(query, new Object[]{mFavorito.get_codigoNucleo() == null ? "" : mFavorito.get_codigoNucleo(),
                    String.valueOf(mFavorito.get_idEstacionOrigen()),
                    String.valueOf(mFavorito.get_nombreOrigen()),
                    String.valueOf(mFavorito.get_idEstacionDestino()),
                    String.valueOf(mFavorito.get_nombreDestino())});
            Log.d("TIPO:", mFavorito.get_type());
        } catch (Exception e) {
            e.getStackTrace();
            return false;
        }

        cerrar();
        return mExitoDB;
    }

    /**
     * Deletes nucleo favourites (TYPE 4) whose code and name both match, the pair getNucleo uses.
     * addFavoritoLocal keys nucleos on the code alone, so a stored row whose name differs from
     * mFavorito's survives this delete.
     */
    public boolean deleteFavoritoNucleoLocal(Favorito mFavorito) {

        boolean mExitoDB = true;
        String query = "";

        abrirEscritura();

        query += "DELETE FROM " + DataBaseFavoritos.TABLAS.TABLA_FAVORITOS
                + " WHERE " + DataBaseFavoritos.COLUMNAS_FAVORITOS.TYPE + " LIKE " + "\"" + "4" + "\""
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.CODIGONUCLEO + " LIKE ?"
                + " AND " + DataBaseFavoritos.COLUMNAS_FAVORITOS.NOMBRENUCLEO + " LIKE ?";
        try {
            mDb.execSQL(query, new Object[]{String.valueOf(mFavorito.get_codigoNucleo()),
                    String.valueOf(mFavorito.get_nombreNucleo())});
            Log.d("TIPO:", mFavorito.get_type());
        } catch (Exception e) {
            e.getStackTrace();
            return false;
        }

        cerrar();
        return mExitoDB;
    }

}
