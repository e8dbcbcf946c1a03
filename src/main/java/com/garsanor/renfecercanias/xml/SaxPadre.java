package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.RootElement;

import com.garsanor.renfecercanias.comm.ConnectionClient;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Clase Padre para todos los Sax Parser
 *
 */
public abstract class SaxPadre {
	
	/** El contexto de android */
	protected Context mContext;
	/** La ultima URL que ha sido parseada */
	protected String mUrl;
	/** El array de datos que devuelve sera una lista de elementos */
	protected ArrayList mLista;
	/** Apra el contenido de un XML si es cargado de la memoria */
	protected String mfile;
	/** XML Tiene como atributo, para devolver la cadena con el texto cargado */
	protected String mContenidoXml;
	
	/** Para guardar la zona donde se define el objeto principal */
	protected interface CAMPOS_GENERALES {
		/** La cabezera principal de la aplicacion define una lista de a los hoteles que existen*/
		public static final String HOTELS_RS = "hotelsRS";
		/** Hotel Activo perfil de los hoteles que existe*/
		public static final String SET_ROOMS_INFO = "setRoomsInfo";
		/** Devuelve los datos basicos para crear la reserva*/
		public static final String DATA_FOR_MAKE_RESERVATION_IN_RS = "dataForMakeReservationInRS";
		/** Lista de Telefonos de contacto*/
		public static final String CONTACT_PHONES_RS = "phoneResults";
		/**Lista Tipos de tarjetas de Mobility*/
		public static final String MOBILITY_CREDIT_CARD_TYPE_RS = "MobilityCreditCardTypeRS";
		/**Email de Mobility*/
		public static final String MOBILITY_EMAIL_RS = "mobilityEmailRS";
		/**Hace la reserva del hotel temporal */
		public static final String MAKE_RESERVATION_RS = "makeReservationRS";
		/**Detalle de la reserva */
		public static final String DETAIL_RESERVATION_RS = "detailReservationRS";
	}
	
	/** Guarda los Campos parecidos a un error bien segun webservice o protocolo HTTP */
	protected interface CAMPOS_ERRORES {
		public static final String ERROR = "error";
		public static final String ID = "id";
		public static final String SUB_ID = "subid";
		public static final String MESSAGE = "message";
	}
	
	/**
	 * Starts with an empty list and empty strings, so getDatos and getmContenidoXml have values
	 * before any parse has run.
	 */
	public SaxPadre(Context ctx, String url) {
		mContext = ctx;
		mUrl = url;
		mLista = new ArrayList();
		mfile = new String();
		mContenidoXml = new String();
	}
	
	/**
	 * This only logs the URL. SaxParserConfiguracion calls it before wiring its own element
	 * listeners.
	 */
	public void parse(RootElement raiz) {
		Log.i("SaxPadre - parse: " + mUrl);
	}
	
