package com.garsanor.renfecercanias.datamodel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.auxclass.HashMapCodigoLinea;
import com.garsanor.renfecercanias.config.classes.Nucleo;
import com.garsanor.renfecercanias.db.DataBaseCercanias;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.xml.SaxParserConfiguracion;
import com.garsanor.renfecercanias.xml.SaxParserEstaciones;
import com.garsanor.renfecercanias.xml.SaxParserLineas;
import com.garsanor.renfecercanias.xml.SaxParserMapaEsquematico;
import com.garsanor.renfecercanias.xml.SaxParserNucleosCercanias;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EstructuraGarsanor {

	private Context mContext;
	
	// Base de datos
	private DataBaseCercanias mDBAdapter;
	
	/**
	 * Hashmap para Estaciones.
	 * Clave: codigoNucleo
	 * Valor: arrayList<estaciones>
	 */
	private HashMap<String, ArrayList<Estacion>> hashMapEstaciones;
	
	/**
	 * Hashmap para Estaciones Esquematicas.
	 * Clave: codigoNucleo
	 * Valor: arrayList<estaciones>
	 */
	private HashMap<String, ArrayList<Estacion>> hashMapEstacionesEsquematicas;
	
	/**
	 * Hashmap para Lineas.
	 * Clave: codigoNucleo
	 * Valor: arrayList<lineas>
	 */
	private HashMap<String, ArrayList<Linea>> hashMapLineas;
	
	/**
	 * Hashmap para Nucleos.
	 * Clave: codigoNucleo
	 * Valor: nucleo
	 */
	private HashMap<String, Nucleo> hashMapNucleos;
	
	public EstructuraGarsanor(Context _ctx, boolean forzar){
		mContext = _ctx;
		// With forzar false, nothing is loaded here.
		if(forzar){
			
			// Comprobamos si hay algo nulo en las estructuras
			if(algoNulo()){
			
				// Primero intentamos cargar las estructuras desde la BD
				if (mDBAdapter == null)
					mDBAdapter = new DataBaseCercanias(_ctx);
				
				// The adapter is closed only after completarDatosCorrespondencias, though that
				// method works only on the maps already in memory.
				mDBAdapter.open();
				if (hashMapEstaciones == null)
					hashMapEstaciones = mDBAdapter.getHashMapEstaciones();
				
				// COPIA para las restantes que necesitaremos:
				if (hashMapLineas == null){
					hashMapLineas = mDBAdapter.getLineas();
				}
				if (hashMapEstacionesEsquematicas == null){
					// Both fields then point to the same map, so algoNulo() is satisfied without
					// reading the mapaesquematico files. On this path the x/y pass in
					// completarDatos would just copy each station onto itself.
					hashMapEstacionesEsquematicas = hashMapEstaciones;
				}
				if (hashMapNucleos == null)
					this.getHashMapNucleos();
				
				completarDatosCorrespondencias();
				
				mDBAdapter.close();
			}
			// Only reached if the database left some structure null. Everything is then reset and
			// rebuilt from the files, so all four maps come from the same source before
			// completarDatos(true) persists them.
			if(algoNulo()){
				// Inicializamos las estructuras a 'null' para obligar a leer todo
				hashMapEstaciones = null; hashMapLineas = null; hashMapEstacionesEsquematicas = null; hashMapNucleos = null;
				
				// Instanciamos la estructura que faltase
				getHashMapEstaciones();
				getHashMapEstacionesEsquematicas();
				getHashMapLineas();
				getHashMapNucleos();
				
				// Llamamos a completarDatos con 'true' para que persista los datos en la BD:
				completarDatos(true);
			}
			
		}
	}
	
	/**
	 * Comprobar si hay algún 'NULL' en alguna estructura
	 * @returns - true si alguna esta a null.
	 */
	public boolean algoNulo(){
		// True if any of the four maps is null. The constructor uses this to decide whether the
		// database result is enough.
		return ((hashMapEstaciones == null) || (hashMapLineas == null) || (hashMapEstacionesEsquematicas == null) || (hashMapNucleos == null));
	}
	
	// ======================= //
	// METODOS PARA LOS LINEAS //
	// ======================= //

	public HashMap<String, ArrayList<Linea>> getHashMapLineas() {

		// Realmente creo que esta comprobación ya sobra, pero 'ca be...
		if (hashMapLineas == null){
			if (mDBAdapter == null)
				mDBAdapter = new DataBaseCercanias(mContext);
			mDBAdapter.open();
			mDBAdapter.close();
		}
		
		if (hashMapLineas == null) {
			
			Log.e("hashmap LINEAS es null");
			
			hashMapLineas = new HashMap<String, ArrayList<Linea>>();

			// Recojo toda la informacion Garsanor.
			File garsanorFile = new File(MisPreferencias.getRutaAbsoluta(mContext),"");
			SaxParserConfiguracion entradaConfig = new SaxParserConfiguracion(mContext, MisPreferencias.getRutaAbsoluta(mContext)+"/config");
			entradaConfig.parse();

			// The first parsed element is expected to be the Configuracion. Its núcleo ids name
			// the per-núcleo files, for example "<ruta>/lineas_10".
			Configuracion config = (Configuracion) entradaConfig.getDatos().get(0);
			ArrayList<String> idFichero = new ArrayList<String>();
			ArrayList<Nucleo> mNucleos = config.get_listaNucleos();
			if (mNucleos != null) {
				Nucleo mNucleo;
				String codNucleo;
				String ficheroAComprobar;
				idFichero = new ArrayList<String>();
				for (int i = 0; i < mNucleos.size(); i++) {
					mNucleo = mNucleos.get(i);
					codNucleo = mNucleo.get_id();
					ficheroAComprobar = garsanorFile.getAbsolutePath() + "/"+ "lineas_" +codNucleo;
					SaxParserLineas entradaLinea = new SaxParserLineas(mContext, ficheroAComprobar);
					entradaLinea.parse();
					ArrayList<Linea> listaLineas = entradaLinea.getDatos();
					this.setHashMapLineas(codNucleo, listaLineas);
				}
			}
		}
		return hashMapLineas;
	}

	public synchronized void setHashMapLineas(String codNucleo, ArrayList<Linea> listaLineas) {
		if (hashMapLineas == null) hashMapLineas = new HashMap<String, ArrayList<Linea>>();
		for (int i = 0; i < listaLineas.size(); i++)
			for (int j = 0; j < listaLineas.get(i).get_estaciones().size(); j++) {
				// codNucleo must parse as an int, or a NumberFormatException is thrown. The núcleo
				// code is set only inside the station loop, so a line with no stations keeps its
				// previous code.
				listaLineas.get(i).set_codigoNucleo(Integer.parseInt(codNucleo));
				listaLineas.get(i).get_estaciones().get(j).set_codigoNucleo(codNucleo);
			}
		// The map holds a new list but the same Linea objects, and any earlier entry for the
		// núcleo is replaced.
		hashMapLineas.put(codNucleo, new ArrayList<Linea>(listaLineas));
	}

	
	// ============================ //
	// METODOS PARA LAS ESTACIONES  //
	// ============================ //
	
	public HashMap<String, ArrayList<Estacion>> getHashMapEstaciones() {
		if (hashMapEstaciones == null){
			if (mDBAdapter == null)
				mDBAdapter = new DataBaseCercanias(mContext);
			mDBAdapter.open();
			// The database is tried first. The estaciones_<id> files are parsed only when the
			// database returns null.
			hashMapEstaciones = mDBAdapter.getHashMapEstaciones();
			mDBAdapter.close();
			if (hashMapEstaciones != null){		// Si hashmap de estacion no es null, todo OK.
				return hashMapEstaciones;
			}else{
				Log.e("hashmap ESTACIONES es null");
				
				hashMapEstaciones = new HashMap<String, ArrayList<Estacion>>();
				
				File garsanorFile = new File(MisPreferencias.getRutaAbsoluta(mContext),"");
		
				SaxParserConfiguracion entradaConfig = new SaxParserConfiguracion(mContext, MisPreferencias.getRutaAbsoluta(mContext)+"/config");
				entradaConfig.parse();
				Configuracion config = (Configuracion) entradaConfig.getDatos().get(0);
		
				ArrayList<String> idFichero = new ArrayList<String>();
				ArrayList<Nucleo> mNucleos = config.get_listaNucleos();
				if (mNucleos != null) {
					Nucleo mNucleo;
					String codNucleo;
					String ficheroAComprobar;
					idFichero = new ArrayList<String>();
					for (int i = 0; i < mNucleos.size(); i++) {
						mNucleo = mNucleos.get(i);
						codNucleo = mNucleo.get_id();
						ficheroAComprobar = garsanorFile.getAbsolutePath()+ "/" + "estaciones_"+ codNucleo;
						SaxParserEstaciones entradaEstacion = new SaxParserEstaciones(mContext, ficheroAComprobar);
						entradaEstacion.parse();
						ArrayList<Estacion> listaEstaciones = entradaEstacion.getDatos();
						this.setHashMapEstaciones(codNucleo, listaEstaciones);
					}
				}	
			}
			
		}
		
		
		return hashMapEstaciones;
	}

	public synchronized void setHashMapEstaciones(String codNucleo,ArrayList<Estacion> listaEstaciones) {
		if (hashMapEstaciones == null)
			hashMapEstaciones = new HashMap<String, ArrayList<Estacion>>();
		else
			if (hashMapEstaciones.isEmpty())
				hashMapEstaciones = new HashMap<String, ArrayList<Estacion>>();
	
		// A null list is ignored. Otherwise the station objects are stamped with codNucleo in
		// place and replace any earlier list for that núcleo.
		if(listaEstaciones!=null){
			for (int i = 0; i < listaEstaciones.size(); i++)
				listaEstaciones.get(i).set_codigoNucleo(codNucleo);
			
			hashMapEstaciones.put(codNucleo,new ArrayList<Estacion>(listaEstaciones));
		}
	}

	
	/**
	 * Stations are grouped by their own núcleo code and appended without removing duplicates. Each
	 * append stores a new list, so lists returned earlier do not change.
	 */
	public synchronized void setHashMapEstaciones(ArrayList<Estacion> listaEstaciones) {
		if (hashMapEstaciones == null)
			hashMapEstaciones = new HashMap<String, ArrayList<Estacion>>();

		for (int i = 0; i < listaEstaciones.size(); i++) {
			String codigoNucleo = listaEstaciones.get(i).get_codigoNucleo();
			ArrayList<Estacion> aux;
			if (hashMapEstaciones.get(codigoNucleo) == null) {
				aux = new ArrayList<Estacion>();
			} else {
				aux = new ArrayList<Estacion>(hashMapEstaciones.get(codigoNucleo));
			}
			aux.add(listaEstaciones.get(i));
			hashMapEstaciones.put(codigoNucleo, aux);
		}
	}

	
	// ================================// METODOS PARA LAS ESTACIONES EN LOS LINEAS // ================================ //
	public ArrayList<LineaHashEstacion> getListaLineasHashEstacion(String codNucleo) {
		ArrayList<LineaHashEstacion> listaLineaHashEstacion = new ArrayList<LineaHashEstacion>();
		HashMap<String, Estacion> mHash;
		LineaHashEstacion lineaHashEstacion;
		ArrayList<Linea> listaLineaAux = new ArrayList<Linea>();
		if (this.getHashMapLineas() != null) {
			// Returns null when the núcleo has no entry and an empty list when it has no lines.
			// getHashMapLineas() may parse the files on first use.
			if (this.getHashMapLineas().get(codNucleo) != null) {
				listaLineaAux = new ArrayList<Linea>(getHashMapLineas().get(codNucleo));
				for (int i = 0; i < listaLineaAux.size(); i++) {
					lineaHashEstacion = new LineaHashEstacion();
					lineaHashEstacion.set_codigo(listaLineaAux.get(i).get_codigo());
					lineaHashEstacion.set_color(listaLineaAux.get(i).get_color());
					lineaHashEstacion.set_descripcion(listaLineaAux.get(i).get_descripcion());
					lineaHashEstacion.set_destino(listaLineaAux.get(i).get_destino());
					lineaHashEstacion.set_origen(listaLineaAux.get(i).get_origen());
					mHash = new HashMap<String, Estacion>();
					// Stations are keyed by code, and a repeated code in a line keeps the last
					// station.
					for (int j = 0; j < listaLineaAux.get(i).get_estaciones().size(); j++) 
						mHash.put(listaLineaAux.get(i).get_estaciones().get(j).get_codigo(),listaLineaAux.get(i).get_estaciones().get(j));

					lineaHashEstacion.set_estaciones(mHash);
					listaLineaHashEstacion.add(lineaHashEstacion);
				}
				return listaLineaHashEstacion;
			} else
				return null;
		} else
			return null;
	}

	
	// ================================// METODOS PARA LAS LINEAS LINEAS:: // ================================ //
	public HashMapCodigoLinea getHashMapLineas(String codNucleo) {
		HashMapCodigoLinea hashMapLineas = new HashMapCodigoLinea();
		ArrayList<Linea> listaLineasAux = new ArrayList<Linea>();
		if (this.getHashMapLineas() != null) {
			if (this.getHashMapLineas().get(codNucleo) != null) {
				listaLineasAux = new ArrayList<Linea>(getHashMapLineas().get(codNucleo));
				for (int i = 0; i < listaLineasAux.size(); i++) {
					// Lines are keyed by code, and a repeated code keeps the last line.
					hashMapLineas.put(listaLineasAux.get(i).get_codigo(),listaLineasAux.get(i));
				}
				return hashMapLineas;
			}
			else
				return null;
		} else
			return null;
	}
	
	/*
	 *  Método que recorre la lista de líneas y a traves de cada línea accede a variable de estación obteniendo el código de estación.
	 *  Una vez que contamos con el código podemos saber a que linea pertenece.
	 *  Se agrega la línea en la estación y después se copian los datos de la estación a las estaciones de cada línea.
	 */
	public void completarDatosCorrespondencias() {
		// The first pass has to finish for the whole núcleo before the second starts. Otherwise a
		// line station would be given a correspondence list that is missing lines processed later.
		if (hashMapLineas != null && hashMapEstaciones != null){
			Iterator<String> keyIterator = hashMapLineas.keySet().iterator();
			ArrayList<Linea> lineas = new ArrayList<Linea>();
			String codNucleo;
			Estacion est;
			while(keyIterator.hasNext()){
				codNucleo = keyIterator.next();
				lineas = hashMapLineas.get(codNucleo);
				
				//Recorremos todas las lineas
				for(int i=0; i< lineas.size(); i++){
					//Recorremos todas las estaciones de la lista de estaciones
					for(int j=0; j<lineas.get(i).get_estaciones().size(); j++){
						//Obtenemos la estacion
						est  = obtenerEstacion(codNucleo,lineas.get(i).get_estaciones().get(j).get_codigo());
						if(est!=null){
							// Agregamos la linea por la que pasa a la estación.
							est.addLineaAListaCorrespondenciasLineasCercanias(lineas.get(i));
						}
					}
				}
				
				for(int i=0; i< lineas.size(); i++){
					//Recorremos todas las estaciones de la lista de estaciones
					for(int j=0; j<lineas.get(i).get_estaciones().size(); j++){
						//Obtenemos la estacion
						est  = obtenerEstacion(codNucleo,lineas.get(i).get_estaciones().get(j).get_codigo());
						if(est!=null){
							
							lineas.get(i).get_estaciones().get(j).setListaCorrespondenciasLineasCercanias(est.getListaCorrespondenciasLineasCercanias());
							lineas.get(i).get_estaciones().get(j).set_latitud(est.get_latitud());
							lineas.get(i).get_estaciones().get(j).set_longitud(est.get_longitud());
							lineas.get(i).get_estaciones().get(j).set_servicios(est.get_servicios());
							lineas.get(i).get_estaciones().get(j).set_zona(est.get_zona());
							lineas.get(i).get_estaciones().get(j).setNombreEstacionSinAcentos(est.getNombreEstacionSinAcentos());
							lineas.get(i).get_estaciones().get(j).set_x(est.get_x());
							lineas.get(i).get_estaciones().get(j).set_y(est.get_y());
							
						}
					}
				}
			}
		}
		
	}
	
	
	public void completarDatos(boolean actualizarBD) {
		if (hashMapLineas != null && hashMapEstaciones != null && hashMapEstacionesEsquematicas != null && hashMapNucleos != null){
			
			/*
			 * PARTE ESQUEMATICA
			 */
			Iterator<String> keyEsquematicasIterator = hashMapEstacionesEsquematicas.keySet().iterator();
			String codNucleo;
			while(keyEsquematicasIterator.hasNext()){
				codNucleo = keyEsquematicasIterator.next();
					ArrayList<Estacion> estaciones = hashMapEstaciones.get(codNucleo);
					if (estaciones != null) {		
						ArrayList<Estacion> _estacionesEsquematicas = hashMapEstacionesEsquematicas.get(codNucleo);
						for (int i = 0; i < _estacionesEsquematicas.size(); i++) {
							for (int j = 0; j < estaciones.size(); j++) {
								// Codes are compared ignoring case, and only the first matching
								// station takes the coordinates.
								if (_estacionesEsquematicas.get(i).get_codigo().equalsIgnoreCase(estaciones.get(j).get_codigo())) {
									estaciones.get(j).set_x(_estacionesEsquematicas.get(i).get_x());
									estaciones.get(j).set_y(_estacionesEsquematicas.get(i).get_y());
									break;
								}
							}
						}
					}
			}
			
			/**
			 * Resto de campos de las líneas:
			 */
			Iterator<String> keyIterator = hashMapLineas.keySet().iterator();
			ArrayList<Linea> lineas = new ArrayList<Linea>();
			while(keyIterator.hasNext()){
				codNucleo = keyIterator.next();
				lineas = hashMapLineas.get(codNucleo);
				
				//Recorremos todas las lineas para obtener las corresponencias
				for(int i=0; i< lineas.size(); i++){
					//Recorremos todas las estaciones de la lista de estaciones de la linea
					for(int j=0; j<lineas.get(i).get_estaciones().size(); j++){
						//Obtenemos la estacion
						Estacion est  = obtenerEstacion(codNucleo,lineas.get(i).get_estaciones().get(j).get_codigo());
						if(est!=null){
							// Agregamos la linea por la que pasa a la estación.
							est.addLineaAListaCorrespondenciasLineasCercanias(lineas.get(i));
						}
					}
				}
				
				//Recorremos todas las lineas para completar todas las estaciones de las distintas lineas
				for(int i=0; i< lineas.size(); i++){
					//Recorremos todas las estaciones de la lista de estaciones de la linea
					for(int j=0; j<lineas.get(i).get_estaciones().size(); j++){
						
						//Obtenemos la estacion
						Estacion est  = obtenerEstacion(codNucleo,lineas.get(i).get_estaciones().get(j).get_codigo());
						if(est!=null){
							
							lineas.get(i).get_estaciones().get(j).setListaCorrespondenciasLineasCercanias(est.getListaCorrespondenciasLineasCercanias());
							lineas.get(i).get_estaciones().get(j).set_latitud(est.get_latitud());
							lineas.get(i).get_estaciones().get(j).set_longitud(est.get_longitud());
							lineas.get(i).get_estaciones().get(j).set_servicios(est.get_servicios());
							lineas.get(i).get_estaciones().get(j).set_zona(est.get_zona());
							lineas.get(i).get_estaciones().get(j).setNombreEstacionSinAcentos(est.getNombreEstacionSinAcentos());
							lineas.get(i).get_estaciones().get(j).set_x(est.get_x());
							lineas.get(i).get_estaciones().get(j).set_y(est.get_y());
							
						}
					}
				}
			}
			
			// Completamos las líneas C8A y C8B con las estaciones previas de la C2:
			completarLineaC8();
			
			// Le indicamos que persistiesemos los  datos en la BD:
			if(actualizarBD){
				
				Log.d("EstructuraGarsanor, persistirDatos: ", "Algun nucleo esta desactualizado, TOCA ACTUALIZAR BD");
				
				// From SDK 11, execute() runs tasks one after another on a shared serial executor.
				// The thread pool keeps this save from waiting behind other tasks.
				if(Build.VERSION.SDK_INT >= 11){
					new PersistirDatos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);	// Lo ejecuto de forma paralela.
				}else{
					new PersistirDatos().execute(new String[0]);								// Lo ejecuto de forma serie en las versiones anteriores.
				}
			}
		
		}
	}

	/**
	 * Antepone a las líneas C8A y C8B las estaciones de la C2 anteriores a la primera estación común,
	 * y copia a la C2 las estaciones de la C8B resultante. Núcleo 10.
	 */
	private void completarLineaC8() {
		
		// The C8 lines are fixed up only in núcleo "10". Without lines for that key, nothing
		// changes.
		HashMapCodigoLinea listaLineas = getHashMapLineas(String.valueOf(10));
		if (listaLineas != null){
			Linea lineaC2, lineaC8B, lineaC8A;
			lineaC2 = listaLineas.get(mContext.getResources().getString(R.string.codigo_linea_c2));
			lineaC8B = listaLineas.get(mContext.getResources().getString(R.string.codigo_linea_c8b));
			lineaC8A = listaLineas.get(mContext.getResources().getString(R.string.codigo_linea_c8a));
			Boolean encontrado = false;
			
			// Posiciones de la primera estación común
			int posicionLineaC8B = 0;
			int posicionLineaC2 = 0;
			
			if (lineaC8B != null){
			
				// Buscamos la primera estación común con la C2
				outerloop:
				for (int i = 0; i < lineaC8B.get_estaciones().size(); i++) {
					for (int j = 0; j < lineaC2.get_estaciones().size(); j++) {
						// The first C8B station, in C8B order, that also appears in the C2 marks
						// the join. If there is none, nothing is prefixed.
						if (String.valueOf(lineaC8B.get_estaciones().get(i).get_codigo()).equalsIgnoreCase(String.valueOf(lineaC2.get_estaciones().get(j).get_codigo()))) {
							posicionLineaC8B = i;
							posicionLineaC2 = j;
							encontrado = true;
							break outerloop;
						}
					}
				}
				
				// Si estaban las dos líneas
				if(encontrado){
					// Each C2 station before the shared one is inserted at the same index, walking
					// backwards, so the C2 order is kept. With C2 = [A,B,C,D] and C8B = [X,C,E],
					// the shared station C is at i=1 and j=2. Inserting B gives [X,B,C,E], then A
					// gives [X,A,B,C,E]. The inserted stations are the same objects as in the C2.
					for(int i=posicionLineaC2-1; i >=0; i--){
						lineaC8B.get_estaciones().add(posicionLineaC8B, lineaC2.get_estaciones().get(i));
					}	
				}
				
				encontrado = false;
				for(int i=0; i< hashMapLineas.get(String.valueOf(10)).size(); i++){
					if (hashMapLineas
							.get(String.valueOf(10))
							.get(i)
							.get_codigo()
							.equalsIgnoreCase(
									mContext.getResources().getString(
											R.string.codigo_linea_c8b))) {
						// Removing and re-adding at the same index keeps the line in its original
						// position within the núcleo's list.
						hashMapLineas.get(String.valueOf(10)).remove(i);
						hashMapLineas.get(String.valueOf(10)).add(i,lineaC8B);
					}
				}	
			}
			
			// Agregando la linea C8A
			encontrado = false;
			// Posiciones de la primera estación común
			posicionLineaC8B = 0;
			posicionLineaC2 = 0;
			
			if (lineaC8A != null){
			
				// Buscamos la primera estación común con la C2
				outerloop:
				for (int i = 0; i < lineaC8A.get_estaciones().size(); i++) {
					for (int j = 0; j < lineaC2.get_estaciones().size(); j++) {
						if (String.valueOf(lineaC8A.get_estaciones().get(i).get_codigo()).equalsIgnoreCase(String.valueOf(lineaC2.get_estaciones().get(j).get_codigo()))) {
							posicionLineaC8B = i;
							posicionLineaC2 = j;
							encontrado = true;
							break outerloop;
						}
					}
				}
				
				// Si estaban las dos líneas
				if(encontrado){
					for(int i=posicionLineaC2-1; i >=0; i--){
						lineaC8A.get_estaciones().add(posicionLineaC8B, lineaC2.get_estaciones().get(i));
					}	
				}
				
				for(int i=0; i< hashMapLineas.get(String.valueOf(10)).size(); i++){
					if (hashMapLineas
							.get(String.valueOf(10))
							.get(i)
							.get_codigo()
							.equalsIgnoreCase(
									mContext.getResources().getString(
											R.string.codigo_linea_c8a))) {
						hashMapLineas.get(String.valueOf(10)).remove(i);
						hashMapLineas.get(String.valueOf(10)).add(i,lineaC8A);
					}
				}
				
			}
			
			// ---------------------------------------------------------------
			// Copiamos las estaciones de la C8B a la C2 en el hashmap
			if(lineaC8B != null){
				// This has to run after both C8A and C8B are extended. The C8A step reads the C2's
				// own stations, and moving this copy earlier would prefix the C8A with C8B
				// stations. The C2 gets a new list holding the same station objects as the C8B.
				lineaC2.set_estaciones(new ArrayList<Estacion>(lineaC8B.get_estaciones()));
				for(int i=0; i< hashMapLineas.get(String.valueOf(10)).size(); i++){
					if (hashMapLineas.get(String.valueOf(10)).get(i).get_codigo().equalsIgnoreCase(mContext.getResources().getString(R.string.codigo_linea_c2))) {
						hashMapLineas.get(String.valueOf(10)).remove(i);
						hashMapLineas.get(String.valueOf(10)).add(i,lineaC2);
					}
				}
			}
		}
	}

	// ============================================== //
	// METODOS PARA LAS ESTACIONES ESQUEMATICAS:: //
	// ============================================== //
	public HashMap<String, ArrayList<Estacion>> getHashMapEstacionesEsquematicas() {
		if (hashMapEstacionesEsquematicas != null) {
			return hashMapEstacionesEsquematicas;
		} else {
			
			Log.e("hashmap ESTACIONES ESQUEMATICAS es null");
			
			hashMapEstacionesEsquematicas = new HashMap<String, ArrayList<Estacion>>();
			
			SaxParserConfiguracion entradaConfig = new SaxParserConfiguracion(mContext, MisPreferencias.getRutaAbsoluta(mContext) + "/config" );
			entradaConfig.parse();
			Configuracion config = (Configuracion) entradaConfig.getDatos().get(0);
			ArrayList<String> idFichero = new ArrayList<String>();
			ArrayList<Nucleo> mNucleos = config.get_listaNucleos();
			if (mNucleos != null) {
				Nucleo mNucleo;
				String codNucleo = null;
				String ficheroAComprobar;
				SaxParserMapaEsquematico entradaEsquematica;
				
				for (int i = 0; i < mNucleos.size(); i++) {
					mNucleo = mNucleos.get(i);
					codNucleo = mNucleo.get_id();
					ficheroAComprobar = MisPreferencias.getRutaAbsoluta(mContext) + "/mapaesquematico_" + String.valueOf(codNucleo);
					entradaEsquematica = new SaxParserMapaEsquematico(mContext, ficheroAComprobar);
					entradaEsquematica.parse();
					// The schematic data is always read from the mapaesquematico_<id> files, never
					// from the database. A núcleo whose parse gives null gets no entry.
					if(entradaEsquematica.getDatos() !=null) this.setMapaEsquematico(codNucleo, entradaEsquematica.getDatos());
				}
			}
		}
		return hashMapEstacionesEsquematicas;
	}

	public synchronized void setMapaEsquematico(String codNucleo, ArrayList<Estacion> _estacionesEsquematicas) {
		if (hashMapEstacionesEsquematicas == null)
			hashMapEstacionesEsquematicas = new HashMap<String, ArrayList<Estacion>>();
		
		// The list is stored as given, not copied.
		hashMapEstacionesEsquematicas.put(codNucleo, _estacionesEsquematicas);
	}

	
	// =================================== //
	// METODOS PARA LOS NUCLEOS:: //
	// =================================== //
	public synchronized void setHashMapNucleos(String clave,Nucleo nucleo) {
		if (hashMapNucleos == null)
			hashMapNucleos = new HashMap<String, Nucleo>();
		hashMapNucleos.put(clave, nucleo);
	}

	public HashMap<String, Nucleo> getHashMapNucleos() {
		if (hashMapNucleos != null) {
			return hashMapNucleos;
		} else {
			
			Log.i("hashmap NUCLEOS es null");
			
			hashMapNucleos = new HashMap<String, Nucleo>();
			// Núcleos are always read from the nucleos_cercanias file. They are keyed by
			// get_codigo(), while the other maps use the configuration's get_id(), and a repeated
			// code keeps the last núcleo.
			SaxParserNucleosCercanias entradaNucleo = new SaxParserNucleosCercanias(mContext, MisPreferencias.getRutaAbsoluta(mContext) + "/nucleos_cercanias");
			entradaNucleo.parse();
			String codNucleo;
			ArrayList<Nucleo> mNucleos = new ArrayList<Nucleo>();
			mNucleos = entradaNucleo.getDatos();
			if (mNucleos != null) {
				for (int i = 0; i < mNucleos.size(); i++) {
					codNucleo = mNucleos.get(i).get_codigo();
					this.setHashMapNucleos(codNucleo,mNucleos.get(i));
				}
			}
		}
		return hashMapNucleos;
	}

	/**
	 * Método que devuelve la estación del núcleo con el código pasado como parámetro.
	 * @param codigoNucleo - el código del núcleo.
	 * @param codigo - el código de la estación a buscar.
	 * @return estacion - la estación encontrada o null
	 */
	private Estacion obtenerEstacion(String codigoNucleo,String codigo) {
		
		Estacion estacion = null;
		
		// The caller must ensure hashMapEstaciones is not null. The lookup is a linear scan
		// ignoring case and returns the first match.
		ArrayList<Estacion> listaEstacionesPorNucleo = hashMapEstaciones.get(codigoNucleo);
		
		if(listaEstacionesPorNucleo != null){
		
			for(int i=0;i<listaEstacionesPorNucleo.size();i++){
				if(listaEstacionesPorNucleo.get(i).get_codigo().equalsIgnoreCase(codigo)){
					return listaEstacionesPorNucleo.get(i);
				}
			}
		}
		
		// Si no hay estaciones para el núcleo o la estación buscada no se encuentra
		return estacion;
	}

	
	// AsyncTask para persistir todos los datos completos
	private class PersistirDatos extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String...args) {
			if (hashMapLineas != null && hashMapNucleos != null){
				if (mDBAdapter == null)
					mDBAdapter = new DataBaseCercanias(mContext);
				// Only lines and núcleos are written to the database. Stations and schematic
				// coordinates are stored only as far as they live inside the line stations.
				mDBAdapter.persistenciaDatosBD(hashMapLineas, hashMapNucleos);
			}
			return null;
		}
		
	}
	
}
