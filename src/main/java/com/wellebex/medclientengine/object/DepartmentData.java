/*
 * Holds one hospital department record built from a server JSON object and writes most of it back
 * out through toJson. The constructor copies flat string keys and takes the image URL from a
 * nested image object. It also builds a display string of clinic hours from an optional time
 * object. parseDepartmentListData runs that constructor over each element of an items array.
 * toJson writes no time key, so a record rebuilt from its output takes the no-time branch and
 * shows the every-day hours text.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//科室相关信息
public class DepartmentData implements Serializable {

	private static final long serialVersionUID = -7484284654543249387L;
	private String ID = null;
	private String name = null;
	private String address = null;
	private String detail = null;
	private String image = null;
	private String time = null;
	private String cost = null;
	private String sectId;
	private String sectName;
	private String sectSummary;
	private String deptId;
	private String deptName;
	private String resume;
	public DepartmentData(JSONObject json) {
		sectId = JsonUtils.getStr(json, "sectId");
		sectName = JsonUtils.getStr(json, "sectName");
		sectSummary = JsonUtils.getStr(json, "sectSummary");
		deptId = JsonUtils.getStr(json, "deptId");
		deptName = JsonUtils.getStr(json, "deptName");
		resume = JsonUtils.getStr(json, "resume");
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		address = JsonUtils.getStr(json, "address");
		// The server's description key is stored in detail, and toJson writes it back under the
		// same key.
		detail = JsonUtils.getStr(json, "description");
		cost = JsonUtils.getStr(json, "cost");
		// image stays unset when the response has no image object, yet toJson always writes an
		// image object holding that url.
		JSONObject jsonImage = JsonUtils.getJson(json, "image");
		if(null != jsonImage) {
			image = JsonUtils.getStr(jsonImage, "url");
		}
		
		// time starts with the clinic-hours label and gets one line per half-day. Example: am
		// ["08:00","12:00"] and pm ["14:00","17:30"] give the label, then CRLF and 上午 08:00-12:00,
		// then CRLF and 下午 14:00-17:30.
		time = "[门诊时间]";
		JSONObject jsonTime = JsonUtils.getJson(json, "time");
		if(null != jsonTime) {
			JSONArray jsonTimeAM = JsonUtils.getJsonArray(jsonTime, "am");
			// A half-day is added only when its array has at least two entries. Entries past the
			// second are ignored, and a one-entry array adds nothing.
			if(null != jsonTimeAM && jsonTimeAM.length() > 1) {
				time += "\r\n上午 ";
				time += (String) jsonTimeAM.opt(0);
				time += "-";
				time += (String) jsonTimeAM.opt(1);
			}
			
			JSONArray jsonTimePM = JsonUtils.getJsonArray(jsonTime, "pm");
			if(null != jsonTimePM && jsonTimePM.length() > 1) {
				time += "\r\n下午 ";
				time += (String) jsonTimePM.opt(0);
				time += "-";
				time += (String) jsonTimePM.opt(1);
			}
		} else {
			// Without any time object the label is followed directly by the every-day text. With a
			// time object whose arrays are both too short, the label stands alone.
			time += "周一至周日";
		}
	}

	@Override
	public String toString() {
		// The text form is the department name alone.
		return name;
	}
	
	public String getScheduleTime() {
		return time;
	}
	
	/**
	 * Exceptions from put are printed and swallowed, so a partly filled object is returned instead
	 * of an error.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", ID);
			json.put("name", name);
			json.put("address", address);
			json.put("description", detail);
			json.put("cost", cost);
			json.put("sectId", sectId);
			json.put("sectName", sectName);
			json.put("sectSummary", sectSummary);
			json.put("deptId", deptId);
			json.put("deptName", deptName);
			json.put("resume",resume);
			JSONObject joImage = new JSONObject();
			joImage.put("url", image);
			json.put("image", joImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}
	public String getsectId() {
		return sectId;
	}
	public String getsectName() {
		return sectName;
	}
	public String getsectSummary() {
		return sectSummary;
	}
	public String getdeptId() {
		return deptId;
	}
	public String getdeptName() {
		return deptName;
	}
	public String getresume() {
		return resume;
	}

	public String getAddress() {
		return address;
	}

	public String getDetail() {
		return detail;
	}

	public String getImage() {
		return image;
	}

	/**
	 * 解析服务端返回的json对象list对象
	 * 
	 * @param json
	 * @return 元素为DepartmentData对象的list
	 */
	public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
		List<DepartmentData> listDepartment = new ArrayList<DepartmentData>();
		// A missing items array yields an empty list, never null.
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if(null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				DepartmentData data = new DepartmentData(jsonObject);
				listDepartment.add(data);
			}
		}

		return listDepartment;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
