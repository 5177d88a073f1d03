package com.zenrilor.JsonHandler;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Static and instance helpers for plain HTTP calls; both return the response body as text and
 * never throw to the caller.
 */
public class Service_Handler {
	
	
    /**
     * Returns the whole response body, or an empty string if the request or read throws, since the
     * exception is swallowed.
     */
    public static String GET(String url){
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

            // read the response body as a string
            result = EntityUtils.toString(httpResponse.getEntity());
            
        } catch (Exception e) { }

        // Printed even on failure, so an empty result here means the request threw.
        System.out.println("resultresult>>>>>>>>>>>>>    "+result);
        
        
         return result;
        
    }

    
    
    /**
     * Posts the object's JSON text as the body with a JSON content type and returns the response
     * text; on an exception it returns an empty string.
     */
    public String JSONPOST1(String url, JSONObject jsonObject) {
    			
    	  // Relaxes the thread policy on newer API levels so the blocking call can run on the
    	  // calling thread, including the main thread.
    	  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
	        {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        }
		InputStream inputStream = null;
		String result = "";
		try {
				
			HttpClient httpclient = new DefaultHttpClient();    				 
			HttpPost httpPost = new HttpPost(url);
			
				// A null jsonObject throws here and is caught, leaving the result empty.
				String json = jsonObject.toString();				
				// set the JSONObject as an entity to post to the server
				StringEntity stringEntity = new StringEntity(json);			

				httpPost.setEntity(stringEntity);
				// change the Content-Type
				httpPost.setHeader("Content-type",
							"application/json");
						
						
				HttpResponse httpResponse = httpclient.execute(httpPost);
				HttpEntity entity = httpResponse.getEntity();

				// receive response as inputStream
				inputStream = entity.getContent();

				// convert inputStream to string
				if (inputStream != null) {
					// Reads the stream to the end; the helper closes it afterwards.
					result = convertInputStreamToString1(inputStream);
				}else
					result = "Did not work!";
					
			} catch (Exception e) {
				// The exception itself is logged: its message can be null, and Log.d with a null
				// message would throw outside this catch.
				Log.d("InputStream", String.valueOf(e));
			}

			System.out.println("Jsonobject"+jsonObject);
			System.out.println("result"+result);
			return result;

	}

	/**
	 * Joins all lines with their line breaks removed, so a multi-line body comes back as one line;
	 * closes the stream when done, also when a read fails.
	 */
	private static String convertInputStreamToString1(InputStream inputStream)
			throws IOException {
		 // Same thread policy relaxation as the caller, so this also works if called on its own.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
	        {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        }
	    	BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;

	}
	
}
