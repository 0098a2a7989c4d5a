/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the response body as a string.
 * It uses 30-second connect and read timeouts and turns off the Expect: 100-continue handshake.
 * Any exception passes to the caller unchanged.
 */
package com.privovel.app.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpGetResponse {
    public static String getResponseString(String url) throws Exception
    {
        try{
	        HttpParams param = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(param, 30000);
	        HttpConnectionParams.setSoTimeout(param, 30000);
	        // A new client is built on every call, so no connection state is shared between calls.
	        HttpClient dh = new DefaultHttpClient(param);
	        
	        HttpGet get = new HttpGet(url);
	        get.getParams().setBooleanParameter("http.protocol.expect-continue", false);
	        
	        HttpResponse response = dh.execute(get);
	        return EntityUtils.toString(response.getEntity());
        }catch(Exception ex){
        	throw ex;
        }
    }
}
