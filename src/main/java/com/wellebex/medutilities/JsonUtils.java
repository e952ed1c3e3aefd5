package com.wellebex.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes on org.json objects.
 */
public class JsonUtils {

	/**
	 * Puts value under key and returns the same object, so calls can be chained. A null value
	 * removes the key, as JSONObject.put does; a JSONException is swallowed.
	 */
	public static JSONObject put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The text form of the value; null for a null object, a missing key or a JSON null.
	 */
	public static String getStr(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	/**
	 * -1 for a null object or a missing key, so callers can tell "not given" from 0.
	 */
	public static int getInt(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return -1;
		}
		return json.optInt(key, -1);
	}

	public static float getFloat(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return 0;
		}
		return (float) json.optDouble(key, 0);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		if (json == null || key == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optBoolean(key, defaultValue);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null || key == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJson(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null || key == null ? null : json.optJSONArray(key);
	}
}
