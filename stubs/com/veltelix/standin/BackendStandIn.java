// Stand-in for the three servers com.veltelix.core talks to, which can't be had: the platform API server
// (/api, the encrypted parameter map EncryptHelper sends), the feed server (/api/get_feeds, /api/get_comments)
// and the software center (the other /api/... paths). A small working replacement serving all three on this
// machine only. Users, money, history and check-ins live in memory; tasks, news, updates, feeds, comments and
// software-center values come from a data file loaded at start.
// Start: BackendStandIn PORT [DATA_FILE]
package com.veltelix.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltelix.core.EncryptHelper;

public class BackendStandIn
{
	public static final String DEFAULT_DATA = "stubs/backend-data.json";

	private final JSONObject data;
	private final LinkedList<Object> taskQueue = new LinkedList<Object>();
	private final Map<String, JSONObject> usersByDevice = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> usersByKey = new HashMap<String, JSONObject>();
	// Every money event of every user, oldest first.
	private final List<JSONObject> history = new ArrayList<JSONObject>();

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("Back-end stand-in on http://127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, String dataFile) throws IOException, JSONException
	{
		final BackendStandIn standIn = new BackendStandIn(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", standIn::handle);
		server.start();
		return server;
	}

	private BackendStandIn(JSONObject data) throws JSONException
	{
		this.data = data;
		JSONArray queue = data.getJSONArray("task_queue");
		for (int i = 0; i < queue.length(); i++)
			taskQueue.add(queue.get(i));
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		int status = 200;
		try {
			JSONObject form = new JSONObject();
			for (String pair : body.split("&"))
			{
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			answer = answer(path, form);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = e.toString();
		}
		if (answer == null)
		{
			status = 404;
			answer = "";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String path, JSONObject form) throws Exception
	{
		if (path.equals("/api"))
		{
			Cipher cipher = Cipher.getInstance(EncryptHelper.CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptHelper.KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(Base64.getDecoder().decode(form.getString("iv"))));
			byte[] params = cipher.doFinal(Base64.getDecoder().decode(form.getString("data")));
			return platform(new JSONObject(new String(params, StandardCharsets.UTF_8))).toString();
		}
		if (path.equals("/api/get_feeds"))
			return new JSONObject().put("feeds", feeds(form)).toString();
		if (path.equals("/api/get_comments"))
			return comments(form).toString();
		if (path.equals("/api/pop_task"))
			return taskQueue.isEmpty() ? "{}" : taskQueue.poll().toString();
		if (path.equals("/api/get_switcher_value_json"))
			return new JSONObject().put("switcher_value", Integer.parseInt(softwareValue("get_switcher_value", form))).toString();
		if (path.startsWith("/api/"))
			return softwareValue(path.substring("/api/".length()), form);
		return null;
	}

	// The first entry of the path's table whose fields (all but "value") equal the request's; else the
	// default the caller sent, if any.
	private String softwareValue(String name, JSONObject form) throws JSONException
	{
		JSONObject tables = data.getJSONObject("software_center");
		if (!tables.has(name))
			return null;
		JSONArray table = tables.getJSONArray(name);
		for (int i = 0; i < table.length(); i++)
		{
			JSONObject entry = table.getJSONObject(i);
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = entry.keys(); it.hasNext();)
				keys.add(it.next());
			keys.remove("value");
			if (matches(entry, form, keys.toArray(new String[0])))
				return entry.get("value").toString();
		}
		for (Iterator<String> it = form.keys(); it.hasNext();)
		{
			String key = it.next();
			if (key.startsWith("default"))
				return form.getString(key);
		}
		return "";
	}

	// An entry matches when each of the keys it holds has the request's value; a key it lacks matches any.
	private static boolean matches(JSONObject entry, JSONObject request, String... keys)
	{
		for (String key : keys)
			if (entry.has(key) && !entry.optString(key).equals(request.optString(key)))
				return false;
		return true;
	}

	private JSONArray feeds(JSONObject form) throws JSONException
	{
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray feeds = data.getJSONArray("feeds");
		for (int i = 0; i < feeds.length(); i++)
		{
			JSONObject feed = feeds.getJSONObject(i);
			if (matches(feed, form, "package_name") && feed.getDouble("time") > form.getDouble("last_update_time"))
			{
				JSONObject copy = new JSONObject(feed.toString());
				copy.put("comments_count", copy.getJSONArray("comments").length());
				copy.remove("comments");
				found.add(copy);
			}
		}
		Collections.sort(found, Comparator.comparingDouble((JSONObject feed) -> feed.optDouble("time")).reversed());
		return new JSONArray(found);
	}

	private JSONArray comments(JSONObject form) throws JSONException
	{
		JSONArray feeds = data.getJSONArray("feeds");
		for (int i = 0; i < feeds.length(); i++)
		{
			JSONObject feed = feeds.getJSONObject(i);
			if (matches(feed, form, "package_name", "weibo_id"))
				return feed.getJSONArray("comments");
		}
		return new JSONArray();
	}

	private Object platform(JSONObject p) throws JSONException
	{
		String type = p.getString("type");
		if (type.equals("init"))
		{
			String device = p.getString("unique_device_id");
			JSONObject user = usersByDevice.get(device);
			if (user == null)
			{
				user = new JSONObject().put("user_id", usersByDevice.size() + 1).put("username", "user" + (usersByDevice.size() + 1)).put("money", 0).put("session_key", UUID.randomUUID().toString());
				usersByDevice.put(device, user);
				usersByKey.put(user.getString("session_key"), user);
			}
			return user;
		}
		JSONObject user = usersByKey.get(p.optString("session_key"));
		if (user == null)
			return error("invalid session_key");
		switch (type)
		{
		case "get_user_info":
			return user;
		case "set_username":
			return user.put("username", p.getString("username"));
		case "user_checkin":
			String today = LocalDate.now().toString();
			if (today.equals(user.optString("checkin_day")))
				return error("already checked in today");
			user.put("checkin_day", today);
			return addMoney(user, data.getInt("checkin_bonus"), "checkin");
		case "add_user_money":
			return addMoney(user, p.getInt("money"), p.getString("platform_name"));
		case "get_user_money_history":
			List<JSONObject> own = new ArrayList<JSONObject>();
			for (JSONObject event : history)
				if (event.getInt("user_id") == user.getInt("user_id"))
					own.add(0, event);
			return page(own, p);
		case "convert_phone":
			return convert(user, p.getInt("convert_num"), "phone:" + p.getString("phone_num"));
		case "convert_qq":
			return convert(user, p.getInt("convert_num"), "qq:" + p.getString("qq_num"));
		case "get_task_list":
			return select(data.getJSONArray("tasks"), p, "package_name", "channel_name");
		case "get_task_list2":
			return select(data.getJSONArray("tasks"), p, "package_name", "channel_name", "version_id");
		case "get_platform_news":
			JSONArray news = new JSONArray();
			JSONArray all = data.getJSONArray("news");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getInt("id") > p.getInt("last_id"))
					news.put(all.getJSONObject(i));
			return news;
		case "get_update":
			JSONObject newest = new JSONObject();
			JSONArray updates = select(data.getJSONArray("updates"), p, "channel_name");
			for (int i = 0; i < updates.length(); i++)
			{
				double version = updates.getJSONObject(i).getDouble("version");
				if (version > p.getDouble("version") && version > newest.optDouble("version", 0))
					newest = updates.getJSONObject(i);
			}
			return newest;
		case "get_all_feeds":
			List<JSONObject> latest = new ArrayList<JSONObject>(history);
			Collections.reverse(latest);
			return new JSONArray(latest.subList(0, Math.min(p.getInt("size"), latest.size())));
		case "get_ladder":
		case "get_today_ladder":
			return page(ladder(type.equals("get_today_ladder")), p);
		}
		return error("unknown type " + type);
	}

	private JSONObject addMoney(JSONObject user, int money, String platform) throws JSONException
	{
		user.put("money", user.getInt("money") + money);
		history.add(new JSONObject().put("user_id", user.getInt("user_id")).put("username", user.getString("username")).put("money", money).put("platform_name", platform).put("date", LocalDate.now().toString()).put("time", System.currentTimeMillis() / 1000));
		return user;
	}

	private JSONObject convert(JSONObject user, int money, String target) throws JSONException
	{
		if (money > user.getInt("money"))
			return error("not enough money");
		return addMoney(user, -money, target);
	}

	// Users ranked by their money, or by what they earned today.
	private List<JSONObject> ladder(boolean today) throws JSONException
	{
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		for (JSONObject user : usersByDevice.values())
		{
			int money = user.getInt("money");
			if (today)
			{
				money = 0;
				for (JSONObject event : history)
					if (event.getInt("user_id") == user.getInt("user_id") && event.getInt("money") > 0 && event.getString("date").equals(LocalDate.now().toString()))
						money += event.getInt("money");
			}
			if (!today || money > 0)
				ranks.add(new JSONObject().put("user_id", user.getInt("user_id")).put("username", user.getString("username")).put("money", money));
		}
		Collections.sort(ranks, Comparator.comparingInt((JSONObject rank) -> rank.optInt("money")).reversed());
		return ranks;
	}

	// Page numbers start at 1.
	private static JSONArray page(List<JSONObject> items, JSONObject p) throws JSONException
	{
		int size = p.getInt("size");
		int from = Math.min(items.size(), Math.max(0, (p.getInt("page") - 1) * size));
		return new JSONArray(items.subList(from, Math.min(items.size(), from + size)));
	}

	private static JSONArray select(JSONArray all, JSONObject p, String... keys) throws JSONException
	{
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (matches(all.getJSONObject(i), p, keys))
				found.put(all.getJSONObject(i));
		return found;
	}

	private static JSONObject error(String message) throws JSONException
	{
		return new JSONObject().put("error", message);
	}
}
