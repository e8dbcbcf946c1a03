package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.xml.parsefeve.SaxParseHorariosFeve;

import java.text.MessageFormat;

public class RequestHorariosFeve extends RequestSimpleFeve {

	public static final String TAG = RequestHorariosFeve.class.getSimpleName();
	
	/**
	 * Despliega horarios dada dos estaciones y una fecha
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 * @param idOrigen Id de la estación origen
	 * @param idDestino Id de la estación destino
	 * @param fecha Fecha del trayecto
	 */
	public RequestHorariosFeve(Context context, int requestId, RequestListener requestListener, String idOrigen, String idDestino, String fecha) {
		super(context, requestId, requestListener);
		
		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetHorarios?IDOrigen={0}&IDDestino={1}&Fecha={2}", idOrigen, idDestino, fecha);
		
		mPost = false;
		Log.d("RequestHorariosFeve", mUrl);
	}
	
	@Override
	protected void prepareResponse() {			
		try {			
			//Creamos el feve(saxparse) xml reader para horarios de feve
			SaxParseHorariosFeve saxHorarios = new SaxParseHorariosFeve(mContext, mResponseText);
			saxHorarios.parse();
			
			//Obtenemos los objetos de dominio del fevehandler
			saxHorarios.getDatos();
			
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxHorarios.getDatos();
		} catch (Exception e) {
			e.printStackTrace();
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		}
	}	
}
