/*
 * Abstract base for parsers whose responses wrap their rows in a diffgram DocumentElement. It
 * holds the context, the response text given to the constructor, the result list and an error
 * object. Its helpers turn a GET or POST response, an asset or a local file into a string.
 * parse(raiz) registers listeners that capture an Error element into mError; a subclass calls it
 * on its RootElement, adds its own row listeners, then parses a string. Items go into mLista and
 * are read back through getDatos. The nested interfaces hold the element names and namespace URIs
 * used for matching.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.garsanor.renfecercanias.comm.ConnectionClient;
import com.garsanor.renfecercanias.datamodel.ErrorFeve;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xml.sax.Attributes;

public abstract class SaxPadreFeve {

	protected Context mContext;
	/**
	 * The constructor does not set mUrl; it stays null until setUrl is called, so the fetch
	 * helpers and the log line in parse need setUrl first.
	 */
	protected String mUrl;	
	protected ArrayList mLista;
	protected String mfile;
	protected String mContenidoXml;
	protected String mResponseText;
	/**
	 * Assigned only when the response contains an Error element; otherwise it stays null, so
	 * callers must check for null before reading it.
	 */
	protected ErrorFeve mError;

	public SaxPadreFeve(Context context, String responseText) {		
		mContext = context;
		mResponseText = responseText;
		mLista = new ArrayList();
		mfile = new String();
		mContenidoXml = new String();
	}
	
	public void parse (RootElement raiz) {
		Log.i("SaxPadreFeve - parse: " + this.mUrl);
		
		// The path is diffgram in the DIFFGR namespace, then DocumentElement and Error with no
		// namespace. A response with a different root or nesting never triggers these listeners.
		Element error = raiz.getChild(NAMESPACES.DIFFGR, "diffgram").getChild("DocumentElement").getChild(CAMPOS_ERRORES.ERROR);
		
		error.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {					
				// A new ErrorFeve is created for each Error element, so if the response holds
				// several, mError keeps the last one.
				mError = new ErrorFeve();
			}
		});
		
		Element idError = error.getChild(CAMPOS_ERRORES.IDERROR);
		
		idError.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				// Each child's text is stored as a raw string with no trimming or conversion.
				// These listeners rely on the Error start having already created mError.
				mError.setmIdError(aux);
			}
		});
		
		Element fecha = error.getChild(CAMPOS_ERRORES.FECHA);
		
		fecha.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				mError.setmFecha(aux);
			}
		});
		
		Element descripcion = error.getChild(CAMPOS_ERRORES.DESCRIPCION);
		
		descripcion.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				mError.setmDescripcion(aux);
			}
		});
		
		Element mensaje = error.getChild(CAMPOS_ERRORES.MENSAJE);
		
		mensaje.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				mError.setmMensaje(aux);
			}
		});
		
		Element params = error.getChild(CAMPOS_ERRORES.PARAMS);
		
		params.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				mError.setmParams(aux);
			}
		});
		
		Element servicio = error.getChild(CAMPOS_ERRORES.SERVICIO);
		
		servicio.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String aux) {
				mError.setmServicio(aux);
			}
		});
	}
	
	/**
	 * Returns null rather than an empty list when nothing was parsed. The raw list is returned as
	 * ArrayList<Object> through an unchecked conversion.
	 */
	public ArrayList<Object> getDatos() {

        if (mLista.size() != 0) {
        	return mLista;
        }
               
    	return null;
   }
	
	/**
	 * Namespace URIs and names; DIFFGR qualifies the diffgram element in parse.
	 */
	protected interface NAMESPACES {
    	public final String RAIZ = "http://www4.feve.es/ServiciosWebHorarios";
    	public final String DIFFGR = "urn:schemas-microsoft-com:xml-diffgram-v1";
    	public final String ESTACIONES = "Estaciones";
    	public final String PARADAS = "Paradas";
    }
	
	protected interface CAMPOS_GENERALES {
		public final String IDESTACION = "IDEstacion";
    	public final String NOMBRE = "Nombre";
    	public final String IDPROVINCIA = "IDProvincia";
    	public final String PROVINCIA = "Provincia";
	}
	
	/**
	 * Names of the Error element and its children, matched in parse above.
	 */
	protected interface CAMPOS_ERRORES {
		public final String ERROR = "Error";
		public final String IDERROR = "IDError";
		public final String FECHA = "Fecha";
		public final String DESCRIPCION = "Descripcion";
		public final String MENSAJE = "Mensaje";
		public final String PARAMS = "Params";
		public final String SERVICIO = "Servicio";
	}
	
	protected interface CAMPOS_ESTACIONES {		
		public final String IDESTACION = "IDEstacion";
		public final String NOMBRE = "Nombre";
		public final String IDPROVINCIA = "IDProvincia";
		public final String LATITUD = "Latitud";
		public final String LONGITUD = "Longitud";
		public final String COORDENADAS = "WS_GetEstaciones_Coordenadas";
	}
	
	protected interface CAMPOS_HORARIOS {		
    	public final String ID_TREN_ORIGEN = "IDTrenOrigen";
    	public final String ID_ESTACION_ORIGEN = "IDEstacionOrigen";
    	public final String ESTACION_ORIGEN = "EstacionOrigen";
    	public final String HORA_SALIDA_ORIGEN = "HoraSalidaOrigen";
    	public final String ID_TREN_TRANSBORDO = "IDTrenTransbordo";
    	public final String ID_ESTACION_TRANSBORDO = "IDEstacionTransbordo";
    	public final String ESTACION_TRANSBORDO = "EstacionTransbordo";
    	public final String HORA_LLEGADA_TRANSBORDO = "HoraLlegadaTransbordo";
    	public final String HORA_SALIDA_TRANSBORDO = "HoraSalidaTransbordo";
    	public final String ID_ESTACION_DESTINO = "IDEstacionDestino";
    	public final String ESTACION_DESTINO = "EstacionDestino";
    	public final String HORA_LLEGADA_DESTINO = "HoraLlegadaDestino";
    	public final String DURACION_VIAJE = "DuracionViaje";
    }
	
	protected interface CAMPOS_PARADAS {		
    	public final String ID_ESTACION = "IDEstacion";
    	public final String NOMBRE = "Nombre";
    	public final String HORA_LLEGADA = "HoraLlegada";
    	public final String HORA_SALIDA = "HoraSalida";
    	public final String DURACION_PARADA = "DuracionParada";
    	public final String TIPO_PARADA = "TipoParada";
    }
	
	protected interface CAMPOS_TARIFAS {		
    	public final String ERROR = "Error";
    	public final String ID_ORIGEN = "IDOrigen";
    	public final String ID_DESTINO = "IDDestino";
    	public final String ORIGEN = "Origen";
    	public final String DESTINO = "Destino";
    	public final String AMBITO = "Ambito";
    	public final String LITERAL_ZONAS = "LiteralZonas";
    	public final String NUM_ZONAS = "NumZonas";
    	public final String BONO_TREN = "BonoTren";
    	public final String IDA_VUELTA = "IV";
    	public final String SENCILLO = "Sencillo";
    	public final String MENSUAL = "Mensual";
    }
	
	protected interface CAMPOS_TRENES {		
    	public final String ID_TREN = "IDTren";
    	public final String NOMBRE = "Nombre";
    	public final String ID_ESTACION_SALIDA = "IDEstacionSalida";
    	public final String NOMBRE_ESTACION_SALIDA = "NombreEstacionSalida";
    	public final String HORA_SALIDA = "HoraSalida";
    	public final String ID_ESTACION_LLEGADA = "IDEstacionLlegada";
    	public final String NOMBRE_ESTACION_LLEGADA = "NombreEstacionLlegada";
    	public final String HORA_LLEGADA = "HoraLlegada";
    	public final String CIRCULA_DESDE = "CirculaDesde";
    	public final String CIRCULA_HASTA = "CirculaHasta";
    	public final String PERIODICIDAD = "Periodicidad";
    	public final String COMIENZO_VALIDEZ = "ComienzoValidez";
    	public final String FIN_VALIDEZ = "FinValidez";
    	public final String NO_CIRCULA_DESDE = "NoCirculaDesde";
    	public final String NO_CIRCULA_HASTA = "NoCirculaHata";
    }
	
	/// UTILIDADES
	
	// OBTENER STRING INPUT STREAM DESDE URL
	
	protected String getHtmlInString(){
		// Creating a new input stream reader
		String nuevo = null;
		// Reads the GET response for mUrl in the default charset, adding a space after each line,
		// so "a\nb" becomes "a b ". A failure returns null and drops any partial text. The finally
		// block hands the reader to Utils.cerrar after success and failure alike, including after
		// the explicit close.
		BufferedReader reader = null;
		
		try {
			ConnectionClient cc = new ConnectionClient();			
	        
			reader = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl)), 16384);
							
			// Creating a new string builder
			StringBuilder total = new StringBuilder ();
			String line;
					
			// Reading response
			while ((line = reader.readLine()) != null) {
				total.append(line).append(" ");
			}
						
			// Closing buffered reader
			reader.close(); 
						
			nuevo = total.toString();
					
		} catch (Exception e) { 
			Log.e("SaxPadreFeve.getHtmlInString(noTimeout) - ERROR: " + e.getMessage() + " URL: " + this.mUrl);
			e.printStackTrace();
		} finally {
			Utils.cerrar(reader);
		}
			
		return nuevo;
	}
	
	/**
	 * Same GET read, but with lines joined without separators, in the default charset. Text read
	 * before a failure is still returned; null comes back only if the failure happens before the
	 * builder exists.
	 */
	protected String getHtmlInString(int timeout){
		StringBuilder total = null;
		
		try {
			ConnectionClient cc = new ConnectionClient();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl)), 16384);
						
			// Creating a new string builder
			total = new StringBuilder ();
			String line;
						
			// Reading response
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
						
			// Closing buffered reader
			reader.close(); 
			
		} catch (Exception e) { 
			Log.e("SaxPadreFeve.getHtmlInString - ERROR: " + e.getMessage() + " URL: " + this.mUrl);
			e.printStackTrace();
		}
			
		// Lo leido hasta el error, o null si no se llego a leer
		return total != null ? total.toString() : null;
	}
	
	/**
	 * POSTs params to mUrl, with null as the third ConnectionClient argument, and joins the
	 * response lines without separators. On a failure mid-read it returns the partial text.
	 */
	protected String getHtmlInStringByPost(List<NameValuePair> params){

		StringBuilder total = null;
		
		try {
			ConnectionClient cc = new ConnectionClient();
			
			InputStream is = cc.getInputStreamFromURLByPost(mUrl, params, null);
					
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16384);
					
			// Creating a new string builder
			total = new StringBuilder ();
			String line;
	
			// Reading response
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
				
			// Closing buffered reader
			reader.close(); 
			
		} catch (Exception e) { 
			Log.e("SaxPadreFeve.getHtmlInStringByPost - ERROR: " + e.getMessage() + " URL: " + this.mUrl);
			e.printStackTrace();
		}
		
		return total != null ? total.toString() : null;
	}
	
	/**
	* Obtiene el XML de assets como texto.
	**/

	protected String getHtmlInStringFromAssets(String path) {
	
		// Reads a file from the app's assets by relative path. The joined text, complete or cut
		// short, goes through Utils.decodeString; null is returned only if the failure happened
		// before reading started.
		StringBuilder total = null;
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(this.mContext.getAssets().open(path)));
					
			// Creating a new string builder
			total = new StringBuilder ();
			String line;
					
			// Reading response
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
					
			// Closing buffered reader
			reader.close(); 
					
		} catch (Exception e) { 
			Log.e("SaxPadreFeve.getHtmlInStringFromAssets - ERROR: " + e.getMessage() + " URL: " + this.mUrl);	
			e.printStackTrace();
		}
			
		if (total == null) {
			return null;
		}
		String nuevo = total.toString();
		return Utils.decodeString(nuevo);
	}
	
	/**
	* Obtiene el XML de un fichero en memoria como texto.
	**/
	protected String getStringMemoryXml(String path) {

		// Opens path with FileReader. Only a complete read is passed through Utils.decodeString
		// and returned; any failure gives null.
		String nuevo = null;
		
		try {			
			BufferedReader reader = new BufferedReader(new FileReader(path));
			
			StringBuilder total = new StringBuilder ();
			String line;
		
			// Reading response
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
				
			// Closing buffered reader
			reader.close(); 
						
			nuevo = total.toString();			
			nuevo = Utils.decodeString(nuevo);
					
		} catch (Exception e) { 
			Log.e("SaxPadreFeve.getStringMemoryXml - ERROR: " + e.getMessage() + " URL: " + this.mUrl);	
			e.printStackTrace();
		}
		
		return nuevo;
	}
	
	/// LEER DE FICHERO EN MEMORIA
	
	public String readFromFile(Context context, String FILENAME) {
		
		// Returns null if the file under getFilesDir is missing, on a read failure, or on a non-IO
		// failure while closing. An IOException on close is printed, and the content is still
		// returned.
		String file_content = null;
		FileInputStream openfileInput;
		InputStreamReader isr;
		
		try {
			
			File file = new File(context.getFilesDir().getPath() + File.separator + FILENAME);
			if (!file.exists())
			    return file_content;
			
			// The buffer is sized by the file's byte length, and each read appends only the count
			// it returns, so a 12-byte file fills at most 12 chars per read. An empty file gives a
			// zero-length buffer, so read returns 0 and the result is "".
			char[] inputBuffer = new char[(int) file.length()]; 
			
			openfileInput = context.openFileInput(FILENAME);
			isr = new InputStreamReader(openfileInput);
			StringBuilder contenido = new StringBuilder();
			int leidos;
			while ((leidos = isr.read(inputBuffer)) > 0) {
				contenido.append(inputBuffer, 0, leidos);
			}
	        
	        file_content = contenido.toString();
			
	    } catch (Exception e) {
	    	Log.e("SaxPadreFeve.readFromFile - ERROR: " + e.getMessage() + " URL: " + this.mUrl);
	    	e.printStackTrace();
	    	return null;
	    }
		
		// Both streams are always assigned by this point, because the missing-file and exception
		// paths return before reaching this block.
		try {
			// Closing reader
			isr.close();
			openfileInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
	    	Log.e("SaxPadreFeve.readFromFile - ERROR: " + e.getMessage() + " URL: " + this.mUrl);
	    	e.printStackTrace();
	    	return null;
		}
	
	    return file_content;
	}
	
	/**
	 * Sets the address used by every fetch helper and by the log line in parse.
	 */
	public void setUrl(String url){
		this.mUrl = url;
	}
	
	public String getmContenidoXml() {
		return mContenidoXml;
	}

	public void setmContenidoXml(String mContenidoXml) {
		this.mContenidoXml = mContenidoXml;
	}
}
