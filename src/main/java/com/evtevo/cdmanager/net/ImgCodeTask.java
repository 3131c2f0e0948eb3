/*
 * Fetches an image by GET from the model's URL, storing it as model.bitmap and copying the
 * "validkey" cookie from the Set-Cookie headers into receive_validkey. When the body does not
 * decode as an image, it is read as text and passed to putJson with bitmap set to null.
 * doHttpRequest runs doGet and returns the same model, while Abort cancels the request under way
 * and closes the client.
 */
package com.evtevo.cdmanager.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtevo.cdmanager.model.ImageCode;
import com.evtevo.cdmanager.util.Common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImgCodeTask {

	/**
	 * Kept in fields so Abort can reach the live request and client.
	 */
	private AndroidHttpClient client = null;
	private HttpGet request = null;
	private Context context;
	private ImageCode model;

	public ImgCodeTask(Context context, ImageCode model) {
		this.context = context;
		this.model = model;
	}
	
	public void Abort() {
		
		if (request != null && !request.isAborted()) {
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} 
	}
	
	public ImageCode doHttpRequest() {
		
		String url = model.getUrl();
		Common.showLog(Common.LogType.i, url);
		doGet(url, model.send_validkey);
		return model;
	}
	
	private void doGet(String url, String validkey) {

		request = new HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		request.setParams(httpParameters);
		request.setHeader("evtevo-Accept-Encoding", "gzip");

		try {
			// Each call makes a new client with the user agent "Android client".
			client = AndroidHttpClient.newInstance(context, "Android client");
			HttpResponse httpResponse = client.execute(request);
			boolean isGzip = false;
			// The body is gunzipped only when the custom evtevo-Content-Encoding header contains
			// "gzip".
			Header[] headers=httpResponse.getHeaders("evtevo-Content-Encoding");
			for(int i=0; i < headers.length; i++){
				if(headers[i].getValue().contains("gzip")){ 
					isGzip=true;
					break;
				}
			}
			// The status code is not checked, so any body, including an error page, goes to the
			// decode step below.
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = null;
			if (isGzip) {
				is = new GZIPInputStream(httpEntity.getContent());
			} else {
				is = httpEntity.getContent();
			}
			
			// cookie 
			Header[] cookieheaders = httpResponse.getHeaders("Set-Cookie");
			// The body is held in memory, so a reply that is not an image can still be read as json.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until end of stream, after gunzipping if flagged.
			byte[] buffer = new byte[1024];
			for (int n; (n = is.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			// The network stream is closed once fully copied; the rest works on the in-memory
			// bytes.
			is.close();
			is = new ByteArrayInputStream(body.toByteArray());
			
			try {
		        Bitmap bitmap = BitmapFactory.decodeStream(is);
		        if (bitmap == null) {
		        	// On a ByteArrayInputStream reset returns to position 0, so the catch block
		        	// rereads the body from its start.
		        	is.reset();
		        	throw new IOException("not an image");
		        }
		        model.bitmap = bitmap;
		        is.close();
		     
				// Each Set-Cookie value is split on ";" then "=", so "validkey=abc; Path=/" gives
				// "abc"; a later match overwrites an earlier one and a bare name gives "".
				for (int i=0;i<cookieheaders.length;i++)
				{
					String cookielist = cookieheaders[i].getValue();
					String[] cookievalues = cookielist.split(";");
					for (int j=0;j<cookievalues.length;j++) {
					String[] keyvalue = cookievalues[j].split("=");
					if (keyvalue[0].trim().equals("validkey")) {
						model.receive_validkey = (keyvalue.length > 1) ? keyvalue[1].trim() : "";
					}
					}
				}
				
		      } catch(Exception e) {
		    	  // not an image: read the body as a json error response
		    	  model.bitmap = null;
				  // Lines are joined without separators, using the platform default charset.
				  String json = "";
		    	  BufferedReader reader = new BufferedReader(
		    			  new InputStreamReader(is));
				  String line = "";
				  try {
					  while ((line = reader.readLine()) != null)
						  json += line;
					  // putJson is called even when the body is empty.
					  model.putJson(json);
					  is.close();
				  } catch (IOException e1) {
					e1.printStackTrace();
				  }    
		      }
			
		} catch (IllegalArgumentException ex) {
			// On failure the request is aborted and the client closed; model fields set so far are
			// kept.
			ex.printStackTrace();
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} finally {
			// Closes the client after success; the catch blocks already set it to null, so it is
			// not closed twice.
			if (client != null) {
				client.close();
				client = null;
			}
		}
	}
}
