package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;
import android.util.Log;

import com.garsanor.renfecercanias.xml.parsefeve.SaxParseParadasFeve;

import java.text.MessageFormat;

public class RequestParadasFeve extends RequestSimpleFeve {

	public static final String TAG = RequestParadasFeve.class.getSimpleName();

	/**
	 * Despliega las paradas de un tren.
	 * @param context Contexto donde se realiza la petición 
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición 
	 * @param idTren Id de tren
	 */
	public RequestParadasFeve(Context context, int requestId, RequestListener requestListener, String idTren) {
		super(context, requestId, requestListener);

		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetParadas?IDTren={0}", idTren);
		
		mPost = false;
		Log.d("RequestParadasFeve", mUrl);
	}
	
	/**
	 * Despliega las paradas de un tren con fecha.
	 * @param context Contexto donde se realiza la petición 
	 * @param requestId Id de la petición (número nemotécnico)
	 * @param requestListener Evento con las llamadas dependiendo del resultado obtenido de la petición
	 * @param idTren Id de tren
	 * @param fecha Fecha del trayecto
	 */
	public RequestParadasFeve(Context context, int requestId, RequestListener requestListener, String idTren, String fecha) {
		super(context, requestId, requestListener);

		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetParadas?IDTren={0}&Fecha={1}", idTren, fecha);
		
		mPost = false;
		Log.d("RequestParadasFeve", mUrl);
	}
	
	/* (non-Javadoc)
	 * @see com.garsanor.renfecercanias.comm.feve.RequestFeve#prepareResponse()
	 */
	@Override
	protected void prepareResponse() {
		
		try {
			
			SaxParseParadasFeve saxParadas = new SaxParseParadasFeve(mContext, mResponseText);
			saxParadas.parse();
			
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxParadas.getDatos();
		
		} catch (Exception e) {
			
			e.printStackTrace();
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		} 
	}

	
	
}
