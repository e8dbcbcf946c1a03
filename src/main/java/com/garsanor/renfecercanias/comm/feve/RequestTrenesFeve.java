package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;

import com.garsanor.renfecercanias.xml.parsefeve.SaxParseTrenesFeve;

import java.text.MessageFormat;

public class RequestTrenesFeve extends RequestSimpleFeve {

	public static final String TAG = RequestTrenesFeve.class.getSimpleName();

	/**
	 * Despliega trenes y horarios entre dos estaciones
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 * @param idEstacionSalida Id de la estación de salida
	 * @param idEstacionLlegada Id de la estación de llegada
	 */
	public RequestTrenesFeve(Context context, int requestId, RequestListener requestListener, String idEstacionSalida, String idEstacionLlegada) {
		super(context, requestId, requestListener);
		
		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetTrenes?IDEstacionSalida={0}&IDEstacionLlegada={1}", idEstacionSalida, idEstacionLlegada);
		
		mPost = false;
	}

	/**
	 * Despliega trenes y horarios entre dos estaciones en una fecha
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 * @param idEstacionSalida Id de la estación de salida 
	 * @param idEstacionLlegada Id de la estación de llegada
	 * @param fecha Fecha del trayecto
	 */
	public RequestTrenesFeve(Context context, int requestId, RequestListener requestListener, String idEstacionSalida, String idEstacionLlegada, String fecha) {
		super(context, requestId, requestListener);
		
		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetTrenesFecha?IDEstacionSalida={0}&IDEstacionLlegada={1}&Fecha={2}", idEstacionSalida, idEstacionLlegada, fecha);
		
		mPost = false;
	}
	
	@Override
	protected void prepareResponse() {
		
		try {
			
			//Instanciamos el parser sax de Trenes.
			SaxParseTrenesFeve saxTrenes = new SaxParseTrenesFeve(mContext, mResponseText);
			
			//Parseamos el documento xml
			saxTrenes.parse();		
			
			//Obtenemos la lista de trenes
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxTrenes.getDatos();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		}
	}	
}
