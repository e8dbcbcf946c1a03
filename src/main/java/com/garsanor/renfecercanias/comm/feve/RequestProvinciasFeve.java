package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;

import com.garsanor.renfecercanias.xml.parsefeve.SaxParserProvincias;

public class RequestProvinciasFeve extends RequestSimpleFeve {

	public static final String TAG = RequestProvinciasFeve.class.getSimpleName();

	/**
	 * Despliega todas las provincias a las que llega FEVE
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 */
	public RequestProvinciasFeve(Context context, int requestId, RequestListener requestListener) {
		super(context, requestId, requestListener);
		
		mUrl = "http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetProvincias";
		
		mPost = false;
	}
	
	/* (non-Javadoc)
	 * @see com.garsanor.renfecercanias.comm.feve.RequestFeve#prepareResponse()
	 */
	@Override
	protected void prepareResponse() {
		
		try {
			
			//Creamos el feve(saxparse) xml reader para provincias
			SaxParserProvincias saxProvincias = new SaxParserProvincias(mContext, mResponseText);
			saxProvincias.parse();
			
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxProvincias.getDatos();
			
		
		} catch (Exception e) {
			
			e.printStackTrace();
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		} 
	}

}
