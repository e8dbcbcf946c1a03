/*
 * Asks the SOAP service for one station's data by its code and turns the reply into an EstacionAve
 * for the listener. RequestAve runs sendRequest on a background thread and then prepareResponse.
 * Its onPostExecute then picks the listener callback from mResponseCode and mResponse, so
 * sendRequest has to leave the result in mResponse and the raw reply text in mResponseText.
 */
package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.datamodel.EstacionAve;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Petición SOAP que recupera los datos de una estación AVE/LD.
 */
public class RequestEstacionAve extends RequestSimpleAve {

	public static final String TAG = RequestEstacionAve.class.getSimpleName();

	/** Espacio de nombres del servicio. */
	static String NAMESPACE = "http://ws.rail-operator.example/";

	/** url del servicio. */
	static String URL = "http://wpc.rail-operator.example:80/trenesWS/TrenesBeanWSService";

	/** Nombre del método a llamar de la acción. */
	private String SOAP_ACTION = "http://ws.rail-operator.example/obtenerEstaciones";

	/** Nombre del método a llamar del servicio. */
	private String METODO = "obtenerEstaciones";

	private String mCodEstacion;

	public RequestEstacionAve(Context context, int requestId,
			RequestAveListener requestListener, String codEstacion) {
		super(context, requestId, requestListener);
		// mUrl is only what getUrl returns; the transport in sendRequest is built from URL.
		mUrl = "http://ws.rail-operator.example/";
		mCodEstacion = codEstacion;
	}

	@Override
	public void sendRequest() {

		SoapObject request = new SoapObject(NAMESPACE, METODO);

		/** Propiedad que se envía. */
		request.addProperty("cdgoEstacion", mCodEstacion);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(URL);

		try {

			transporte.call(SOAP_ACTION, envelope);

		} catch (Exception exception) {

			exception.printStackTrace();
		}

		try {

			mResponse = (SoapObject) envelope.getResponse();
			mResponseText = mResponse.toString();

			// <estacion>
			SoapObject estacionSoap = (SoapObject) ((SoapObject) mResponse)
					.getProperty("estacion");

			EstacionAve estacionAve = new EstacionAve();
			// A failure reading either field is only logged: the EstacionAve is still returned,
			// holding whichever fields were set before the failure.
			try {
				// <cdgoNucleo>
				estacionAve.setmCodEstacion((String) estacionSoap
						.getProperty("cdgoNucleo"));
				// </cdgoNucleo>

				// <nombreCorto>
				estacionAve.setmDescripcionEstacion((String) estacionSoap
						.getProperty("nombreCorto"));
				// </nombreCorto>
			} catch (Exception e) {
				e.printStackTrace();
			}

			// </estacion>

			mResponse = estacionAve;
		} catch (SoapFault e) {

			// A fault from getResponse leaves mResponse and mResponseText null, so the request
			// ends as failed and the listener gets onRequestAveException.
			e.printStackTrace();
		} catch (Exception e) {

			// If this happens after mResponseText was set, for example when the estacion element
			// can't be read, prepareResponse still sees text and reports OK, so the listener
			// receives a null response.
			e.printStackTrace();
			mResponse = null;
		}
	}

	@Override
	protected void prepareResponse() {
		try {

			Log.d(TAG, mResponseText);
			super.prepareResponse();

		} catch (Exception e) {
			e.printStackTrace();
			mResponseCode = RESPONSE_CODES.ERROR;
			mResponse = null;
		}
	}
}
