package com.veltelix.core;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EncryptHelper {
	// The cipher and key the platform API server decrypts the "iv" and "data" form fields with.
	public static final String CIPHER = "AES/CBC/PKCS5Padding";
	public static final String KEY = "veltelix-api-key";

	/**
	 * Posts the parameter map, as JSON encrypted with CIPHER and KEY, and returns the response body;
	 * when the server can't be reached it returns "", which no JSON parse accepts.
	 */
	public static String postMapToUrl(String url, Map<String, Object> params)
	{
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] data = cipher.doFinal(new JSONObject(params).toString().getBytes("UTF-8"));
			Map<String, String> form = new HashMap<String, String>();
			form.put("iv", Base64.getEncoder().encodeToString(cipher.getIV()));
			form.put("data", Base64.getEncoder().encodeToString(data));
			return HttpUtils.postToGetString(url, form);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
