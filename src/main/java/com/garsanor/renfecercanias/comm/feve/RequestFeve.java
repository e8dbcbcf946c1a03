package com.garsanor.renfecercanias.comm.feve;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.garsanor.renfecercanias.comm.ConnectionClient;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestFeve extends AsyncTask<Object, Object, Object> {

	/**
	 * Interfaz para la gestión de los eventos de las peticiones de llamada a las webservices.
	 *
	 */
	public interface RequestListener {

		/**
		 * Evento cuando el resultado de la petición es correcto.
		 * @param parNumeroNemotecnico El número nemotécnico que hace referencia a la petición realizada.
		 * @param parValorRespuesta El valor de la respuesta.
		 */
        void onRequestResponse(int parNumeroNemotecnico, Object parValorRespuesta);

        /**
         * Evento de error.
         * @param parNumeroNemotecnico El número nemotécnico que hace referencia a la petición realizado.
         * @param parCodigoError El código de error.
         */
        void onRequestError(int parNumeroNemotecnico, int parCodigoError);

        /**
         * Evento cuando se ha producido alguna excepción.
         * @param parNumeroNemotecnico El número nemotécnico que hace referencia a la petición realizado.
         */
        void onRequestException(int parNumeroNemotecnico);
	}

    /**
     * Interfaz con listado de constantes para los posibles valores de la respuesta de una petición.
     *
     */
	public interface RESPONSE_CODES {
        /**
         * La petición ha sido correcta, sin errores.
         */
		int OK = 0;
        /**
         * Se ha producido un error en la petición.
         */
        int ERROR = 1;
        /**
         * Se ha producido algúna excepción en la petición.
         */
        int EXCEPTION = 2;
	}

    /**
     * Contexto donde se realiza la petición
     */
	protected Context mContext;

    /**
     * Número nemotécnico de la petición.
     */
	protected int mRequestId;

    /**
     * Listener con los eventos que se van a realizar en función de la respuesta.
     */
	protected RequestListener mRequestListener;

    /**
     * Dirección del Webservice.
     */
    protected String mUrl;

    /**
     * Parámetros de la petición.
     */
    protected List<NameValuePair> mParams;

    /**
     * Diálogo de progreso.
     */
	protected ProgressDialog mProgressDialog;

    /**
     * Código de respuesta de la petición.
     */
    protected int mResponseCode;

    /**
     * Recurso del progreso.
     */
	protected int mProgressDialogResource;

    /**
     * Respuesta de la petición.
     */
	protected Object mResponse;

    /**
     * Respuesta de texto en XML.
     */
	protected String mResponseText;

    /**
     * Listado de cabeceras para la petición.
     */
	protected List<NameValuePair> mHeaders;

    /**
     * Si la petición es de tipo POST.
     */
	protected boolean mPost;

    /**
     * Parámetros en forma de String.
     */
	protected String mStringParams;

	protected RequestFeve() {
	}

    /**
     * Constructor de la clase. Recibe todos los datos para realizar la petición.
     *
     * @param parContext Contexto donde se realiza la petición.
     * @param parNumeroNemotecnico Número nemotécnico de la petición.
     * @param parUrl Dirección del webservice.
     * @param parParams Parámetros de la petición.
     * @param parHeaders Cabeceras de la petición.
     * @param parListener Evento con las llamadas dependiendo del resultado obtenido de la petición.
     * @param parProgressDialogResource Recurso del progreso.
     * @param parPost Si la petición es de tipo POST.
     * @param parStringParams Parámetros en forma de String.
     */
	public RequestFeve(Context parContext, int parNumeroNemotecnico, String parUrl, List<NameValuePair> parParams, List<NameValuePair> parHeaders, RequestListener parListener, int parProgressDialogResource, boolean parPost, String parStringParams) {
		
		super();
		
		mContext = parContext;
		mRequestId = parNumeroNemotecnico;
		mUrl = parUrl;
		mParams = parParams;
		mRequestListener = parListener;
		mProgressDialogResource = parProgressDialogResource;
		mHeaders = parHeaders;
		mPost = parPost;
		mStringParams = parStringParams;
	}
	
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
	}
	
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
	@Override
	protected Object doInBackground(Object... params) {
		
		sendRequest();
		
		prepareResponse();
		
		return null;
	}
	
	/**
	 * Método que realiza la petición HTTP al Webservice y obtiene el XML devuelto como respuesta.
	 * 
	 */
	private void sendRequest(){
		
		BufferedReader mBR = null;
		
		try {
			
			ConnectionClient cc = new ConnectionClient();
			
			if (mPost)
				mBR = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByPost(mUrl, mParams, mHeaders)), 16384);
			else
				mBR = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(mUrl, mParams)), 16384);
            
	        StringBuilder mStr = new StringBuilder();
	        String line;
	        
	        while((line = mBR.readLine()) != null)
	        	mStr.append(line + " ");
	        
	        mBR.close();	        
	        mResponseText = mStr.toString();
	        
		} catch (Exception e) {
			Log.e("ERROR - " + RequestFeve.class.getSimpleName() + ".sendRequest - " + " "+ e.getMessage()+" URL: "+mUrl);
			e.printStackTrace();
		} finally {
			Utils.cerrar(mBR);
		}
	}
	
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
	@Override
	protected void onPostExecute(Object result) {
		
		super.onPostExecute(result);
		
		if(mResponseCode == RESPONSE_CODES.OK)
			mRequestListener.onRequestResponse(mRequestId, mResponse);
		else if(mResponse == null)
			mRequestListener.onRequestException(mRequestId);
		else {
			mRequestListener.onRequestError(mRequestId, mResponseCode);		

		}
		
	}
	
	/**
	 * Método que realiza las operaciones con la respuesta obtenida de la petición.
	 */
	protected void prepareResponse() {
		
		if (mResponseText != null) {
			
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = (Object) mResponseText;
			
		} else {
			
			mResponseCode = RESPONSE_CODES.ERROR;
			mResponse = null;
		}
	}

	/**
	 *
	 * @return
	 *			Devuelve la url de la peticion
	 */
	public String getUrl(){

		return mUrl;

	}
	
	
}
