package com.garsanor.renfecercanias.comm.ave;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one request off the UI thread: doInBackground calls sendRequest and then prepareResponse,
 * and onPostExecute reports the outcome on the UI thread. Results travel in fields, not in the
 * AsyncTask result.
 */
public class RequestAve extends AsyncTask<Object, Object, Object> {

	public interface RESPONSE_CODES {
		/**
		 * OK is 0, the default value of an int, so mResponseCode reads as OK until prepareResponse
		 * assigns it.
		 */
		int OK = 0;
		int ERROR = 1;
		int EXCEPTION = 2;
	};

	/** Listener de respuesta, error y excepcion */
	public interface RequestAveListener {
		void onRequestAveResponse(int idRequest, Object response);

		void onRequestAveError(int idRequest, String error);

		void onRequestAveException(int idRequest);
	}

	protected List<NameValuePair> mParams;

	protected String mUrl;

	protected Context mContext;

	/** Listener */
	protected RequestAveListener mRequestListener;

	/** Identificador de la peticion */
	protected int mRequestId;

	/** Error en la respuesta */
	protected boolean mHayError;
	protected String mError;
	/** Código de respuesta */
	protected int mResponseCode;

	/** Recurso de texto del dialog */
	protected int mProgressDialogResource;
	protected ProgressDialog mProgressDialog;

	/** Parametros en forma de texto */
	protected String mStringParams;

	/** Objeto de respuesta */
	protected Object mResponse;
	/** Texto de la respuesta */
	protected String mResponseText;

	/** Constructor vacio **/
	protected RequestAve() {
	};

	public RequestAve(Context context, int requestId, String urlService,
			List<NameValuePair> params, RequestAveListener requestListener,
			int progressDialogResource, String stringParams) {

		mContext = context;
		this.mRequestId = requestId;
		this.mUrl = urlService;
		this.mParams = params;
		this.mRequestListener = requestListener;
		this.mProgressDialogResource = progressDialogResource;
		this.mStringParams = stringParams;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... args) {

		/* Hacer petición */
		sendRequest();

		/* Parsear respuesta */
		prepareResponse();

		return null;
	}

	/**
	 * Subclasses override this to fill mResponse and mResponseText. If it is not overridden,
	 * mResponseText stays null, prepareResponse sets ERROR, and with mResponse null the listener
	 * gets onRequestAveException.
	 */
	public void sendRequest() {
		/* Metodo vacio que se sobrecarga */
	}

	@Override
	protected void onPostExecute(Object args) {

		super.onPostExecute(args);

		// Exactly one callback fires, so mRequestListener must not be null. A non-OK code with a
		// response object goes to onRequestAveError with mError.
		if (mResponseCode == RESPONSE_CODES.OK) {

			mRequestListener.onRequestAveResponse(mRequestId, mResponse);
		} else if (mResponse == null) {
			mRequestListener.onRequestAveException(mRequestId);
		} else {

			mRequestListener.onRequestAveError(mRequestId, mError);
		}
	}

	protected void prepareResponse() {
		if (mResponseText != null) { // Respuesta correcta

			mResponseCode = RESPONSE_CODES.OK;

		} else { // Respuesta erronea

			mResponseCode = RESPONSE_CODES.ERROR;
			mResponse = null;
		}
	}

	public String getUrl() {
		return mUrl;
	}

}
