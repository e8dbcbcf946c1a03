/*
 * Asks the SOAP service for the stops of one train, given its code and group, and builds a
 * ListaRecorridoTrenVirtualAve for the listener. sendRequest runs on the background thread and
 * first reads the reply's esTrenVirtual flag. It then walks the nested objects: any named
 * trenVirtual becomes the linking data, and every other one becomes a RecorridoAve stop, kept in
 * reply order. prepareResponse and RequestAve's onPostExecute then pick the listener callback from
 * mResponseText and mResponse.
 */
package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.datamodel.ListaRecorridoTrenVirtualAve;
import com.garsanor.renfecercanias.datamodel.RecorridoAve;
import com.garsanor.renfecercanias.datamodel.TrenVirtualAve;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequestRecorridoAve extends RequestSimpleAve {

	public static final String TAG = RequestRecorridoAve.class.getSimpleName();

	/** Espacio de nombres del servicio. */
	static String NAMESPACE = "http://ws.rail-operator.example/";

	/** url del servicio. */
	static String URL = "http://wpc.rail-operator.example:80/trenesWS/TrenesBeanWSService";

	/** Nombre del método a llamar de la acción. */
	private String SOAP_ACTION = "http://ws.rail-operator.example/obtenerRecorrido";

	/** Nombre del método a llamar del servicio. */
	private String METODO = "obtenerRecorrido";

	/**
	 * Sent as the request's cdgoTren and cdgoGrupo properties.
	 */
	private String mCodTren;
	private String mCodGrupoTren;

	public RequestRecorridoAve(Context context, int requestId,
			RequestAveListener requestListener, String codTren,
			String codGrupoTren) {
		// Context, id and listener are stored by RequestSimpleAve; mUrl is only what getUrl
		// returns, as the transport uses URL.
		super(context, requestId, requestListener);
		mUrl = "http://ws.rail-operator.example/";
		mCodTren = codTren;
		mCodGrupoTren = codGrupoTren;
	}

	@Override
	public void sendRequest() {

		SoapObject request = new SoapObject(NAMESPACE, METODO);

		/** Propiedad que se envía. */
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_TREN, mCodTren);
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_GRUPO, mCodGrupoTren);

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

			// The raw SoapObject is kept until its text is read, then replaced by the
			// ListaRecorridoTrenVirtualAve. An exception in between clears mResponse.
			mResponse = (SoapObject) envelope.getResponse();
			ListaRecorridoTrenVirtualAve recorridoVirtual = new ListaRecorridoTrenVirtualAve();
			mResponseText = mResponse.toString();
			Log.d("RequestRecorridoAve", mResponseText);

			ArrayList<RecorridoAve> listaRecorrido = new ArrayList<RecorridoAve>();
			// Boolean.parseBoolean gives true only for the text true in any letter case; any other
			// value yields false. A reply without esTrenVirtual makes the lookup fail and ends in
			// the catch.
			recorridoVirtual.setmEsTrenVirtual(Boolean.parseBoolean(((SoapObject) mResponse).getProperty(PROPIEDAD.ES_TREN_VIRTUAL).toString()));
			for (int i = 0; i < ((SoapObject) mResponse).getPropertyCount(); i++) {
				// Plain values among the children are skipped; only nested objects are parsed.
				if (!(((SoapObject) mResponse).getProperty(i) instanceof SoapObject)) continue;
				SoapObject fila = (SoapObject) ((SoapObject) mResponse).getProperty(i);
				// Each trenVirtual element replaces the previous one, so with several only the
				// last is kept. Every other object is taken as a stop and must carry all eight
				// stop fields, or the lookup fails and the whole result is dropped.
				if (fila.getName().equals(PROPIEDAD.TREN_VIRTUAL)) {
					// <trenVirtual>
					TrenVirtualAve trenVirtual = new TrenVirtualAve();
					trenVirtual.setmCodigoEstacionEnlace(fila.getProperty(PROPIEDAD.CODIGO_ESTACION_ENLACE).toString());
					trenVirtual.setmCodigoTrenEnlace(fila.getProperty(PROPIEDAD.CODIGO_TREN_ENLACE).toString());
					trenVirtual.setmCodigoTrenInicial(fila.getProperty(PROPIEDAD.CODIGO_TREN_INICIAL).toString());
					trenVirtual.setmCodigoTrenVirtual(fila.getProperty(PROPIEDAD.CODIGO_TREN_VIRTUAL).toString());
					recorridoVirtual.setmTrenVirtual(trenVirtual);
				} else {
					// una parada (horas HH:mm:ss)
					RecorridoAve recorrido = new RecorridoAve();
					recorrido.setmCodEstacion(fila.getProperty(PROPIEDAD.CODIGO_ESTACION).toString());
					recorrido.setmCodGrupo(fila.getProperty(PROPIEDAD.CODIGO_GRUPO).toString());
					recorrido.setmCodTren(fila.getProperty(PROPIEDAD.CODIGO_TREN).toString());
					recorrido.setmHoraLlegada(fila.getProperty(PROPIEDAD.HORA_LLEGADA).toString());
					recorrido.setmHoraSalida(fila.getProperty(PROPIEDAD.HORA_SALIDA).toString());
					recorrido.setmKmsOrigen(fila.getProperty(PROPIEDAD.KMS_ORIGEN).toString());
					recorrido.setmTextCortoEstacion(fila.getProperty(PROPIEDAD.TEXTO_CORTO_ESTACION).toString());
					recorrido.setmTextEstacion(fila.getProperty(PROPIEDAD.TEXTO_ESTACION).toString());
					listaRecorrido.add(recorrido);
				}
			}
			// The stops list is attached even when no stop was found.
			recorridoVirtual.setmListaRecorrido(listaRecorrido);

			mResponse = recorridoVirtual;
		} catch (SoapFault e) {

			// A fault from getResponse leaves mResponseText null, so the request ends as failed
			// and, with mResponse still null, the listener gets onRequestAveException.
			e.printStackTrace();
		} catch (Exception e) {

			// If this happens after mResponseText was set, such as a stop missing a field, the
			// parent check in prepareResponse still sees text and reports OK, so
			// onRequestAveResponse receives a null response.
			e.printStackTrace();
			mResponse = null;
		}
	}

	@Override
	protected void prepareResponse() {

		try {

			// Android's Log rejects a null message, so a missing response text throws here and the
			// catch marks the request as failed; where the log takes it, the parent's check does.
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
		 * Input property names sent with the request.
		 */
		String CODIGO_TREN = "cdgoTren";
		String CODIGO_GRUPO = "cdgoGrupo";
	}

	/**
	 * Field names read from the reply, its stop elements and its trenVirtual element.
	 */
	private interface PROPIEDAD {
		String CODIGO_GRUPO = "cdgoGrupo";
		String CODIGO_TREN = "cdgoTren";
		String CODIGO_TREN_INICIAL = "cdgoTrenInicial";
		String CODIGO_TREN_VIRTUAL = "cdgoTrenVirtual";
		String ES_TREN_VIRTUAL = "esTrenVirtual";
		String KMS_ORIGEN = "kmsOrigen";
		String HORA_SALIDA = "horaSalida";
		String HORA_LLEGADA = "horaLlegada";
		String TEXTO_ESTACION = "txtoEstacion";
		String CODIGO_ESTACION = "cdgoEstacion";
		String TEXTO_CORTO_ESTACION = "textoCortoEstacion";
		String TREN_VIRTUAL = "trenVirtual";
		String CODIGO_ESTACION_ENLACE = "cdgoEstacionEnlace";
		String CODIGO_TREN_ENLACE = "cdgoTrenEnlace";
	}
}
