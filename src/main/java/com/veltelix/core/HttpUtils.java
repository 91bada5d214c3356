/*
 * Sends one form-encoded POST with Apache HttpClient and returns the response body decoded as
 * UTF-8; EncryptHelper sends its iv and data fields through it. Connection and protocol failures
 * are thrown to the caller, not caught.
 */
package com.veltelix.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public static String postToGetString(String url, Map<String, String> params) throws ClientProtocolException, IOException
	{
		HttpClient httpclient = new DefaultHttpClient();
		// Both values are milliseconds, so connecting and each socket read give up after 7
		// seconds.
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(url);
		// With a null map the POST is sent with no body.
		if (params != null)
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
			for (Map.Entry<String, String> param : params.entrySet())
			{
				nameValuePairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		}
		HttpResponse response = httpclient.execute(httppost);
		// The body is returned whatever the status code, and an empty body comes back as "".
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
