/*
 * Stores and reloads Android SQLite tables for cities, lines, stations, station services and
 * station connections. Call open() before any insert or query, since every method goes through the
 * db field that it sets. persistenciaDatosBD clears the tables and writes a whole dataset (city →
 * lines → stations → services and connections) inside one outer transaction. The getters rebuild
 * that object tree. Each line loads its stations, and each station runs two more queries for its
 * services and connections.
 */
package com.garsanor.renfecercanias.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.garsanor.renfecercanias.config.classes.Nucleo;
import com.garsanor.renfecercanias.datamodel.Correspondencia;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Servicio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataBaseCercanias {

	/**
	 * Name of the database file on the device; changing it makes SQLiteOpenHelper create a
	 * separate empty database instead of reusing the existing file.
	 */
	public static final String DATABASE_FILE_NAME = "garsanor_db2";
	public static final int TIPO_CERCANIAS = 0;
	public static final int TIPO_FEVE = 1;
	public static final int TIPO_LARGA_DISTANCIA = 2;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
	 * every table and discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String CIUDAD_TABLE = "ciudad";
	private static final String CORRESPONDENCIA_TABLE = "correspondencia";
	private static final String LINEA_TABLE = "linea";
	private static final String ESTACION_TABLE = "estacion";
	private static final String SERVICIO_TABLE = "servicio";
	private static final String LINEA_CODIGO = "codlinea";
	private static final String LINEA_COLOR = "color";
	private static final String LINEA_DESCRIPCION = "descripcion";
	private static final String LINEA_DESTINO = "destino";
	private static final String LINEA_ORIGEN = "origen";
	private static final String LINEA_NUCLEO = "codnucleo";
	private static final String ESTACION_ZONA = "zona";
	private static final String ESTACION_CODIGO = "codigoestacion";
	/**
	 * insertEstacion never sets this column, so SQLite assigns each station row its own rowid.
	 */
	private static final String ESTACION_POSICION = "_id";
	private static final String ESTACION_DESCRIPCION = "descripcion";
	private static final String ESTACION_LONGITUD = "longitud";
	private static final String ESTACION_LATITUD = "latitud";
	private static final String ESTACION_SENTIDO_ORIGEN = "sentidoorigen";
	private static final String ESTACION_SENTIDO_DESTINO = "sentidodestino";
	private static final String ESTACION_NOMBRE_NO_TILDES = "nombresintildes";
	private static final String ESTACION_X = "x";
	private static final String ESTACION_Y = "y";
	private static final String ESTACION_NUCLEO = "codigonucleo";
	private static final String ESTACION_LINEA = "codigolinea";
	private static final String SERVICIO_DESCRIPCION = "descripcion";
	private static final String SERVICIO_ICONO = "icono";
	private static final String SERVICIO_ESTACION = "codigoestacion";
	private static final String CORRESPONDENCIA_DESCRIPCION = "descripcion";
	private static final String CORRESPONDENCIA_TIPO = "tipo";
	private static final String CORRESPONDENCIA_ESTACION = "codigoestacion";
	private static final String CORRESPONDENCIA_CODIGO = "_id";
	private static final String CIUDAD_ID = "_id";
	private static final String CIUDAD_NOMBRE = "nombre";
	/**
	 * The key is the pair (codlinea, codnucleo), so one line code can exist in several núcleos;
	 * inserting the same pair twice makes db.insert return -1.
	 */
	private static final String LINEA_TABLE_CREATION = "create table linea "
			+ "(codlinea text not null,codnucleo integer not null,descripcion text,"
			+ "color text,origen text,destino text,PRIMARY KEY(codlinea,codnucleo));";
	/**
	 * codigoestacion is not unique here: a station that belongs to several lines gets one row per
	 * line, differing in codigolinea.
	 */
	private static final String ESTACION_TABLE_CREATION = "create table estacion "
			+ "(_id integer primary key,codigoestacion integer,descripcion text,"
			+ "longitud text,latitud text,zona text,sentidoorigen text,sentidodestino text,nombresintildes text,"
			+ "x integer,y integer,codigonucleo integer,codigolinea text);";
	/**
	 * ON CONFLICT IGNORE on (descripcion, codigoestacion) drops a repeated service for the same
	 * station without raising an error.
	 */
	private static final String SERVICIO_TABLE_CREATION = "create table servicio "
			+ "(icono text,descripcion text,codigoestacion integer not null,PRIMARY KEY(descripcion,codigoestacion)ON CONFLICT IGNORE);";
	/**
	 * No uniqueness beyond the rowid, so inserting the same connection twice stores two rows.
	 */
	private static final String CORRESPONDENCIA_TABLE_CREATION = "create table correspondencia "
			+ "(_id integer primary key,tipo text,descripcion text," + "codigoestacion integer not null);";
	/**
	 * Rows are keyed by the núcleo code, which insertCiudad writes into _id.
	 */
	private static final String CIUDAD_TABLE_CREATION = "create table ciudad "
			+ "(_id integer primary key," + "nombre text not null);";
	private final Context context;
	private DatabaseHelper mDBHelper;
	/**
	 * Null until open() assigns it from the helper; every insert and query dereferences it.
	 */
	private SQLiteDatabase db;

	public DataBaseCercanias(Context ctx) {
		this.context = ctx;
		mDBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, creating all five tables empty.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CIUDAD_TABLE_CREATION);
			db.execSQL(LINEA_TABLE_CREATION);
			db.execSQL(ESTACION_TABLE_CREATION);
			db.execSQL(SERVICIO_TABLE_CREATION);
			db.execSQL(CORRESPONDENCIA_TABLE_CREATION);
		}

		/**
		 * Ignores oldVersion and newVersion: every upgrade drops and recreates all tables instead
		 * of migrating the data, and the rows are expected to be written again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + CORRESPONDENCIA_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SERVICIO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ESTACION_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LINEA_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CIUDAD_TABLE);
			onCreate(db);
		}
	}

	/**
	 * getWritableDatabase creates or upgrades the file if needed, which runs the helper callbacks
	 * above, and returns the same connection on later calls.
	 */
	public DataBaseCercanias open() throws SQLException {
		db = mDBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
	}

	/**
	 * Returns the new rowid, or -1 when db.insert catches a constraint failure, such as a núcleo
	 * code already present as _id.
	 */
	public long insertCiudad(int codNucleo, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CIUDAD_ID, codNucleo);
		initialValues.put(CIUDAD_NOMBRE, name);
		return db.insert(CIUDAD_TABLE, null, initialValues);
	}

	public long insertLinea(Linea linea) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(LINEA_CODIGO, linea.get_codigo());
		initialValues.put(LINEA_NUCLEO, linea.get_codigoNucleo());
		initialValues.put(LINEA_DESCRIPCION, linea.get_descripcion());
		initialValues.put(LINEA_COLOR, linea.get_color());
		initialValues.put(LINEA_ORIGEN, linea.get_origen());
		initialValues.put(LINEA_DESTINO, linea.get_destino());
		return db.insert(LINEA_TABLE, null, initialValues);
	}

	/**
	 * Both codes are parsed with Integer.parseInt, so a non-numeric or null station or núcleo code
	 * throws NumberFormatException instead of inserting.
	 */
	public long insertEstacion(Estacion estacion, String codigoLinea) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ESTACION_CODIGO, Integer.parseInt(estacion.get_codigo()));
		initialValues.put(ESTACION_DESCRIPCION, estacion.get_descripcion());
		initialValues.put(ESTACION_LONGITUD, estacion.get_longitud());
		initialValues.put(ESTACION_LATITUD, estacion.get_latitud());
		initialValues.put(ESTACION_ZONA, estacion.get_zona());
		initialValues.put(ESTACION_SENTIDO_ORIGEN, estacion.get_viaSentidoOrigen());
		initialValues.put(ESTACION_SENTIDO_DESTINO, estacion.get_viaSentidoDestino());
		initialValues.put(ESTACION_NOMBRE_NO_TILDES, estacion.getNombreEstacionSinAcentos());
		initialValues.put(ESTACION_X, estacion.get_x());
		initialValues.put(ESTACION_Y, estacion.get_y());
		initialValues.put(ESTACION_NUCLEO, Integer.parseInt(estacion.get_codigoNucleo()));
		initialValues.put(ESTACION_LINEA, codigoLinea);
		return db.insert(ESTACION_TABLE, null, initialValues);
	}

	/**
	 * codigoEstacion arrives as a String, and the integer affinity of the column stores numeric
	 * text such as "123" as the integer 123.
	 */
	public long insertServicio(Servicio servicio, String codigoEstacion) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(SERVICIO_ICONO, servicio.get_icono());
		initialValues.put(SERVICIO_DESCRIPCION, servicio.get_descripcion());
		initialValues.put(SERVICIO_ESTACION, codigoEstacion);
		return db.insert(SERVICIO_TABLE, null, initialValues);
	}

	/**
	 * Connections are linked to a station only through codigoestacion; the _id column is filled by
	 * SQLite.
	 */
	public long insertCorrespondencia(Correspondencia correspondencia, String codigoEstacion) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CORRESPONDENCIA_DESCRIPCION, correspondencia.get_descripcion());
		initialValues.put(CORRESPONDENCIA_TIPO, correspondencia.get_tipo());
		initialValues.put(CORRESPONDENCIA_ESTACION, codigoEstacion);
		return db.insert(CORRESPONDENCIA_TABLE, null, initialValues);
	}

	/**
	 * Reads every line and groups them by núcleo code as a String key, filling each line's
	 * stations, and through them services and connections, with further queries per row.
	 */
	public HashMap<String, ArrayList<Linea>> getLineas() {
		Linea linea;
		HashMap<String, ArrayList<Linea>> hashLineas = new HashMap<String, ArrayList<Linea>>();
		Cursor c = db.query(LINEA_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			try {
				linea = new Linea();
				linea.set_codigo(c.getString(c.getColumnIndex(LINEA_CODIGO)));
				linea.set_color(c.getString(c.getColumnIndex(LINEA_COLOR)));
				linea.set_descripcion(c.getString(c.getColumnIndex(LINEA_DESCRIPCION)));
				linea.set_destino(c.getString(c.getColumnIndex(LINEA_DESTINO)));
				linea.set_origen(c.getString(c.getColumnIndex(LINEA_ORIGEN)));
				linea.set_codigoNucleo(c.getInt(c.getColumnIndex(LINEA_NUCLEO)));
				// This runs one query for this line's stations, plus two more per station, so the
				// cost grows with the total number of stations.
				linea.set_estaciones(getEstaciones(linea.get_codigo(), linea.get_codigoNucleo()));

				// Creates the list for a núcleo on its first line and appends after that, e.g.
				// lines C1 and C2 of núcleo 10 both end up under the key "10".
				if (hashLineas.get(String.valueOf(linea.get_codigoNucleo())) != null) {
					hashLineas.get(String.valueOf(linea.get_codigoNucleo())).add(linea);
				} else {
					ArrayList<Linea> listaAux = new ArrayList<Linea>();
					listaAux.add(linea);
					hashLineas.put(String.valueOf(linea.get_codigoNucleo()), listaAux);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return hashLineas;
	}

	/**
	 * Returns the stations stored for one line within one núcleo, each with its services and
	 * connections loaded.
	 */
	public ArrayList<Estacion> getEstaciones(String codLinea, int codNucleo) {
		ArrayList<Estacion> listaEstacion = new ArrayList<Estacion>();
		Estacion estacion;
		// The line code is bound as an argument, while the int núcleo code is written into the SQL
		// text, e.g. "codigolinea=? and codigonucleo=10".
		Cursor c = db.query(ESTACION_TABLE, null, ESTACION_LINEA + "=? and " + ESTACION_NUCLEO + "=" + codNucleo,
				new String[] { String.valueOf(codLinea) }, null, null, null);
		while (c.moveToNext()) {
			try {
				estacion = new Estacion();
				estacion.set_codigo(c.getString(c.getColumnIndex(ESTACION_CODIGO)));
				estacion.set_codigoNucleo(c.getString(c.getColumnIndex(ESTACION_NUCLEO)));
				estacion.set_descripcion(c.getString(c.getColumnIndex(ESTACION_DESCRIPCION)));
				// Latitude and longitude are stored in text columns; getDouble has SQLite convert
				// that text to a number when reading.
				estacion.set_latitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
				estacion.set_longitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
				estacion.set_zona(c.getString(c.getColumnIndex(ESTACION_ZONA)));
				estacion.set_viaSentidoOrigen(c.getString(c.getColumnIndex(ESTACION_SENTIDO_ORIGEN)));
				estacion.set_viaSentidoDestino(c.getString(c.getColumnIndex(ESTACION_SENTIDO_DESTINO)));
				estacion.setNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_NO_TILDES)));
				estacion.set_x(c.getInt(c.getColumnIndex(ESTACION_X)));
				estacion.set_y(c.getInt(c.getColumnIndex(ESTACION_Y)));
				estacion.set_correspondencias(getCorrespondencias(estacion.get_codigo()));
				estacion.set_servicios(getServicios(estacion.get_codigo()));
				listaEstacion.add(estacion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return listaEstacion;
	}
	
	/**
	 * Always returns an Estacion object: if no row matches, its fields keep whatever the Estacion
	 * constructor sets.
	 */
	public Estacion getEstacion(String codEstacion) {
		Estacion estacion = new Estacion();
		Cursor c = db.query(ESTACION_TABLE, null, ESTACION_CODIGO + "=?", new String[] { String.valueOf(codEstacion) },
				null, null, null);
		// All rows for the code are written into the same object, so for a station stored once per
		// line the last row read decides the values.
		while (c.moveToNext()) {
			try {
				estacion.set_codigo(c.getString(c.getColumnIndex(ESTACION_CODIGO)));
				estacion.set_codigoNucleo(c.getString(c.getColumnIndex(ESTACION_NUCLEO)));
				estacion.set_descripcion(c.getString(c.getColumnIndex(ESTACION_DESCRIPCION)));
				estacion.set_latitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
				estacion.set_longitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
				estacion.set_zona(c.getString(c.getColumnIndex(ESTACION_ZONA)));
				estacion.set_viaSentidoOrigen(c.getString(c.getColumnIndex(ESTACION_SENTIDO_ORIGEN)));
				estacion.set_viaSentidoDestino(c.getString(c.getColumnIndex(ESTACION_SENTIDO_DESTINO)));
				estacion.setNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_NO_TILDES)));
				estacion.set_x(c.getInt(c.getColumnIndex(ESTACION_X)));
				estacion.set_y(c.getInt(c.getColumnIndex(ESTACION_Y)));
				estacion.set_correspondencias(getCorrespondencias(estacion.get_codigo()));
				estacion.set_servicios(getServicios(estacion.get_codigo()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return estacion;
	}

	/**
	 * Loads every station row and groups them by núcleo code; a station on several lines appears
	 * once per line in its núcleo's list.
	 */
	public HashMap<String, ArrayList<Estacion>> getHashMapEstaciones() {
		HashMap<String, ArrayList<Estacion>> hashEstacion = new HashMap<String, ArrayList<Estacion>>();
		Estacion estacion;
		Cursor c = db.query(ESTACION_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			try {
				estacion = new Estacion();
				estacion.set_codigo(c.getString(c.getColumnIndex(ESTACION_CODIGO)));
				estacion.set_codigoNucleo(c.getString(c.getColumnIndex(ESTACION_NUCLEO)));
				estacion.set_descripcion(c.getString(c.getColumnIndex(ESTACION_DESCRIPCION)));
				estacion.set_latitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
				estacion.set_longitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
				estacion.set_zona(c.getString(c.getColumnIndex(ESTACION_ZONA)));
				estacion.set_viaSentidoOrigen(c.getString(c.getColumnIndex(ESTACION_SENTIDO_ORIGEN)));
				estacion.set_viaSentidoDestino(c.getString(c.getColumnIndex(ESTACION_SENTIDO_DESTINO)));
				estacion.setNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_NO_TILDES)));
				estacion.set_x(c.getInt(c.getColumnIndex(ESTACION_X)));
				estacion.set_y(c.getInt(c.getColumnIndex(ESTACION_Y)));
				estacion.set_correspondencias(getCorrespondencias(estacion.get_codigo()));
				estacion.set_servicios(getServicios(estacion.get_codigo()));

				// get_codigoNucleo was filled from getString on the integer column, so núcleo 10
				// gives the key "10", the same form getLineas uses.
				if (hashEstacion.get(String.valueOf(estacion.get_codigoNucleo())) != null) {
					hashEstacion.get(String.valueOf(estacion.get_codigoNucleo())).add(estacion);
				} else {
					ArrayList<Estacion> listaAux = new ArrayList<Estacion>();
					listaAux.add(estacion);
					hashEstacion.put(String.valueOf(estacion.get_codigoNucleo()), listaAux);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return hashEstacion;
	}

	/**
	 * Flat list of every station row across all núcleos and lines, with the same per-station
	 * queries for services and connections.
	 */
	public ArrayList<Estacion> getEstaciones() {
		ArrayList<Estacion> listaEstacion = new ArrayList<Estacion>();
		Estacion estacion;
		Cursor c = db.query(ESTACION_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			try {
				estacion = new Estacion();
				estacion.set_codigo(c.getString(c.getColumnIndex(ESTACION_CODIGO)));
				estacion.set_codigoNucleo(c.getString(c.getColumnIndex(ESTACION_NUCLEO)));
				estacion.set_descripcion(c.getString(c.getColumnIndex(ESTACION_DESCRIPCION)));
				estacion.set_latitud(c.getDouble(c.getColumnIndex(ESTACION_LATITUD)));
				estacion.set_longitud(c.getDouble(c.getColumnIndex(ESTACION_LONGITUD)));
				estacion.set_zona(c.getString(c.getColumnIndex(ESTACION_ZONA)));
				estacion.set_viaSentidoOrigen(c.getString(c.getColumnIndex(ESTACION_SENTIDO_ORIGEN)));
				estacion.set_viaSentidoDestino(c.getString(c.getColumnIndex(ESTACION_SENTIDO_DESTINO)));
				estacion.setNombreEstacionSinAcentos(c.getString(c.getColumnIndex(ESTACION_NOMBRE_NO_TILDES)));
				estacion.set_x(c.getInt(c.getColumnIndex(ESTACION_X)));
				estacion.set_y(c.getInt(c.getColumnIndex(ESTACION_Y)));
				estacion.set_correspondencias(getCorrespondencias(estacion.get_codigo()));
				estacion.set_servicios(getServicios(estacion.get_codigo()));
				listaEstacion.add(estacion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return listaEstacion;
	}

	public ArrayList<Servicio> getServicios(String codEstacion) {
		ArrayList<Servicio> listaServicios = new ArrayList<Servicio>();
		Servicio servicio;
		// The first argument true makes the query SELECT DISTINCT, so identical service rows for
		// the station collapse into one.
		Cursor c = db.query(true, SERVICIO_TABLE, null, SERVICIO_ESTACION + "=?",
				new String[] { String.valueOf(codEstacion) }, null, null, null, null);
		while (c.moveToNext()) {
			try {
				servicio = new Servicio();
				servicio.set_icono(c.getString(c.getColumnIndex(SERVICIO_ICONO)));
				servicio.set_descripcion(c.getString(c.getColumnIndex(SERVICIO_DESCRIPCION)));
				listaServicios.add(servicio);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return listaServicios;
	}

	public ArrayList<Correspondencia> getCorrespondencias(String codEstacion) {
		ArrayList<Correspondencia> listaCorrespondencias = new ArrayList<Correspondencia>();
		Correspondencia correspondencia;
		// A station code with no connection rows gives an empty list, never null.
		Cursor c = db.query(CORRESPONDENCIA_TABLE, null, CORRESPONDENCIA_ESTACION + "=?",
				new String[] { String.valueOf(codEstacion) }, null, null, null);
		while (c.moveToNext()) {
			try {
				correspondencia = new Correspondencia();
				correspondencia.set_descripcion(c.getString(c.getColumnIndex(CORRESPONDENCIA_DESCRIPCION)));
				correspondencia.set_tipo(c.getString(c.getColumnIndex(CORRESPONDENCIA_TIPO)));
				listaCorrespondencias.add(correspondencia);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return listaCorrespondencias;
	}

	/**
	 * Clears only the station table; the rows in linea, servicio, correspondencia and ciudad stay.
	 */
	public void deleteAllEstaciones() {
		db.delete(ESTACION_TABLE, null, null);
	}

	/**
	 * Removes every row but keeps the tables and their schema. Outside a transaction each DELETE
	 * commits on its own; persistenciaDatosBD runs it inside its transaction.
	 */
	public void truncate() {
		db.execSQL("DELETE FROM " + CORRESPONDENCIA_TABLE);
		db.execSQL("DELETE FROM " + SERVICIO_TABLE);
		db.execSQL("DELETE FROM " + ESTACION_TABLE);
		db.execSQL("DELETE FROM " + LINEA_TABLE);
		db.execSQL("DELETE FROM " + CIUDAD_TABLE);
	}

	/**
	 * Replaces the stored dataset: one ciudad row per núcleo, then each núcleo's lines, stations,
	 * services and connections, all in one outer transaction that commits only if every step
	 * completes.
	 */
	public void persistenciaDatosBD(HashMap<String, ArrayList<Linea>> lineasHash, HashMap<String, Nucleo> hashMapNucleos) {
		try {
			this.open();
			Iterator it = hashMapNucleos.keySet().iterator();
			// beginTransactionNonExclusive exists from API 11 on; older devices fall back to the
			// exclusive beginTransaction.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.db.beginTransactionNonExclusive();
			} else {
				this.db.beginTransaction();
			}
			// empty all tables before inserting the new data
			if (lineasHash != null) {
				// When lineasHash is null, the tables are not cleared and only ciudad rows are
				// added; a núcleo already present then makes insertCiudad return -1.
				this.truncate();
			}
			while (it.hasNext()) {
				String codNucleo = (String) it.next();
				String nombreCiudad = hashMapNucleos.get(codNucleo).get_descripcion();
				// The map key must be a numeric string; otherwise NumberFormatException jumps to
				// the catch and the whole batch is rolled back.
				this.insertCiudad(Integer.parseInt(codNucleo), nombreCiudad);

				ArrayList<Linea> lineas = lineasHash != null ? lineasHash.get(codNucleo) : null;

				if (lineas != null) {
					// With SQLiteDatabase, each inner beginTransaction is nested inside the outer
					// one; nothing is committed until the outermost level ends after being marked
					// successful.
					this.db.beginTransaction();
					for (int i = 0; i < lineas.size(); i++) {
						this.insertLinea(lineas.get(i));
						this.db.beginTransaction();
						for (int j = 0; j < lineas.get(i).get_estaciones().size(); j++) {
							this.insertEstacion(lineas.get(i).get_estaciones().get(j), lineas.get(i).get_codigo());
							// Services and connections are written only for stations whose lists
							// are non-null, each batch in its own nested level.
							if (lineas.get(i).get_estaciones().get(j).get_servicios() != null) {
								this.db.beginTransaction();
								for (int m = 0; m < lineas.get(i).get_estaciones().get(j).get_servicios().size(); m++) {
									this.insertServicio(lineas.get(i).get_estaciones().get(j).get_servicios().get(m),
											lineas.get(i).get_estaciones().get(j).get_codigo());
								}
								// Marking a nested level successful and ending it only closes that
								// level; its rows still depend on the outer transaction
								// committing.
								db.setTransactionSuccessful();
								db.endTransaction();
							}
							if (lineas.get(i).get_estaciones().get(j).get_correspondencias() != null) {
								this.db.beginTransaction();
								for (int n = 0; n < lineas.get(i).get_estaciones().get(j).get_correspondencias().size(); n++) {
									this.insertCorrespondencia(
											lineas.get(i).get_estaciones().get(j).get_correspondencias().get(n),
											lineas.get(i).get_estaciones().get(j).get_codigo());
								}
								db.setTransactionSuccessful();
								db.endTransaction();
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
			// Reached only when every insert finished without an exception, so only a complete run
			// marks the outermost level successful.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			while (db.inTransaction()) {
				db.endTransaction();
			}
		}
		this.close();
	}

}
