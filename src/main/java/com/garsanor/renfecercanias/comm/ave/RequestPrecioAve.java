/*
 * Asks the SOAP service for the prices of one train on a route and date, one entry per class and
 * fare. The prices are returned in a map keyed by the caller's adapter position. sendRequest, on
 * the background thread, builds the PrecioAve list and wraps it. prepareResponse turns the
 * mHayError flag it left into mResponseCode, which RequestAve's onPostExecute uses to choose the
 * listener callback. The position passes through unchanged, so the listener gets it back with the
 * prices.
 */
package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.datamodel.PrecioAve;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequestPrecioAve extends RequestSimpleAve {

	public static final String TAG = RequestPrecioAve.class.getSimpleName();

	/** Espacio de nombres del servicio. */
	static String NAMESPACE = "http://ws.rail-operator.example/";

	/** url del servicio. */
	static String URL = "http://wpc.rail-operator.example:80/trenesWS/TrenesBeanWSService";

	/** Nombre del método a llamar de la acción. */
	private String SOAP_ACTION = "http://ws.rail-operator.example/obtenerPrecios";

	/** Nombre del método a llamar del servicio. */
	private String METODO = "obtenerPrecios";

	private String mCodOrigen;
	private String mCodDestino;
	private String mFechaViaje;
	private String mCodTren;

	/**
	 * Defaults to -1 when no position is given, so the map's only key is then -1.
	 */
	private int mPositionAdapter = -1;

	public RequestPrecioAve(Context context, int requestId,
			RequestAveListener requestListener, String codOrigen,
			String codDestino, String fechaViaje, String codTren) {
		super(context, requestId, requestListener);
		mUrl = "http://ws.rail-operator.example/";
		mCodOrigen = codOrigen;
		mCodDestino = codDestino;
		mFechaViaje = fechaViaje;
		mCodTren = codTren;
		mPositionAdapter = -1;
	}

	/**
	 * Like the other constructor, but the given position becomes the result map's key.
	 */
	public RequestPrecioAve(Context context, int requestId,
			RequestAveListener requestListener, String codOrigen,
			String codDestino, String fechaViaje, String codTren,
			int positionAdapter) {
		super(context, requestId, requestListener);
		mUrl = "http://ws.rail-operator.example/";
		mCodOrigen = codOrigen;
		mCodDestino = codDestino;
		mFechaViaje = fechaViaje;
		mCodTren = codTren;
		mPositionAdapter = positionAdapter;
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

		try {

			transporte.call(SOAP_ACTION, envelope);

		} catch (Exception exception) {

			exception.printStackTrace();
		}

		try {

			mResponse = (SoapObject) envelope.getResponse();
			mResponseText = mResponse.toString();
			Log.d("RequestRecorridoAve", mResponseText);

			ArrayList<PrecioAve> listaPrecios = new ArrayList<PrecioAve>();

			// <precio> por cada clase y tarifa
			for (int i = 0; i < ((SoapObject) mResponse).getPropertyCount(); i++) {
				// Nested objects become PrecioAve entries; plain values are skipped. A price
				// element missing any of the nine fields makes the lookup fail, which drops the
				// whole list and marks the request as failed.
				if (!(((SoapObject) mResponse).getProperty(i) instanceof SoapObject)) continue;
				SoapObject precioSoap = (SoapObject) ((SoapObject) mResponse).getProperty(i);
				PrecioAve precio = new PrecioAve();
				precio.setmOrigen(precioSoap.getProperty(PROPIEDAD.CODIGO_ORIGEN).toString());
				precio.setmDestino(precioSoap.getProperty(PROPIEDAD.CODIGO_DESTINO).toString());
				precio.setmFechaViaje(precioSoap.getProperty(PROPIEDAD.FECHA_VIAJE).toString());
				precio.setmCodTren(precioSoap.getProperty(PROPIEDAD.CODIGO_TREN).toString());
				precio.setmCodClase(precioSoap.getProperty(PROPIEDAD.CODIGO_CLASE).toString());
				precio.setmTextoClase(precioSoap.getProperty(PROPIEDAD.TEXTO_CLASE).toString());
				precio.setmCodTarifa(precioSoap.getProperty(PROPIEDAD.CODIGO_TARIFA).toString());
				precio.setmNombreTarifa(precioSoap.getProperty(PROPIEDAD.NOMBRE_TARIFA).toString());
				precio.setmPrecio(precioSoap.getProperty(PROPIEDAD.IMPORTE).toString());
				listaPrecios.add(precio);
			}
			// </precio>

			// Precios indexados por la posición en el adaptador
			HashMap<Integer, ArrayList<PrecioAve>> listaPreciosTotal;
			// The map always holds a single entry. For position 3 the listener gets {3=[prices]},
			// and the list is empty when no child of the reply is an object.
			listaPreciosTotal = new HashMap<Integer, ArrayList<PrecioAve>>();
			listaPreciosTotal.put(mPositionAdapter, listaPrecios);

			mResponse = listaPreciosTotal;
		} catch (SoapFault e) {

			// Only the flag is set. mResponse stays null if getResponse failed, or holds the raw
			// SoapObject if parsing failed, which onPostExecute turns into onRequestAveException
			// or onRequestAveError.
			mHayError = true;
			e.printStackTrace();
		} catch (Exception e) {

			mHayError = true;
			e.printStackTrace();
		}
	}

	@Override
	protected void prepareResponse() {

		try {
			// With mHayError false, getResponse succeeded and mResponseText holds the reply text,
			// so the log call has a message.
			if (!mHayError) {
				Log.d(TAG, mResponseText);
				mResponseCode = RESPONSE_CODES.OK;
			} else {

				mResponseCode = RESPONSE_CODES.ERROR;
				mResponseText = null;

			}

		} catch (Exception e) {

			// This catch only logs; the code set above stays.
			e.printStackTrace();
		}
	}

	public int getmPositionAdapter() {
		return mPositionAdapter;
	}

	/**
	 * Read by sendRequest on the background thread, so a change made after the task has run does
	 * not affect the map it built.
	 */
	public void setmPositionAdapter(int mPositionAdapter) {
		this.mPositionAdapter = mPositionAdapter;
	}

	// ============================================================================

	/** Constantes internas */
	private interface PARAMETRO_ENTRADA {
		/**
		 * Input property names sent with the request.
		 */
		String CODIGO_ORIGEN = "cdgoOrigen";
		String CODIGO_DESTINO = "cdgoDestino";
		String FECHA_VIAJE = "fechaViaje";
		String CODIGO_TREN = "cdgoTren";
	}

	/**
	 * Field names read from each price element. Some differ from the input names, such as origen
	 * against cdgoOrigen.
	 */
	private interface PROPIEDAD {
		String CODIGO_ORIGEN = "origen";
		String CODIGO_DESTINO = "destino";
		String FECHA_VIAJE = "fechaViaje";
		String CODIGO_TREN = "cdgoTren";
		String CODIGO_CLASE = "cdgoClase";
		String TEXTO_CLASE = "textoClase";
		String CODIGO_TARIFA = "cdgoTarifa";
		String NOMBRE_TARIFA = "nombreTarifa";
		String IMPORTE = "importe";
	}
}
