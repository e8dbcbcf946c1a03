/*
 * Parses the response text as JSON into a Response with Gson. Only context, id and listener are
 * set and the method is GET, so mUrl, mParams and mHeaders stay null until a subclass assigns them
 * before execute.
 */
package com.garsanor.renfecercanias.comm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Clase hija de {@link Request} con un formato de respuesta json prestablecido.
 */
public class RequestSimple extends Request{

	protected Response mServerResponse;
	protected Gson mGson;
	
	public RequestSimple(Context context, int requestId, RequestListener requestListener){
		super();
		mContext = context;
		mRequestId = requestId;
		mRequestListener = requestListener;
		mPost = false;
		mGson = new Gson();
	}
	
	@Override
	protected void prepareResponse(){
		try{
			Log.d(TAG, mResponseText);
			mServerResponse = mGson.fromJson(mResponseText, Response.class);		
			mResponseCode = RESPONSE_CODES.OK;
		}catch(Exception e){
			e.printStackTrace();
			mResponse = null;
		}
		
		mResponse = mServerResponse;
	}
	
	public static final String TAG = RequestSimple.class.getSimpleName();
}
