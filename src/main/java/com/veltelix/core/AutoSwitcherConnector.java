/*
 * Fetches per-app configuration values from an HTTP service rooted at BASE_URL. Most public
 * methods build a UTF-8 form-encoded POST of identifying fields, such as channel, version, app or
 * package name, client id, and sometimes imei or type. They send it with 7-second connect and read
 * timeouts and return the reply as text, an int or a JSONObject. Several lookups keep their first
 * successful reply in a static field and return it on every later call whatever the arguments,
 * while the JSON, attribute and task lookups go to the network each time. On failure the methods
 * print the stack trace and return a fallback value instead of throwing.
 */
package com.veltelix.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSwitcherConnector {

	private static final String BASE_URL  = System.getProperty("veltelix.base_url", "http://softwarecenter.example");
	
	/**
	 * Cache shared by getScore and getScorePlus: whichever succeeds first fills it, and both then
	 * return that body, even though getScorePlus also sends imei.
	 */
	private static String score=null;
	
	/**
	 * Cache for getScoreJson; null means no request has succeeded yet.
	 */
	private static String scoreJson=null;
	
	/**
	 * Cache for getScorePlusNew, kept apart from score because its request also carries a type
	 * field.
	 */
	private static String scorePlusNew=null;
	
	/**
	 * -2 marks the not-yet-fetched state. A server reply of -2 parses to the same value, so the
	 * cache still looks empty and the next call posts again.
	 */
	private static int newscore = -2;
	
	/**
	 * Cache for whichPlatform; stays null while every attempt fails.
	 */
	private static String  whichPlatform = null;
	
	/**
	 * Cache for the software-key lookup; only a successful reply is stored, never the caller's
	 * default.
	 */
	private static String dianjoySoftwareKey = null;
	
	
	
	

	
	/**
	 * Joins base and path with no separator handling and prints the full URL to standard output
	 * before every request.
	 */
	private static String getAPIUrl(String apiName)
	{
		System.out.println("url is " + BASE_URL + apiName);
		return BASE_URL + apiName;
	}

	
	/**
	 * Posts the four identifying fields to the switcher endpoint and returns the raw body as text,
	 * caching it in score.
	 */
	public static String getScore(String channelName,String version,String appName,String clientId)
	{
	
		// Once score is set, no request is made and the arguments of later calls are ignored.
		if(score!=null)
			return score;
		
		HttpClient httpclient = new DefaultHttpClient();
		// Both timeouts are in milliseconds. A server that never answers therefore costs about 7 s
		// before the fallback is returned.
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_switcher_value"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        // The body is url-encoded UTF-8, e.g.
	        // channel_name=qq&version=6.5&app_name=...&client_id=...
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        score = httpclient.execute(httppost, new BasicResponseHandler());
	        // score is assigned only after execute returns normally. BasicResponseHandler throws
	        // for status 300 and above, which lands in the ClientProtocolException branch and
	        // leaves the cache null so the next call retries.
	        return score;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    // The failure fallback is the literal text 200. It is not cached, and callers cannot tell
	    // it apart from a server body of 200.
	    return "200";
	
	}
	
	
	/**
	 * Same flow as getScore but against the _json endpoint with its own cache. The body is
	 * returned as raw text and is not parsed here.
	 */
	public static String getScoreJson(String channelName,String version,String appName,String clientId)
	{
	
		if(scoreJson!=null)
			return scoreJson;
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_switcher_value_json"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        scoreJson = httpclient.execute(httppost, new BasicResponseHandler());
	        return scoreJson;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return "200";
	
	}
	
	
	/**
	 * Posts to the same endpoint as getScore plus a type field and parses the whole body as a
	 * decimal int. For example, body "3" caches 3, while "3 " or "abc" throws
	 * NumberFormatException and yields the fallback.
	 */
	public static int getScoreNew(String channelName,String version,String appName,String clientId,String type)
	{
	
		if(newscore != -2)
		{
			return newscore;
		}
	
	
		
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_switcher_value"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        nameValuePairs.add(new BasicNameValuePair("type",type));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        String thescore  = httpclient.execute(httppost, new BasicResponseHandler());
	        newscore = Integer.parseInt(thescore);
	        return newscore;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (NumberFormatException e) {
	    	e.printStackTrace();
	    }
	    
	    // Fallback 200 is returned but not stored in newscore, so a failed or unparseable reply is
	    // retried on the next call.
	    return 200;
	
	}
	
	
	
	/**
	 * Like getScorePlus but also sends type, and caches in its own field, so its reply never
	 * collides with score.
	 */
	public static String getScorePlusNew(String channelName,String version,String appName,String clientId,String imei,String type)
	{
	
		if(scorePlusNew!=null)
			return scorePlusNew;
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_switcher_value"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        nameValuePairs.add(new BasicNameValuePair("imei", imei));
	        nameValuePairs.add(new BasicNameValuePair("type",type));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        scorePlusNew = httpclient.execute(httppost, new BasicResponseHandler());
	        return scorePlusNew;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return "200";
	
	}
	
	
	
	/**
	 * Fetches a JSON object on every call with no cache. It returns null when the request fails or
	 * the body is not a JSON object.
	 */
	public static JSONObject getCoverType(String channelName,String version,String appName,String clientId)
	{
		
		
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		Random rand = new Random();
		int i = rand.nextInt();
		
		// The random int goes in the query string while the other fields go in the form body. It
		// may be negative, e.g. ?random=-1234, giving each request a differing URL.
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_cover_type" + "?" + "random=" + i));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        String resultString  = EntityUtils.toString(response.getEntity());
	        try
	        {
	        // A body that is not a JSON object, including an empty body or a JSON array, throws
	        // JSONException and falls through to the null return.
	        return new JSONObject(resultString);
	        }
	        catch(JSONException e)
	        {
	        	e.printStackTrace();
	        }
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    // Null stands for network, protocol and parse failures alike, so callers must check for
	    // it.
	    return null;
	
	}
	
	
	
/**
 * Same uncached JSON flow as getCoverType, but the package name is sent under the key package
 * rather than app_name, and no random query is added.
 */
public static JSONObject getWallText(String channelName,String version,String packageName,String clientId)
{
		
		
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_wall_text"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("package", packageName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        String resultString  = EntityUtils.toString(response.getEntity());
	        try
	        {
	        return new JSONObject(resultString);
	        }
	        catch(JSONException e)
	        {
	        	e.printStackTrace();
	        }
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return null;
	
	}
	
	
	
	/**
	 * Sends imei in addition to the getScore fields but reads and writes the same score cache.
	 * Whichever of the two methods succeeds first decides what both return.
	 */
	public static String getScorePlus(String channelName,String version,String appName,String clientId,String imei)
	{
	
		if(score!=null)
			return score;
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_switcher_value"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        nameValuePairs.add(new BasicNameValuePair("imei", imei));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        score = httpclient.execute(httppost, new BasicResponseHandler());
	        return score;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return "200";
	
	}
	
	
	
	/**
	 * Sends only channel, version and app name, with no client id. A successful reply is cached
	 * for the life of the process.
	 */
	public static String whichPlatform(String channelName,String version,String appName)
	{
	
		if(whichPlatform!=null)
			return whichPlatform;
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/which_platform"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        whichPlatform = httpclient.execute(httppost, new BasicResponseHandler());
	        return whichPlatform;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    // The fallback is a fixed platform name and is not cached, so each failed call retries and
	    // again returns that name.
	    return "dianjoy";
	
	}
	
	/**
	 * Sends the caller's default key to the server as well. The first successful reply is cached,
	 * and on failure the default is returned without being cached.
	 */
	public static String getDianjoySoftwareKey(String channelName,String version,String appName,String defaultSoftwareKey)
	{
	
		if(dianjoySoftwareKey != null)
			return dianjoySoftwareKey;
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_dianjoy_software_key"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("default_software_key", defaultSoftwareKey));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        dianjoySoftwareKey = httpclient.execute(httppost, new BasicResponseHandler());
	        return dianjoySoftwareKey;
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return defaultSoftwareKey;
	
	}
	
	
	
	
	/**
	 * Uncached lookup of one named attribute. The server receives the default too, and the same
	 * default is returned if the request fails.
	 */
	public static String getCustomAttribute(String attrName , String packageName,String defaultValue)
	{
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/get_custom_attribute"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("attrname", attrName));
	        nameValuePairs.add(new BasicNameValuePair("packagename", packageName));
	        nameValuePairs.add(new BasicNameValuePair("defaultvalue", defaultValue));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        return httpclient.execute(httppost, new BasicResponseHandler());
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    // Also reached when the status is 300 or above, since BasicResponseHandler throws
	    // ClientProtocolException for those.
	    return defaultValue;
	}
	
	
	
	/**
	 * Delegates the POST to HttpUtils with no parameters and parses the reply as a JSON object.
	 * Only the three caught exception types become a null return; anything else propagates to the
	 * caller.
	 */
	public static JSONObject popTask()
	{
		try
		{
		String resultString = HttpUtils.postToGetString(getAPIUrl("/api/pop_task"), null);
		return new JSONObject(resultString);
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	public static JSONObject popUps(String channelName,String version,String appName,String clientId)
	{
		
		
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 7000);
		httpclient.getParams().setParameter("http.socket.timeout", 7000);
		HttpPost httppost = new HttpPost(getAPIUrl("/api/pop_ups"));
		
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("channel_name", channelName));
	        nameValuePairs.add(new BasicNameValuePair("version", version));
	        nameValuePairs.add(new BasicNameValuePair("app_name", appName));
	        nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        // The entity is read regardless of status code, as in getCoverType.
	        String resultString  = EntityUtils.toString(response.getEntity());
	        try
	        {
	        // Any JSONException here becomes the null return below.
	        return new JSONObject(resultString);
	        }
	        catch(JSONException e)
	        {
	        	e.printStackTrace();
	        }
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return null;
	
	}
	
	
	
	/**
	 * Manual driver that repeatedly calls getScoreJson with fixed sample arguments and prints each
	 * result.
	 */
	public static void main(String[] args)
	{

		// After the first success the remaining iterations are served from scoreJson and print the
		// same text without network traffic. While requests keep failing, each iteration posts
		// again and may wait out the timeouts.
		for(int i=0;i<200;i++)
		{
			String a = AutoSwitcherConnector.getScoreJson("qq", "6.5", "com.testyixia.ceshiyixia3_\ufffd??\ufffd??3","1231223zxcvzxcv12321");
			System.out.println(a);
		}
	}
	
	
}