	/**
	 * Se echa mano de esta funcion si todo ok cuando sabemos
	 * que todo ha funcionado sin error de conectividad o 
	 * sacar datos ...
	 * @return devuelve un arraylist con el objeto o en interfaz 
	 * correspondiente para trabajar en su objeto leyendo en la instancia String
	 */
	public ArrayList getDatos() {
		// An empty list is returned as null, so callers must treat null as "nothing parsed" and
		// will never receive an empty list.
		return (mLista.size() != 0) ? mLista: null;
	}
	
	
	/**
	 * Esta funcion es la encargada de devolver el XML en String
	 * @return devuelve un string con el xml cargado o null si falla
	 */
	protected String getHtmlInString() {
	    // Any exception is logged and the result stays null, so callers get null on a failed
	    // connection or read.
	    String nuevo = null;
	    BufferedReader in = null;
	    try {
	        ConnectionClient cc = new ConnectionClient();
	        
	        
	        in = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl)),16384);
	        StringBuilder str = new StringBuilder();
	        String line = null;
	        while((line = in.readLine()) != null) {
	            // readLine drops line terminators. The added space keeps text from adjacent lines
	            // apart, so "a\nb" becomes "a b ".
	            str.append(line + " ");
	        }
	        in.close();
	        nuevo =  str.toString();
	        
	    } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.getHtmlInString(noTimeout) -  " + e.getMessage() + " URL: " + mUrl);
	    } finally {
	        Utils.cerrar(in);
	    }
	    return nuevo;
	}
	
	/**
	 * Esta funcion es la encargada de devolver el XML en String
	 * @return devuelve un string con el xml cargado
	 */
	protected String getHtmlInString(int noTimeout) {
	    // This form decodes the stream as ISO-8859-1 and joins lines with no separator, unlike the
	    // no-argument form, which uses the platform charset and a space.
	    BufferedReader in = null;
	    StringBuilder str = null;
	    try {
	        ConnectionClient cc = new ConnectionClient();
	        in = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl), "iso-8859-1"), 16384);
	        str = new StringBuilder();
	        String line = null;
	        while((line = in.readLine()) != null) {
	            str.append(line);
	        }
	        in.close();
	    } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.getHtmlInString -  " + e.getMessage() + " URL: " + mUrl);
	        e.printStackTrace();
	        return null;
	    } finally {
	        Utils.cerrar(in);
	    }
	    
	    return str.toString();
	}
	
	/**
	 * Esta funcion es la encargada de devolver el XML en String
	 * @return devuelve un string con el xml cargado
	 */
	protected String getHtmlInStringByPost(List<NameValuePair> parametrs) {
	    BufferedReader in = null;
	    StringBuilder str = null;
	    try {
	        ConnectionClient cc = new ConnectionClient();
	        in = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByPost(mUrl, parametrs, null)), 16384);
	        str = new StringBuilder();
	        String line = null;
	        while((line = in.readLine()) != null) {
	            str.append(line);
	        }
	        in.close();
	    } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.getHtmlInStringByPost -  " + e.getMessage() + " URL: " + mUrl);
	        e.printStackTrace();
	        return null;
	    }
	    
	    return str.toString();
	}
	
	
	/**
	 * Esta funcion es la encargada de devolver el XML en String
	 * @return devuelve un string con el xml cargado desde los assets y decodificado
	 */
	protected String getHtmlInStringFromAssets(String name) {
	    // Reads an asset by name from the application package with the platform charset. The lines
	    // are joined without a separator and then passed through Utils.decodeString.
	    BufferedReader in = null;
	    StringBuilder str = null;
	    try {
	        in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(name)));
	        str = new StringBuilder();
	        String line = null;
	        while((line = in.readLine()) != null) {
	            str.append(line);
	        }
	        in.close();
	    } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.getHtmlInStringFromAssets -  " + e.getMessage() + " URL: " + mUrl);
	        e.printStackTrace();
	        return null;
	    }
	    
	    return Utils.decodeString(str.toString());
	}

	
	/**
	 * Funcion para cargar un XML desde la memoria
	 * @param dir ruta del fichero
	 * @return el contenido decodificado o null si falla
	 */
	protected String getStringMemoryXml(String dir) {
	    // dir is a filesystem path. The decoded content is returned, or null if opening, reading
	    // or decoding fails.
	    BufferedReader in = null;
	    String nuevo = null;
	    try {
	        in = new BufferedReader(new FileReader(dir));
	        StringBuilder str = new StringBuilder();
	        String line = null;
	        while((line = in.readLine()) != null) {
	            str.append(line);
	        }
	        in.close();
	        nuevo = Utils.decodeString(str.toString());
	    } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.getStringMemoryXml -  " + e.getMessage() + " URL: " + mUrl);
	        e.printStackTrace();
	    }
	    
	    return nuevo;
	}

	/**
	 * Obtiene el contenido de un fichero en texto a partir de una ruta
	 * @param context. Contexto de la actividad.
	 * @return String. String del contenido del fichero.
	 */
	public String readFromFile(Context context, String filePath) {
		 
        // filePath is relative to the application's private files directory. The result is null
        // when the file is absent or any exception occurs.
        String file_content = null;
       
        try {
        	// This builds the same location that openFileInput resolves, so a missing file returns
        	// null here instead of raising an exception.
        	File f = new File(context.getFilesDir().getPath() + File.separator + filePath);

        	if (!f.exists()) return file_content;

        	char[] input = new char[(int) f.length()];
        	FileInputStream fis = context.openFileInput(filePath);            
            InputStreamReader isr = new InputStreamReader(fis);
            int n = 0, leido;
            while (n < input.length && (leido = isr.read(input, n, input.length - n)) != -1) n += leido;
            file_content = new String(input, 0, n);
            
            try {
                isr.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
        }
        } catch (Exception e) {
	        Log.e("ERROR - SaxPadre.readFromFile -  " + e.getMessage() + " URL: " + mUrl);
	        e.printStackTrace();
	        return null;
	    }
	        
	    return file_content;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getmContenidoXml() {
		return mContenidoXml;
	}

	public void setmContenidoXml(String mContenidoXml) {
		this.mContenidoXml = mContenidoXml;
	}
}
