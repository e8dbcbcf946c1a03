/*
 * Performs HTTP calls with Apache HttpClient and hands back the response body as a stream or a
 * string. The POST and GET helpers each build a fresh client through getNewHttpClient instead of
 * using this DefaultHttpClient instance, so no connection state is shared between calls. Headers
 * and form parameters arrive as NameValuePair lists. Failures are logged and turned into a null
 * result rather than thrown, so callers must check for null and must read and close any stream
 * they get.
 */
package com.garsanor.renfecercanias.comm;

import com.garsanor.renfecercanias.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Cliente básico de conexión con el servidor. Se encargará de realizar
 * las llamadas contra el centro de servicios así como de ofrecer una
 * serie de utilidades para facilitar el trabajo de conversión de datos.
 */
public class ConnectionClient extends DefaultHttpClient{
	
	public static final String CONTENT_CHARSET_ISO88591 = "iso-8859-1";
	public static final String CONTENT_CHARSET_UTF16 = "utf-16";
	public static final String CONTENT_CHARSET_UTF8 = "utf-8";
	
	/**
	 * Milliseconds; getNewHttpClient uses this to limit how long opening a connection may take,
	 * and SOCKET_TIMEOUT to limit how long a read may wait for data.
	 */
	private static final int CONNECTION_TIMEOUT = 40000; //40 segundos.
	private static final int SOCKET_TIMEOUT = 40000;

    /**
     * Sends a POST with the given headers and, when params is non-empty, a form-urlencoded body,
     * and returns the raw body stream whatever the status code. Headers go through setHeader, so a
     * repeated name keeps only its last value. Any exception, including a response without an
     * entity, yields null after logging.
     */
    @SuppressWarnings("deprecation")
    public InputStream getInputStreamFromURLByPost(String url, List<NameValuePair> params, List<NameValuePair> httpCabecera){
        try{
            HttpClient httpclient = getNewHttpClient();
            // Prepare a request object
            HttpPost httpget = new HttpPost(url);

            //Se rellenan las cabeceras
            if (httpCabecera!= null){
                for (NameValuePair parametro : httpCabecera) {
                    httpget.setHeader(parametro.getName(), parametro.getValue());
                }
            }

            //Se rellenan los parámetros de la URL
            if (params != null && params.size()>0){
                // Reached only for a non-empty list; an empty or null list sends the POST with no
                // body.
                UrlEncodedFormEntity httpentity = new UrlEncodedFormEntity(params);
                httpget.setEntity(httpentity);
            }

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Get hold of the response entity
            HttpEntity entity = response.getEntity();

            // Returned unread; the connection stays in use until the caller consumes or closes the
            // stream.
            return entity.getContent();

        }catch(Exception e){
            Log.e("ERROR: "+e.getMessage()+"  ConnectionClient.getInputStreamFromURLByPost");
        }

        return null;
    }

    public InputStream getInputStreamFromURLByPostSOAP(String url, List<NameValuePair> params) {
        try{
            // Enviamos una petición
            SoapObject resquest = new SoapObject("http://ws.cercanias.garsanor.com/", "obtenerEstaciones");

            resquest.addProperty("cdgoNucleo", 20);

            SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            sobre.dotNet = true;
            sobre.setOutputSoapObject(resquest);

            HttpTransportSE transporte = new HttpTransportSE(url);
            transporte.call("http://ws.cercanias.garsanor.com/obtenerEstaciones", sobre);

            SoapPrimitive resultado_xml =(SoapPrimitive)sobre.getResponse();

        }catch(Exception e){
            Log.e("ERROR: "+e.getMessage()+"  ConnectionClient.getInputStreamFromURLByPostSOAP");
        }

        return null;
    }

    /**
     * Posts params as a UTF-8 text/xml body and reads the whole response into a String. The status
     * code is not checked, so an error page comes back as text too. A null params sends an empty
     * POST, and any exception gives null.
     */
    @SuppressWarnings("deprecation")
    public String getStringResponseFromURLByPost(String url, String params){

        String responseString = null;

        try{

            HttpClient httpclient = getNewHttpClient();

            // Prepare a request object
            HttpPost httpget = new HttpPost(url);

            //Se rellenan los parámetros de la URL
            if (params != null){


                StringEntity httpEntity = new StringEntity(params, "UTF-8");
                Log.i("XML  :",params);
                httpEntity.setContentType("text/xml");

                httpget.setEntity(httpEntity);
            }

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Get hold of the response entity
            HttpEntity entity = response.getEntity();

            responseString = EntityUtils.toString(entity);

        }catch(Exception e){
            Log.e("ERROR: "+e.getMessage()+"  ConnectionClient.getStringResponseFromURLByPost");
        }

        return responseString;

    }

