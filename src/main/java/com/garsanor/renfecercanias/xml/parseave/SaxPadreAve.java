/*
 * Abstract base for parsers that read an XML document into mLista. It holds the Android context,
 * the source location in mUrl and the result list. Its helpers turn a GET or POST response, an
 * asset or a local file into one string. A subclass registers android.sax listeners on a
 * RootElement and calls parse(raiz) here, which only logs. It then feeds one of the helper strings
 * to the parser, and its listeners append items to mLista, which callers read through getDatos.
 */
package com.garsanor.renfecercanias.xml.parseave;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class SaxPadreAve {

	protected Context mContext;
	protected String mUrl;
	/**
	 * Raw list filled by subclass listeners during a parse. It is created once in the constructor
	 * and never cleared in this class, so a second parse on the same instance appends after the
	 * first results.
	 */
	protected ArrayList mLista;
	protected String mfile;
	protected String mContenidoXml;
	
	public SaxPadreAve (Context context, String url) {
		
		mContext = context;
		mUrl = url;
		mLista = new ArrayList();
		mfile = new String();
		mContenidoXml = new String();
	}
	
	public void parse (RootElement raiz) {
		Log.i("SaxPadre - parse: " + this.mUrl);
	}
	
    /**
     * Returns null, not an empty list, when nothing was parsed, so callers must check for null
     * before iterating.
     */
    public ArrayList getDatos() {

        if (mLista.size() != 0) {
        	return mLista;
        }
               
    	return null;
   }
    
	/**
	 * Element names for error payloads, all lower-case strings.
	 */
	protected interface CAMPOS_ERRORES {
        public final String ERROR = "error";
        public final String ID = "id";
        public final String SUB_ID = "subid";
        public final String MESSAGE = "message";
    }
	
	protected interface CAMPOS_GENERALES {
		public final String MAKE_RESERVATION_RS = "makeReservationRS";
		public final String MOBILITY_EMAIL_RS = "mobilityEmailRS";
		public final String SET_ROOMS_INFO = "setRoomsInfo";
		public final String DETAIL_RESERVATION_RS = "detailReservationRS";
		public final String CONTACT_PHONES_RS = "phoneResults";
		public final String HOTELS_RS = "hotelsRS";
		public final String DATA_FOR_MAKE_RESERVATION_IN_RS = "dataForMakeReservationInRS";
		public final String MOBILITY_CREDIT_CARD_TYPE_RS = "MobilityCreditCardTypeRS";
	}
	
	/// UTILIDADES
	
	// OBTENER STRING INPUT STREAM DESDE URL
	
	protected String getHtmlInString(){
		// Creating a new input stream reader
		String nuevo = null;
		// Reads the whole GET response for mUrl with the platform default charset, appending a
		// space after each line, so "a\nb" becomes "a b ". On any failure the reader is handed to
		// Utils.cerrar and null is returned, dropping anything already read.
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
			Log.e("ERROR - SaxPadre.getHtmlInString(noTimeout) -  " + e.getMessage() + " URL: " + this.mUrl);
			Utils.cerrar(reader);
		}
			
		return nuevo;
	}
	
	/**
	 * Same GET read, but decoded as ISO-8859-1 and with lines joined with no separator, so
	 * "<a>\n<b>" becomes "<a><b>". Unlike the no-argument version, text read before a failure is
	 * still returned.
	 */
	protected String getHtmlInString(int timeout){
		StringBuilder total = null;
		BufferedReader reader = null;
		
		try {
			ConnectionClient cc = new ConnectionClient();
			
			reader = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl),"iso-8859-1"), 16384);
						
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
			Log.e("ERROR - SaxPadre.getHtmlInString -  " + e.getMessage() + " URL: " + this.mUrl);
			Utils.cerrar(reader);
			e.printStackTrace();
		}
			
		// Lo leido hasta el error, o null si no se llego a leer
		return total != null ? total.toString() : null;
	}
	
	/**
	 * POSTs params to mUrl through ConnectionClient, with null as the third argument, and
	 * concatenates the response lines in the default charset. Null comes back only if the failure
	 * happens before the builder is created; otherwise whatever was read is returned.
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
			Log.e("ERROR - SaxPadre.getHtmlInStringByPost -  " + e.getMessage() + " URL: " + this.mUrl);
			e.printStackTrace();
		}
		
		return total != null ? total.toString() : null;
	}
	
	/**
	* Obtiene el XML de assets como texto.
	**/

	protected String getHtmlInStringFromAssets(String path) {
	
		// path is relative to the app's assets. The joined lines, even a read cut short by an
		// error, go through Utils.decodeString before being returned.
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
			Log.e("ERROR - SaxPadre.getHtmlInStringFromAssets -  " + e.getMessage() + " URL: " + this.mUrl);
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
		// path is a file system path opened with FileReader. Only a fully read file is returned,
		// after Utils.decodeString, and any failure gives null.
		BufferedReader reader = null;

		String nuevo = null;
		
		try {			
			reader = new BufferedReader(new FileReader(path));
			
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
			Log.e("ERROR - SaxPadre.getStringMemoryXml -  " + e.getMessage() + " URL: " + this.mUrl);
			Utils.cerrar(reader);
			e.printStackTrace();
		}
		
		return nuevo;
	}
	
	/// LEER DE FICHERO EN MEMORIA
	
	public String readFromFile(Context context, String FILENAME) {
		
		// Returns null when the file is missing under getFilesDir, on a read failure, or on a
		// non-IO failure while closing. An IOException on close is printed, but the content is
		// still returned.
		String file_content = null;
		FileInputStream openfileInput = null;
		InputStreamReader isr = null;
		
		try {
			
			File file = new File(context.getFilesDir().getPath() + File.separator + FILENAME);
			if (!file.exists())
			    return file_content;
			
			// The char buffer is sized by the file's byte length, and the loop appends only the
			// count each read returns. For a 10-byte file, each read fills at most 10 chars until
			// read returns -1. An empty file gives a zero-length buffer, so read returns 0 and the
			// result is "".
			char[] inputBuffer = new char[(int) file.length()]; 
			
			openfileInput = context.openFileInput(FILENAME);
			isr = new InputStreamReader(openfileInput);
	        StringBuilder sb = new StringBuilder();
	        int leidos;
	        while ((leidos = isr.read(inputBuffer)) > 0) {
	        	sb.append(inputBuffer, 0, leidos);
	        }
	        
	        file_content = sb.toString();
			
	    } catch (Exception e) {
	    	Log.e("ERROR - SaxPadre.readFromFile -  " + e.getMessage() + " URL: " + this.mUrl);
	    	// Either stream may still be null here if the failure came before it was opened.
	    	Utils.cerrar(isr);
	    	Utils.cerrar(openfileInput);
	    	e.printStackTrace();
	    	return null;
	    }
		
		try {
			// Closing reader
			isr.close();
			openfileInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
	    	Log.e("ERROR - SaxPadre.readFromFile -  " + e.getMessage() + " URL: " + this.mUrl);
	    	e.printStackTrace();
	    	return null;
		}
	
	    return file_content;
	}
	
	/**
	 * Subclasses read mUrl when they parse, so a URL set here applies to the next parse.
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
