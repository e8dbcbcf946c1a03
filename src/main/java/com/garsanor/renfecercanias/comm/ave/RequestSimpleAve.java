/*
 * Base for the SOAP requests: it stores only context, request id and listener, leaving the URL and
 * the other RequestAve fields to subclasses.
 */
package com.garsanor.renfecercanias.comm.ave;

import android.content.Context;

public class RequestSimpleAve extends RequestAve {

	public static final String TAG = RequestSimpleAve.class.getSimpleName();

	/** Status de las peticiones */
	protected Integer mStatusCode;

	public RequestSimpleAve(Context context, int requestId,
			RequestAveListener requestListener) {
		mContext = context;
		mRequestId = requestId;
		mRequestListener = requestListener;
	}

}
