package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;

import com.garsanor.renfecercanias.xml.parsefeve.SaxParseTarifaFeve;

import java.text.MessageFormat;

public class RequestTarifasSimpleFeve extends RequestSimpleFeve {

	public static final String TAG = RequestTarifasSimpleFeve.class.getSimpleName();

	/**
	 * Despliega tarifas dadas dos estaciones
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 * @param idOrigen Id de la estación origen
	 * @param idDestino Id de la estación destino
	 */
	public RequestTarifasSimpleFeve(Context context, int requestId, RequestListener requestListener, String idOrigen, String idDestino) {
		super(context, requestId, requestListener);
		
		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetTarifasSimple?IDOrigen={0}&IDDestino={1}", idOrigen, idDestino);
		
		mPost = false;
	}
	
	@Override
	protected void prepareResponse() {		
		try {

			
			//Instanciamos el parser de las tarifas
			SaxParseTarifaFeve saxTarifas = new SaxParseTarifaFeve(mContext, mResponseText);
			saxTarifas.parse();

			//Obtenemos los tarifas en una lista
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxTarifas.getDatos();
		} catch (Exception e) {
			e.printStackTrace();
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		}
	}	

}
