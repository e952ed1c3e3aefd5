package com.wellebex.medclientengine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * The signed-in user, kept in the private "user" preference file.
 */
public class UserManager {

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * Saves the user the server answered to a sign-in (id, name, phone).
	 */
	public static void signin(Context context, JSONObject user) {
		getPreference(context).edit()
				.putString("USER_ID", JsonUtils.getStr(user, "id"))
				.putString("USER_NAME", JsonUtils.getStr(user, "name"))
				.putString("USER_PHONE", JsonUtils.getStr(user, "phone"))
				.commit();
	}

	public static boolean isSignin(Context context) {
		return getUserId(context) != null;
	}

	/**
	 * null while nobody is signed in.
	 */
	public static String getUserId(Context context) {
		return getPreference(context).getString("USER_ID", null);
	}
}
