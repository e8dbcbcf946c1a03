/*
 * Runs one server request as an AsyncTask: doInBackground sends it on a worker thread and fills
 * mResponseText, prepareResponse turns that text into mResponse and mResponseCode, and
 * onPostExecute reports the outcome to the RequestListener on the UI thread. Subclasses change the
 * result format by overriding prepareResponse.
 */
package com.garsanor.renfecercanias.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Clase padre que maneja las peticiones al servidor. Los hijos describen parámetros
 * de entrada y formato de respuesta.
 */
public class Request extends AsyncTask<Object, Object, Object>{
	
	public interface RESPONSE_CODES{
		int OK = 0;
		int ERROR= 1;
		int EXCEPTION = 2;
		
	}
	
	/**
	 * Called on the UI thread from onPostExecute; requestId echoes the id given at construction so
	 * one listener can tell several requests apart.
	 */
	public interface RequestListener{
		void onRequestResponse(int requestId, Object objeto);
		void onRequestError(int requestId, int codigoError);
		void onRequestException(int requestId);
	}
	

	protected Context mContext;
	protected RequestListener mRequestListener;

	protected int mRequestId;
	
	protected String mUrl;
	
	protected List<NameValuePair> mParams;
	
	protected List<NameValuePair> mHeaders;
	
	protected ProgressDialog mProgressDialog;
	protected int mProgressDialogResource;
	
	protected String mResponseText;
	protected int mResponseCode;
	protected Object mResponse;
	
	protected boolean mPost;
	
	protected String mStringParams;

	protected Request(){}
	
	public Request(Context context, int requestId, String url, List<NameValuePair> params, List<NameValuePair> headers, RequestListener requestListener, int progressDialogResource, boolean post, String stringParams){
		super();
		mContext = context;
		mRequestId = requestId;
		mUrl = url;
		mParams = params;
		mRequestListener = requestListener;
		mProgressDialogResource = progressDialogResource;
		mHeaders = headers;
		mPost =post;
		mStringParams = stringParams;
	}
	
	/**
	 * Runs on the UI thread before the work; its suma call pairs with the resta call in
	 * onPostExecute.
	 */
	@Override
	protected void onPreExecute(){
		Utils.ActualizarContadorHilos(mContext, mContext.getResources().getString(R.string.suma));
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		sendRequest();
		prepareResponse();
		return null;
	}
	
	/**
	 * POST sends mParams as a form body; GET appends them URL-encoded as a query, so a pair q with
	 * value "a b" turns url into url?q=a+b, and a null list leaves url as is. A null stream from
	 * ConnectionClient makes the reader constructor throw, which is caught, leaving mResponseText
	 * null.
	 */
	private void sendRequest(){
		try{
			ConnectionClient cc = new ConnectionClient();
			BufferedReader bis;

            if (mPost){
                    bis = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByPost(mUrl, mParams, mHeaders)), 16*1024);

            }else{
                String query = mParams == null ? "" : URLEncodedUtils.format(mParams, "UTF-8");
                bis = new BufferedReader(new InputStreamReader(cc.getInputStreamFromURLByGet(query.isEmpty() ? mUrl : mUrl + "?" + query, mHeaders)), 16*1024);


            }

			StringBuilder respuesta = new StringBuilder();
			String line;

			while ((line = bis.readLine()) != null) {
				// Each line gets a trailing space, so line breaks become spaces and the text ends
				// with one.
				respuesta.append(line+" ");
			}
			bis.close();
			mResponseText = respuesta.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * With the base prepareResponse, which nulls mResponse on failure, a failed request always
	 * ends in onRequestException rather than onRequestError.
	 */
	@Override
	protected void onPostExecute(Object result){
		
		Utils.ActualizarContadorHilos(mContext, mContext.getResources().getString(R.string.resta));
		
		 super.onPostExecute(result);
		 if (mResponseCode ==  RESPONSE_CODES.OK)
			 mRequestListener.onRequestResponse(mRequestId, mResponse);
		 else{
			 if (mResponse==null)
				 mRequestListener.onRequestException(mRequestId);
			 else
				 mRequestListener.onRequestError(mRequestId, mResponseCode);

		 }
		
	}
	
	/**
	 * Default parsing: any text, even empty, counts as success and is passed on unchanged as a
	 * String.
	 */
	protected void prepareResponse(){
		
		if (mResponseText!=null){
				mResponseCode = RESPONSE_CODES.OK;
				mResponse = mResponseText;
		}
		else{
			mResponseCode = RESPONSE_CODES.ERROR;
			mResponse = null;
			
		}
	}
	
	public String getUrl(){
		return mUrl;
	}
}
