/*
 * Holds one doctor record parsed from a server JSON object, with department, hospital and image
 * taken from nested objects. Setters let callers also fill or change it by hand.
 * parseDoctorListData builds one record per element of an items array. toJson writes the fields
 * back in a shape the JSON constructor reads again, with the hospital written as flat hid and
 * hosName keys rather than a nested object.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorData implements Serializable {
	private static final long serialVersionUID = -7429153587394612364L;
	private String depId = null;
	private String depName = null;
	private String hosId = null;
	private String hosName = null;
	private String detail = null;
	private String ID = null;
	private String image = null;
	private String goodAt =null;
	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	private String name = null;
	private String title = null;
	private String cost;
	private int expert;
	private boolean isStored;

	/**
	 * 解析服务端返回的json对象list对象
	 * 
	 * @param json
	 * @return 元素为DoctorData对象的list
	 */
	public static List<DoctorData> parseDoctorListData(JSONObject json) {
		List<DoctorData> listDoctor = new ArrayList<DoctorData>();
		// A missing items array yields an empty list, never null.
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if(null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				DoctorData data = new DoctorData(jsonObject);
				listDoctor.add(data);
			}
		}
		return listDoctor;
	}

	/**
	 * Leaves every field at its default so the setters can fill the record; expert stays 0 and
	 * isStored false.
	 */
	public DoctorData() {
	}

	public DoctorData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		// department is optional; without it depId and depName stay null.
		JSONObject tmp = JsonUtils.getJson(json, "department");
		if (null != tmp) {
			depId = JsonUtils.getStr(tmp, "id");
			depName = JsonUtils.getStr(tmp, "name");
		}
		title = JsonUtils.getStr(json, "title");
		detail = JsonUtils.getStr(json, "description");
		cost = JsonUtils.getStr(json, "cost");
		expert = JsonUtils.getInt(json, "expert");

		// The nested hospital object wins. Only when it is absent are the flat hid and hosName
		// keys read, which is the form toJson writes.
		tmp = JsonUtils.getJson(json, "hospital");
		if (null != tmp) {
			hosId = JsonUtils.getStr(tmp, "id");
			hosName = JsonUtils.getStr(tmp, "name");
		} else {
			hosId = JsonUtils.getStr(json, "hid");
			hosName = JsonUtils.getStr(json, "hosName");
		}

		// A missing stored key defaults to false.
		isStored = JsonUtils.getBoolean(json, "stored", false);

		tmp = JsonUtils.getJson(json, "image");
		if (null != tmp) {
			image = JsonUtils.getStr(tmp, "url");
		}

		// goodAt is filled from, and written back to, the good_at key.
		goodAt=JsonUtils.getStr(json, "good_at");

	}

	public String getCost() {
		return cost;
	}

	public String getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}

	public String getDetail() {
		return detail;
	}

	public int getExpert() {
		return expert;
	}

	public String getHosId() {
		return hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public String getID() {
		return ID;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public boolean isStored() {
		return isStored;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setExpert(int expert) {
		this.expert = expert;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public void setStored(boolean isStored) {
		this.isStored = isStored;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", ID);
			json.put("name", name);
			json.put("cost", cost);
			// The department is nested under its own object so the constructor's department branch
			// reads it back.
			JSONObject jsonDepartment = new JSONObject();
			jsonDepartment.put("id", depId);
			jsonDepartment.put("name", depName);
			json.put("department", jsonDepartment);
			// Hospital fields go out flat, so a record rebuilt from this JSON takes the
			// hid/hosName fallback in the constructor.
			json.put("hid", hosId);
			json.put("hosName", hosName);
			json.put("title", title);
			json.put("description", detail);
			json.put("expert", expert);
			json.put("stored", isStored);
			JSONObject jsonImage = new JSONObject();
			jsonImage.put("url", image);
			json.put("image", jsonImage);
			json.put("good_at",goodAt);
		} catch (JSONException e) {
			// JSON errors are printed and the object built so far is returned.
			e.printStackTrace();
		}
		return json;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
