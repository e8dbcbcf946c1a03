package com.garsanor.renfecercanias.comm.feve;

import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.xml.parsefeve.SaxParseEstacionesFeve;

import java.text.MessageFormat;
import java.util.ArrayList;

public class RequestEstacionesFeve extends RequestSimpleFeve  {

	public static final String TAG = RequestEstacionesFeve.class.getSimpleName();
	private Garsanor _context;
	private DataBaseFeve mDBAdapterFeve;
	
	/**
	 * Construye peticiones a la web de FEVE
	 * @param context Contexto donde se realiza la petición
	 * @param requestId Id de petición
	 * @param requestListener Listener de respuesta
	 * @param idProvincia Id de la provincia a las que pertenecen las estaciones obtenidas en la petición
	 */
	public RequestEstacionesFeve(Garsanor context, int requestId, RequestListener requestListener, String idProvincia) {
		super(context, requestId, requestListener);
		_context=context;
		if(mDBAdapterFeve==null)
			mDBAdapterFeve= new DataBaseFeve(_context);
		
		mUrl = MessageFormat.format("http://www4.feve.es/ServiciosWebHorarios/Service.asmx/GetEstacionesCoordenadas?IDProvincia={0}", idProvincia);
		mPost = false;
	}
	
	@Override
	protected void prepareResponse() {
		try {
			//Realizamos el parseo del Xml con la petición de estaciones
			SaxParseEstacionesFeve saxEstaciones = new SaxParseEstacionesFeve(mContext, mResponseText);
			saxEstaciones.parse();
			mResponseCode = RESPONSE_CODES.OK;
			mResponse = saxEstaciones.getDatos();

			if (mResponse != null) {
				@SuppressWarnings("unchecked")
				ArrayList<EstacionFeve> estaciones = (ArrayList<EstacionFeve>) mResponse;
				
				if (estaciones != null) {	            	
					/// Poner las estaciones de feve en el contexto
					_context.set_listaEstacionesFeve(estaciones);
	            	
	            	///insertamos en base de datos
	            	mDBAdapterFeve.open();
	            	mDBAdapterFeve.truncate();
	            	mDBAdapterFeve.insertEstacionesFeve(estaciones);
	            	mDBAdapterFeve.close();
				}
            }
			
		} catch (Exception e) {
			e.printStackTrace();
			
			mResponse = null;
			mResponseCode = RESPONSE_CODES.ERROR;
		}
	}
}