    /**
     * Returns the body only for status 200; any other status leaves the result null. A
     * Content-Encoding of gzip, gz or x-gzip, compared ignoring case, wraps the stream in a
     * GZIPInputStream so the caller reads plain bytes; other encodings pass through unchanged.
     */
    public InputStream getInputStreamFromURLByGet(String url){
		InputStream resultado = null;

		HttpClient httpclient = getNewHttpClient();

		try{

			// Prepare a request object
			HttpGet httpget = null;
			try {
				httpget = new HttpGet(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			HttpResponse response = httpclient.execute(httpget);

			switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					resultado = response.getEntity().getContent();
					Header headerGzip = response.getFirstHeader("Content-Encoding");
					if ((headerGzip != null)&&headerGzip.getValue().equalsIgnoreCase("gzip")){
						// GZIPInputStream reads the gzip header in its constructor, so a body that
						// is not really gzip throws here and the catch below turns it into null.
						resultado = new GZIPInputStream(resultado);
					}
					else{
						if ((headerGzip != null)&&headerGzip.getValue().equalsIgnoreCase("gz")){
							resultado = new GZIPInputStream(resultado);
						}
						else {
							if ((headerGzip != null)&&headerGzip.getValue().equalsIgnoreCase("x-gzip")){
								resultado = new GZIPInputStream(resultado);
							}
						}
					}
			}

		}catch(Exception e){
			Log.e("ConnectionClient.getInputStreamFromURLByGet ERROR: "+e.getMessage()+" URL: "+url);
			// Drops any body stream already taken before the failure, so a half-prepared stream is
			// never returned.
			resultado = null;
		}

		return resultado;
	}

    /**
     * Here params is sent as request headers, not as a query string, so any query must already be
     * in url. Only status 500 gives null; any other code, 404 included, returns the raw body
     * stream without gzip handling.
     */
    @SuppressWarnings("deprecation")
    public InputStream getInputStreamFromURLByGet(String url, List<NameValuePair> params){
        try{

            HttpClient httpclient = getNewHttpClient();

            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            //Se rellenan las cabeceras
            if (params != null){
                for (NameValuePair parametro : params) {
                    httpget.setHeader(parametro.getName(), parametro.getValue());

                }
            }
            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Get hold of the response entity
            HttpEntity entity = response.getEntity();


            if (response.getStatusLine().getStatusCode()== 500){
                Log.i("REQUESTFEVE error","codigo"+response.getStatusLine().getStatusCode());
                return null;
            }else{

                Log.i("REQUESTFEVE statusCode","codigo"+response.getStatusLine().getStatusCode());
                return entity.getContent();

            }


        }catch(Exception e){
            Log.e("ERROR: "+e.getMessage()+"  ConnectionClient.getInputStreamFromURLByGet");
        }

        return null;

    }

    /**
     * Joins the lines with no separator, so a body with lines a and b becomes "ab"; bytes are
     * decoded with the platform default charset.
     */
    public String inputStreamToString(InputStream is){
        BufferedReader r;
        StringBuilder total = null;

        try {
            r = new BufferedReader(new InputStreamReader(is));
            total = new StringBuilder();

            String line;

            while ((line = r.readLine()) != null) {
                total.append(line);
            }

        } catch (Exception e) {

            Log.e("ERROR: "+e.getMessage()+"  ConnectionClient.inputStreamToString");
        }
        return total.toString();
    }
	
	/**
	 * Builds a new client per call: HTTP/1.1, UTF-8 as the default content charset, 40 s connect
	 * and read timeouts, plain sockets on port 80 and the default SSL factory on 443, behind a
	 * ThreadSafeClientConnManager. If this setup throws, a plain DefaultHttpClient with library
	 * defaults is returned instead, and the timeouts above do not apply to it.
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        // Factoría SSL por defecto, con validación de certificados y de nombre de host
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	        
	        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
	
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	
	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}

}
