package com.wellebex.medclientengine.app;

import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server addresses as AppConfig saved them from the raw config.
 */
public class UrlConfig {

	/**
	 * The hospital server's base url, ending in "/", e.g. "http://127.0.0.1:8765/".
	 */
	public static String getHospitalServerUrl(android.content.Context context) {
		return AppConfig.getPreference(context).getString("HOS_SERVER_URL", "");
	}

	/**
	 * The saved api entry for key as "name/version", e.g. "patient/v1"; "" for an unknown key.
	 */
	public static String getApiUrl(android.content.Context context, String key) {
		String saved = AppConfig.getPreference(context).getString(key, "");
		if (saved.isEmpty()) {
			return "";
		}
		try {
			JSONObject api = new JSONObject(saved);
			return JsonUtils.getStr(api, "name") + "/" + JsonUtils.getStr(api, "version");
		} catch (JSONException e) {
			return "";
		}
	}
}
