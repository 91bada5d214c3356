/*
 * Wraps each request to two HTTP backends in a static method that returns parsed org.json data.
 * Main-server methods build a String-to-Object map with a "type" entry naming the operation, plus
 * their arguments. They post that map to server_url + "/api" through EncryptHelper.postMapToUrl
 * and parse the reply as a JSONArray or a JSONObject. The two feed methods instead post String
 * maps to separate paths under weibo_server_url through HttpUtils.postToGetString. A caught
 * failure is printed and leaves the result null, so every caller must check for null before use.
 */
package com.veltelix.core;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {
	/**
	 * Both base URLs are read once, when the class loads, from system properties, with the literal
	 * as the default. Setting the property after the class has loaded has no effect on requests.
	 */
	private static final String server_url = System.getProperty("veltelix.server_url", "http://api-server.example:5188");
	private static final String weibo_server_url = System.getProperty("veltelix.weibo_server_url", "http://feed-server.example");
	private static final Integer API_VERSION = 1;
	
	/**
	 * Requests the task list and expects the whole reply to be a JSON array. If the reply does not
	 * parse, the JSONException is printed and null is returned.
	 */
	public static JSONArray getTaskList(String session_key, String package_name, String channel_name){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("package_name", package_name);
		param.put("channel_name", channel_name);
		// All main-server calls post to the same "/api" path, so this "type" value is the only
		// thing that selects the operation on the server.
		param.put("type", "get_task_list");
		
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			// The raw reply is printed before parsing, so it still appears when the parse below
			// fails.
			System.out.println(res);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Same request as getTaskList, but it also sends version_id and uses its own type value.
	 * Unlike getTaskList, it does not print the raw reply.
	 */
	public static JSONArray getTaskList2(String session_key, String package_name, String channel_name, String version_id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("package_name", package_name);
		param.put("channel_name", channel_name);
		param.put("version_id", version_id);
		param.put("type", "get_task_list2");
		
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * last_id is stored as a boxed Integer in the Object map. How it narrows the returned news is
	 * decided by the server.
	 */
	public static JSONArray getPlatformNews(String session_key, int last_id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("last_id", last_id);
		param.put("type", "get_platform_news");
		
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Sends the client version as a float and expects a JSON object back, not an array. On a parse
	 * failure it returns null.
	 */
	public static JSONObject getUpdateSoftware(String session_key, float version, String channel_name){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("version", version);
		param.put("channel_name", channel_name);
		param.put("type", "get_update");
		
		JSONObject jsonObject = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			jsonObject = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * size is passed through unchanged. Here the reply must be a JSON array.
	 */
	public static JSONArray getAllFeeds(String session_key, int size){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("size", size);
		param.put("type", "get_all_feeds");
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			 System.out.println(res);
			 jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Paged request: page and size go to the server as given. getTodayLadder below is identical
	 * except for its type value.
	 */
	public static JSONArray getLadder(String session_key, int page, int size){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("size", size);
		param.put("page", page);
		param.put("type", "get_ladder");
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public static JSONArray getTodayLadder(String session_key, int page, int size){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("size", size);
		param.put("page", page);
		param.put("type", "get_today_ladder");
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * The only main-server call that sends no session_key. It identifies the client solely by
	 * unique_device_id.
	 */
	public static JSONObject init(String unique_device_id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("unique_device_id", unique_device_id);
		param.put("type", "init");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Shares its shape with convertUserQQ. The two differ only in the key carrying the number
	 * ("phone_num" against "qq_num") and in the type value.
	 */
	public static JSONObject convertUserPhone(String session_key, String phone_num, int convert_num){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("phone_num", phone_num);
		param.put("convert_num", convert_num);
		param.put("type", "convert_phone");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static JSONObject convertUserQQ(String session_key, String qq_num, int convert_num){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("qq_num", qq_num);
		param.put("convert_num", convert_num);
		param.put("type", "convert_qq");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static JSONObject getUserInfo(String session_key){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("type", "get_user_info");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Paged like getLadder, but it returns the money history as a JSON array.
	 */
	public static JSONArray getUserMoneyHistory(String session_key, int page, int size){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("page", page);
		param.put("size", size);
		param.put("type", "get_user_money_history");
		JSONArray jsonArray = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * money is sent as an int together with platform_name. The server's JSON object reply is
	 * returned as parsed.
	 */
	public static JSONObject addUserMoney(String session_key, int money, String platform_name){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("money", money);
		param.put("platform_name", platform_name);
		param.put("type", "add_user_money");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Prints the raw reply before parsing it into a JSON object.
	 */
	public static JSONObject setUsername(String session_key, String username){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("username", username);
		param.put("type", "set_username");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sends only the session key and the type. Returns the parsed object, or null if parsing
	 * fails.
	 */
	public static JSONObject userCheckin(String session_key){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_key", session_key);
		param.put("type", "user_checkin");
		JSONObject json = null;
		try {
			String res = EncryptHelper.postMapToUrl(server_url + "/api", param);
			System.out.println(res);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	//-------------------------------------------微博-------------------------------------------
	public static JSONObject getWeiboFeeds(String package_name, long last_update_time, String version_id){
		// Unlike the main-server calls, this map is String to String. Numeric arguments are
		// therefore turned into text with + "".
		Map<String, String> param = new HashMap<String, String>();
		param.put("package_name", package_name);
		param.put("last_update_time", last_update_time + "");
		// Concatenating with "" turns a null version_id into the text "null", which is what gets
		// posted in that case.
		param.put("version_id", version_id + "");
		
		JSONObject json = null;
		try {
			// The feed server is reached with a plain post to a path that names the operation.
			// ClientProtocolException and IOException are caught next to JSONException, and each
			// of them leaves json null.
			String res = HttpUtils.postToGetString(weibo_server_url + "/api/get_feeds", param);
			System.out.println(res);
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Fetches the comments for one feed entry and expects a JSON array back. The Long weibo_id is
	 * sent as its decimal text.
	 */
	public static JSONArray getComments(String package_name, String version_id, Long weibo_id){
		Map<String, String> param = new HashMap<String, String>();
		param.put("package_name", package_name);
		param.put("version_id", version_id + "");
		param.put("weibo_id", weibo_id + "");
		
		JSONArray jsonArray = null;
		try {
			String res = HttpUtils.postToGetString(weibo_server_url + "/api/get_comments", param);
			System.out.println(res);
			jsonArray = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Demonstrates the feed calls: it fetches the feeds once and then fetches the comments for
	 * each feed in turn.
	 */
	public static void main(String[] args){
		try {
			// 试试微博功能吧，微博获取动态的提交参数是：包名、上一次更新的时间、本地存的版本号。
			// 后台传送过来的时间是距离1970年的秒数，而java构造函数需要的是毫秒数。所以需要乘1000哦！
			JSONObject res = API.getWeiboFeeds("com.example.microblog", 1, "1.0");
			// getWeiboFeeds returns null on any caught failure, so the demo stops here instead of
			// reading a missing object.
			if (res == null)
				return;
			// Throws JSONException when "feeds" is missing. That exception is caught at the end
			// and ends the whole run.
			JSONArray feeds = res.getJSONArray("feeds");
			
			System.out.println("\n\n--------------------------------------------------------------------------------");
			System.out.println("试试微博功能\n后台传送过来的时间是距离1970年的秒数，而java构造函数需要的是毫秒数。所以需要乘1000哦！");
			System.out.println("--------------------------------------------------------------------------------");
			for (int i = 0; i < feeds.length(); i++) {
				JSONObject feed = feeds.getJSONObject(i);
				
				// The server's time is in seconds since 1970, while Date expects milliseconds. For
				// example, 1500000000 becomes 1500000000000.
				double time = feed.getDouble("time") * 1000;
					Date d = new Date((long) time);
				System.out.println(d);
				
				String text = feed.getString("text");
				System.out.println(text);
				
				String l_image_url = feed.getString("l_image_url");
				System.out.println("大图:\t" + l_image_url);
				
				String s_image_url = feed.getString("s_image_url");
				System.out.println("小图:\t" + s_image_url);
				
				// Dividing by 1000 and casting truncates back to whole seconds. For example,
				// 1500000000.7 s gives time 1500000000700.0, which prints as 1500000000.
				System.out.println("Timestamp:\t" + (int)(time / 1000));
				
				int comments_count = feed.getInt("comments_count");
				System.out.println("comments_count:" + comments_count);
				
				long weibo_id = feed.getLong("weibo_id");
				System.out.println("weibo_id:" + weibo_id);
				
				System.out.println("---------------->>>>>>>>>>>>微博评论：");
				
				// Makes one extra request per feed, reusing the package name and version sent with
				// the feed request.
				JSONArray comments = getComments("com.example.microblog", "1.0", weibo_id);
				
				// The null test in the loop condition skips printing comments when that feed's
				// comment request failed.
				for(int m = 0; comments != null && m < comments.length(); m++){
					
					// The cast assumes every array element is a JSON object. Any other element
					// type throws ClassCastException, which the JSONException handler does not
					// catch.
					JSONObject comment = (JSONObject)comments.get(m);
					
					System.out.println(comment.get("text"));
					System.out.println(comment.get("created_at"));
					// Expects a nested "user" object holding "name" and "avatar_large". If either
					// is missing, a JSONException ends the demo.
					System.out.println(comment.getJSONObject("user").getString("name"));
					System.out.println(comment.getJSONObject("user").getString("avatar_large"));
					System.out.println(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
