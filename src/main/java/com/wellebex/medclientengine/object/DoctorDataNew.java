/*
 * A doctor from the by-date doctor search: the constructor reads fixed JSON keys into fields that
 * only have getters, and parseToList builds one doctor for each element of "items".
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A doctor as the by-date doctor search answers it.
 */
public class DoctorDataNew {
	private String docId;
	private String name;
	private int isExpert;
	private String goodAt;
	private String headPhoto;
	private String mediLevel;

	/**
	 * Reads the keys docId, name, isExpert, goodAt, headPhoto and mediLevel.
	 */
	public DoctorDataNew(JSONObject json) {
		docId = JsonUtils.getStr(json, "docId");
		name = JsonUtils.getStr(json, "name");
		isExpert = JsonUtils.getInt(json, "isExpert");
		goodAt = JsonUtils.getStr(json, "goodAt");
		headPhoto = JsonUtils.getStr(json, "headPhoto");
		mediLevel = JsonUtils.getStr(json, "mediLevel");
	}

	/**
	 * The doctors under "items"; an empty list when there are none.
	 */
	public static List<DoctorDataNew> parseToList(JSONObject json) {
		List<DoctorDataNew> list = new ArrayList<DoctorDataNew>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// A missing "items" array gives an empty list; the server's order is kept.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new DoctorDataNew(JsonUtils.getJson(items, i)));
		}
		return list;
	}

	public String getDocId() {
		return docId;
	}

	public String getName() {
		return name;
	}

	public int getIsExpert() {
		return isExpert;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getMediLevel() {
		return mediLevel;
	}
}
