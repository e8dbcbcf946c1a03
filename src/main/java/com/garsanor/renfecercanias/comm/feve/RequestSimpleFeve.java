/*
 * Shared base for the FEVE GET requests: it stores the context, request id and listener, and
 * leaves mUrl null until each subclass constructor sets it.
 */
package com.garsanor.renfecercanias.comm.feve;

import android.content.Context;

import com.garsanor.renfecercanias.datamodel.ErrorFeve;

public class RequestSimpleFeve extends RequestFeve {

	public static final String TAG = RequestSimpleFeve.class.getSimpleName();

	protected Integer mStatusCode;

	protected ErrorFeve mError;

	public RequestSimpleFeve(Context context, int requestId,
			RequestListener requestListener) {

		mContext = context;
		mRequestId = requestId;
		mRequestListener = requestListener;

		mPost = false;
	}


}
