/*
 * Holds one schedule shift as the server sends it, with cost, remaining and total places, and
 * optionally the numbered time slots inside it. parseScheduleData reads a grid of days into one
 * flat list. Each day is an array of five shift entries, and every empty shift becomes a null
 * placeholder. parseScheduleData2 reads a single shift together with its items array of slots.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleData implements Serializable {

	private static final long serialVersionUID = -9021197825911646206L;
	private String ID = null;
	private String date = null;
	private String day = null;
	/**
	 * These initial values are always replaced, since the only constructor sets every field except
	 * indexes.
	 */
	private int shift = 3;
	private float cost = 0;
	private int remain = 0;
	private int total = 0;
	private int status = 0;
	private List<Index> indexes;

	/**
	 * 解析服务端返回的json对象
	 * 
	 * @param json
	 * @return ScheduleData对象
	 */
	public static ScheduleData parseScheduleData2(JSONObject json) {
		ScheduleData sd = new ScheduleData(json);
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		// Without an items array the whole result is null, even though the shift fields were
		// present. With an empty array the shift is returned with an empty slot list.
		if(null == jsonArray) {
			sd = null;
		} else {
			List<Index> list = new ArrayList<Index>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// 从json数组中获取json对象
					JSONObject item = JsonUtils.getJson(jsonArray, i);
					// Elements for which no object is returned are skipped, so the slot list can
					// be shorter than the array.
					if (null != item) {
						list.add(new Index(item));
					}
				}
			}
			sd.setIndexes(list);
		}
		return sd;
	}
	
	/**
	 * 解析服务端返回的json对象
	 * 
	 * @param json
	 * @return 元素为ScheduleData对象的list
	 */
	public static List<ScheduleData> parseScheduleData(JSONObject json) {
		// Returns null, not an empty list, when the response has no items array.
		List<ScheduleData> list = null;
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if(null != jsonArray) {
			list = new ArrayList<ScheduleData>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); i++) {					
					// Each outer element is one day holding up to five shift entries. An element
					// that is not an array is skipped and adds nothing.
					JSONArray day = jsonArray.optJSONArray(i);
					if(null == day) {
						continue;
					}
					
					// Every array day adds exactly five entries, null where a shift is missing, so
					// entry k of day d sits at d*5+k. Example: two days where only the second has
					// shift 2 give ten entries, non-null only at index 7. Entries past the fifth
					// are ignored.
					JSONObject object = day.optJSONObject(0);
					list.add(object == null ? null:new ScheduleData(object));
					
					object = day.optJSONObject(1);
					list.add(object == null ? null:new ScheduleData(object));
					
					object = day.optJSONObject(2);
					list.add(object == null ? null:new ScheduleData(object));
					
					object = day.optJSONObject(3);
					list.add(object == null ? null:new ScheduleData(object));
					
					object = day.optJSONObject(4);
					list.add(object == null ? null:new ScheduleData(object));
				}
			}
		}
		return list;
	}

	public ScheduleData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		date = JsonUtils.getStr(json, "date");
		day = JsonUtils.getStr(json, "day");
		shift = JsonUtils.getInt(json, "shift");
		cost = JsonUtils.getFloat(json, "cost");
		remain = JsonUtils.getInt(json, "remain");
		status = JsonUtils.getInt(json, "status");
		// The total is read from res_no, and toJson writes it back under that key.
		total = JsonUtils.getInt(json, "res_no");
	}

	public float getCost() {
		return cost;
	}

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getDesc() {
		// Returns null when no places remain, otherwise the total and then the remainder after
		// their labels. Example: total 20 and remain 5 give 总20余5.
		return remain == 0 ? null : "总" + getTotal() + "余" + getRemain();
	}

	public String getID() {
		return ID;
	}

	public List<Index> getIndexes() {
		return indexes;
	}

	public int getRemain() {
		return remain;
	}

	public int getShift() {
		return shift;
	}

	public int getState() {
		return status;
	}

	public int getTotal() {
		return total;
	}

	public void setIndexes(List<Index> indexes) {
		this.indexes = indexes;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * indexes are not written, so a shift rebuilt from this output has no slot list.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", ID);
			json.put("date", date);
			json.put("day", day);
			json.put("shift", shift);
			json.put("cost", cost);
			json.put("remain", remain);
			json.put("status", status);
			json.put("res_no", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * One numbered slot inside a shift. A null JSON object leaves index 0, time null and hasTaken
	 * false.
	 */
	public static class Index implements Serializable {
		private int index;
		public String time;
		public boolean hasTaken;

		Index(JSONObject json) {
			if (null != json)
			{
				index = JsonUtils.getInt(json, "index");
				time = JsonUtils.getStr(json, "time");
				// Only a taken value of 1 counts as taken; 0, 2 or any other value reads as free.
				hasTaken = JsonUtils.getInt(json, "taken") == 1;
			}
		}

		public int getIndex()
		{
			return index;
		}

		public String getTime()
		{
			return time;
		}
	}
}
