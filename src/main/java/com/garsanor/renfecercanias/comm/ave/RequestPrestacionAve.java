package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.datamodel.PrestacionAve;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequestPrestacionAve extends RequestSimpleAve {

	public static final String TAG = RequestPrestacionAve.class.getSimpleName();

	/** Espacio de nombres del servicio. */
	static String NAMESPACE = "http://ws.rail-operator.example/";

	/** url del servicio. */
	static String URL = "http://wpc.rail-operator.example:80/trenesWS/TrenesBeanWSService";

	/** Nombre del método a llamar de la acción. */
	private String SOAP_ACTION = "http://ws.rail-operator.example/obtenerPrestaciones";

	/** Nombre del método a llamar del servicio. */
	private String METODO = "obtenerPrestaciones";

	private String mCodOrigen;
	private String mCodDestino;
	private String mFechaViaje;
	private String mCodTren;

	public RequestPrestacionAve(Context context, int requestId,
			RequestAveListener requestListener, String codOrigen,
			String codDestino, String fechaViaje, String codTren) {
		super(context, requestId, requestListener);
		// getUrl() returns this namespace; the call posts to URL.
		mUrl = "http://ws.rail-operator.example/";
		mCodOrigen = codOrigen;
		mCodDestino = codDestino;
		mFechaViaje = fechaViaje;
		mCodTren = codTren;
	}

	@Override
	public void sendRequest() {

		SoapObject request = new SoapObject(NAMESPACE, METODO);

		/** Propiedad que se envía. */
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_ORIGEN, mCodOrigen);
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_DESTINO, mCodDestino);
		request.addProperty(PARAMETRO_ENTRADA.FECHA_VIAJE, mFechaViaje);
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_TREN, mCodTren);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(URL);

		// A failed call is only logged. The response step below then throws into the catches, so
		// mResponseText stays null.
		try {

			transporte.call(SOAP_ACTION, envelope);

		} catch (Exception exception) {

			exception.printStackTrace();
		}

		try {

			// The raw SoapObject is stored first for its text, then replaced by the list. An
			// exception in between clears mResponse.
			mResponse = (SoapObject) envelope.getResponse();
			mResponseText = mResponse.toString();
			Log.d("RequestRecorridoAve", mResponseText);

			ArrayList<PrestacionAve> listaPrestaciones = new ArrayList<PrestacionAve>();

			// <prestacion> por cada servicio a bordo
			for (int i = 0; i < ((SoapObject) mResponse).getPropertyCount(); i++) {
				if (!(((SoapObject) mResponse).getProperty(i) instanceof SoapObject)) continue;
				SoapObject prestacionSoap = (SoapObject) ((SoapObject) mResponse).getProperty(i);
				PrestacionAve prestacion = new PrestacionAve();
				prestacion.setmCodTren(prestacionSoap.getProperty(PROPIEDAD.CODIGO_TREN).toString());
				prestacion.setmCodPrestacion(prestacionSoap.getProperty(PROPIEDAD.CODIGO_PRESTACION).toString());
				prestacion.setmDescPrestacion(prestacionSoap.getProperty(PROPIEDAD.DESCRIPCION_PRESTACION).toString());
				prestacion.setmTxtCortoPrestacion(prestacionSoap.getProperty(PROPIEDAD.TEXTO_CORTO_PRESTACION).toString());
				listaPrestaciones.add(prestacion);
			}
			// </prestacion>

			mResponse = listaPrestaciones;
		} catch (SoapFault e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
			mResponse = null;
		}
	}

	@Override
	protected void prepareResponse() {

		try {

			// Android's Log rejects a null message. When mResponseText is null this line throws,
			// and the catch marks the request as failed; where the log takes it, the parent's
			// check does.
			Log.d(TAG, mResponseText);
			super.prepareResponse();

		} catch (Exception e) {

			e.printStackTrace();
			mResponseCode = RESPONSE_CODES.ERROR;
			mResponse = null;
		}
	}

	// ============================================================================

	/** Constantes internas */
	private interface PARAMETRO_ENTRADA {
		/**
		 * These keys become the element names of the obtenerPrestaciones request and must match
		 * what the service expects.
		 */
		String CODIGO_ORIGEN = "cdgoOrigen";
		String CODIGO_DESTINO = "cdgoDestino";
		String FECHA_VIAJE = "fechaViaje";
		String CODIGO_TREN = "cdgoTren";
	}

	private interface PROPIEDAD {
		String CODIGO_TREN = "cdgoTren";
		String CODIGO_PRESTACION = "cdgoPrestacion";
		String DESCRIPCION_PRESTACION = "descPrestacion";
		String TEXTO_CORTO_PRESTACION = "txtoCortoPrestacion";
	}
}
