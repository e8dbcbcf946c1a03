/*
 * Asks the SOAP service for the trains between two station codes on a travel date and turns the
 * reply into a list of HorarioAve for the listener. sendRequest runs on the background thread,
 * sends the three inputs and turns each nested object of the reply into one HorarioAve.
 * prepareResponse then sets mResponseCode from the mHayError flag that sendRequest left, and
 * RequestAve's onPostExecute hands the list to onRequestAveResponse when the code is OK.
 */
package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.datamodel.HorarioAve;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequestHorarioAve extends RequestSimpleAve {

	public static final String TAG = RequestHorarioAve.class.getSimpleName();

	/** Espacio de nombres del servicio. */
	static String NAMESPACE = "http://ws.rail-operator.example/";

	/** url del servicio. */
	static String URL = "http://wpc.rail-operator.example:80/trenesWS/TrenesBeanWSService";

	/** Nombre del método a llamar de la acción. */
	private String SOAP_ACTION = "http://ws.rail-operator.example/obtenerHorarios";

	/** Nombre del método a llamar del servicio. */
	private String METODO = "obtenerHorarios";

	/** Cabecera del XML */
	private String CABECERA_XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	/**
	 * Sent unchanged as the request's cdgoOrigen, cdgoDestino and fechaViaje properties; their
	 * format is not checked here.
	 */
	private String mCodOrigen;
	private String mCodDestino;
	private String mFechaViaje;

	protected boolean mIsError;
	protected String mError;

	/**
	 * Sets only the request data. Context, id and listener are stored by RequestSimpleAve, and
	 * mUrl is just what getUrl returns, since the transport uses URL.
	 */
	public RequestHorarioAve(Context context, int requestId,
			RequestAveListener requestListener, String codOrigen,
			String codDestino, String fechaViaje) {
		super(context, requestId, requestListener);
		mUrl = "http://ws.rail-operator.example/";
		mCodOrigen = codOrigen;
		mCodDestino = codDestino;
		mFechaViaje = fechaViaje;
	}

	@Override
	public void sendRequest() {

		// The request element is named after METODO in NAMESPACE, and the three inputs below
		// become its child properties.
		SoapObject request = new SoapObject(NAMESPACE, METODO);

		/** Propiedad que se envía. */
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_ORIGEN, mCodOrigen);
		request.addProperty(PARAMETRO_ENTRADA.CODIGO_DESTINO, mCodDestino);
		request.addProperty(PARAMETRO_ENTRADA.FECHA_VIAJE, mFechaViaje);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(URL);

		// A failed call is only logged. getResponse below then fails and lands in the catch
		// blocks, which mark the request as failed; mResponseText stays null and mResponse keeps
		// its previous value.
		try {

			transporte.call(SOAP_ACTION, envelope);

		} catch (Exception exception) {

			exception.printStackTrace();
		}

		try {

			// The raw SoapObject is stored first so its text can be read. If anything after this
			// line throws, mResponse keeps the raw SoapObject instead of a list and the request is
			// marked as failed.
			mResponse = (SoapObject) envelope.getResponse();
			mResponseText = mResponse.toString();
			// Logged under a literal tag that holds the same text as TAG.
			Log.d("RequestHorarioAve", mResponseText);

			ArrayList<HorarioAve> listaHorarios = new ArrayList<HorarioAve>();

			// <trenVirtual> por cada tren (horas kk.mm)
			for (int i = 0; i < ((SoapObject) mResponse).getPropertyCount(); i++) {
				// Only nested objects become schedules; plain values among the reply's children
				// are skipped. Each schedule needs all thirteen named fields. A missing one makes
				// the lookup fail and sends control to the catch blocks, which drops the whole
				// list.
				if (!(((SoapObject) mResponse).getProperty(i) instanceof SoapObject)) continue;
				SoapObject tren = (SoapObject) ((SoapObject) mResponse).getProperty(i);
				HorarioAve horario = new HorarioAve();
				horario.setmCodTren(tren.getProperty(PROPIEDAD.CODIGO_TREN).toString());
				horario.setmCodOrigen(tren.getProperty(PROPIEDAD.CODIGO_ORIGEN).toString());
				horario.setmCodDestino(tren.getProperty(PROPIEDAD.CODIGO_DESTINO).toString());
				horario.setmNombreLargoOrigen(tren.getProperty(PROPIEDAD.NOMBRE_LARGO_ORIGEN).toString());
				horario.setmNombreLargoDestino(tren.getProperty(PROPIEDAD.NOMBRE_LARGO_DESTINO).toString());
				horario.setmHoraSalida(tren.getProperty(PROPIEDAD.HORA_SALIDA).toString());
				horario.setmHoraLlegada(tren.getProperty(PROPIEDAD.HORA_LLEGADA).toString());
				horario.setmCodProducto(tren.getProperty(PROPIEDAD.CODIGO_PRODUCTO).toString());
				horario.setmNombreCortoOrigen(tren.getProperty(PROPIEDAD.NOMBRE_CORTO_ORIGEN).toString());
				horario.setmNombreCortoDestino(tren.getProperty(PROPIEDAD.NOMBRE_CORTO_DESTINO).toString());
				horario.setmCodOperador(tren.getProperty(PROPIEDAD.CODIGO_OPERADOR).toString());
				horario.setmDescripcionTren(tren.getProperty(PROPIEDAD.DESCRIPCION_TREN).toString());
				horario.setmGrupoTren(tren.getProperty(PROPIEDAD.GRUPO_TREN).toString());
				listaHorarios.add(horario);
			}
			// </trenVirtual>

			mResponse = listaHorarios;
		} catch (SoapFault e) {

			// Either catch only sets mHayError. mResponse keeps what it last held: null if
			// getResponse failed, or the raw SoapObject if parsing failed. onPostExecute then
			// turns that into onRequestAveException or onRequestAveError.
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
			// mHayError false means getResponse succeeded and its text was stored, so
			// mResponseText is set here. On error, the callback is chosen from mResponseCode and
			// mResponse, not from the cleared text.
			if (!mHayError) {
				Log.d(TAG, mResponseText);
				mResponseCode = RESPONSE_CODES.OK;
			} else {

				mResponseCode = RESPONSE_CODES.ERROR;
				mResponseText = null;

			}

		} catch (Exception e) {

			e.printStackTrace();
			mResponse = null;
		}
	}

	// ============================================================================

	/** Constantes internas */
	private interface PARAMETRO_ENTRADA {
		/**
		 * Names of the request's input properties as sent to the service.
		 */
		String CODIGO_ORIGEN = "cdgoOrigen";
		String CODIGO_DESTINO = "cdgoDestino";
		String FECHA_VIAJE = "fechaViaje";
	}

	/**
	 * Field names read from each train element of the reply.
	 */
	private interface PROPIEDAD {
		String TREN_VIRTUAL= "trenVirtual";
		String CODIGO_TREN= "cdgoTren";
		String CODIGO_ORIGEN= "cdgoOrigen";
		String CODIGO_DESTINO= "cdgoDestino";
		String NOMBRE_LARGO_ORIGEN= "nombreLargoOrigen";
		String NOMBRE_LARGO_DESTINO= "nombreLargoDestino";
		String HORA_SALIDA= "horaSalida";
		String HORA_LLEGADA= "horaLlegada";
		String CODIGO_PRODUCTO= "cdgoProducto";
		String ES_TREN_VIRTUAL= "esTrenVirtual";
		String NOMBRE_CORTO_ORIGEN= "nombreCortoOrigen";
		String NOMBRE_CORTO_DESTINO= "nombreCortoDestino";
		String CODIGO_TREN_INICIAL= "cdgoTrenInicial";
		String CODIGO_OPERADOR= "cdgoOperador";
		String DESCRIPCION_TREN= "descripcionTren";
		String CODIGO_TREN_VIRTUAL= "cdgoTrenVirtual";
		String GRUPO_TREN= "grupoTren";
		String CODIGO_TREN_ENLACE= "cdgoTrenEnlace";
		String CODIGO_ESTACION_ENLACE= "cdgoEstacionEnlace";
	}
}
