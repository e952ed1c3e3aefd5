/*
 * Holds one appointment registration as the server returns it. The order itself is at the top
 * level, and its slot, patient, doctor, department and hospital are in nested objects. The
 * constructor flattens those nested objects into fields, skipping any group that is absent. toJson
 * rebuilds the same nesting with the same keys, so a record can be written out and parsed again.
 * getSex turns the numeric sex into a display character.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterData implements Serializable {

	private static final long serialVersionUID = 286483215292451498L;
	/**
	 * The constructor always reassigns status, so this 0 never survives construction.
	 */
	private int status = 0;
	/**
	 * shift and index keep 3 and -1 only when the response has no expect object; otherwise the
	 * constructor replaces them.
	 */
	private int shift = 3;
	private int index = -1;
	private String ID;
	private String password;
	private int order_status;
	/**
	 * xdTime holds the server's created value and is written back under created.
	 */
	private String xdTime;
	private String nowdate;

	public String getNowdate() {
		return nowdate;
	}

	public void setNowdate(String nowdate) {
		this.nowdate = nowdate;
	}

	private String date;
	private String day;
	private String time;
	private String cost;
	private String service_fee;
	private String reg_fee;

	private String name;
	private String phone;
	private String card;
	private int sex;

	private String drID;
	private String drName;
	private String drTitle;
	private String depID;
	private String depName;
	private String depAddress;
	private String hospId;
	private String hospName;

	public RegisterData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		password = JsonUtils.getStr(json, "password");
		status = JsonUtils.getInt(json, "status");
		order_status=JsonUtils.getInt(json, "order_status");
		xdTime = JsonUtils.getStr(json, "created");
		nowdate=JsonUtils.getStr(json, "nowDateStr");
		// The expect object carries the booked slot and its fees. When it is missing, date, time
		// and the fees stay null while shift and index keep their initial values.
		JSONObject tmp = JsonUtils.getJson(json, "expect");
		if (null != tmp) {
			date = JsonUtils.getStr(tmp, "date");
			day = JsonUtils.getStr(tmp, "day");
			shift = JsonUtils.getInt(tmp, "shift");
			index = JsonUtils.getInt(tmp, "index");
			time = JsonUtils.getStr(tmp, "time");
			cost = JsonUtils.getStr(tmp, "cost");
			service_fee = JsonUtils.getStr(tmp, "serviceFee");
			reg_fee = JsonUtils.getStr(tmp, "regFee");
		}

		tmp = JsonUtils.getJson(json, "patient");
		if (null != tmp) {
			name = JsonUtils.getStr(tmp, "name");
			phone = JsonUtils.getStr(tmp, "phone");
			card = JsonUtils.getStr(tmp, "card");
			// sex stays 0 when there is no patient object.
			sex = JsonUtils.getInt(tmp, "sex");
		}

		tmp = JsonUtils.getJson(json, "doctor");
		if (null != tmp) {
			drID = JsonUtils.getStr(tmp, "id");
			drName = JsonUtils.getStr(tmp, "name");
			drTitle = JsonUtils.getStr(tmp, "title");
		}

		tmp = JsonUtils.getJson(json, "department");
		if (null != tmp) {
			depID = JsonUtils.getStr(tmp, "id");
			depName = JsonUtils.getStr(tmp, "name");
			depAddress = JsonUtils.getStr(tmp, "address");
		}

		tmp = JsonUtils.getJson(json, "hospital");
		if (null != tmp) {
			hospId = JsonUtils.getStr(tmp, "id");
			hospName = JsonUtils.getStr(tmp, "name");
		}
	}

	public String getCard() {
		return card;
	}

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getDepID() {
		return depID;
	}

	public String getDepName() {
		return depName;
	}
	
	public String getDepAddress() {
		return depAddress;
	}

	public void setDepAddress(String depAddress) {
		this.depAddress = depAddress;
	}

	public String getDrID() {
		return drID;
	}

	public String getDrName() {
		return drName;
	}

	public String getDrTitle() {
		return drTitle;
	}

	public String getHospName() {
		return hospName;
	}

	public String getID() {
		return ID;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		// Only 0 maps to the female character; every other value, 1 or 2 alike, maps to the male
		// one. A record with no patient object reads as female.
		return sex == 0 ? "女" : "男";
	}

	public int getShift() {
		return shift;
	}

	public int getStatus() {
		return status;
	}

	public int getorder_status() {
		return order_status;
	}
	public String getTime() {
		return time;
	}

	public String getCost() {
		return cost;
	}

	public String getService_fee() {
		return service_fee;
	}

	public String getReg_fee() {
		return reg_fee;
	}

	public void setDrTitle(String drTitle) {
		this.drTitle = drTitle;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", ID);
			json.put("password", password);
			json.put("status", status);
			json.put("order_status",order_status);
			json.put("created",xdTime);
			json.put("nowDateStr", nowdate);
			// Each nested group is always written, even if the constructor found none for it, so
			// the initial shift and index go out too.
			JSONObject tmp = new JSONObject();
			tmp.put("date", date);
			tmp.put("day", day);
			tmp.put("time", time);
			tmp.put("shift", shift);
			tmp.put("index", index);
			tmp.put("cost", cost);
			tmp.put("serviceFee", service_fee);
			tmp.put("regFee", reg_fee);
			json.put("expect", tmp);

			tmp = new JSONObject();
			tmp.put("name", name);
			tmp.put("phone", phone);
			tmp.put("card", card);
			tmp.put("sex", sex);
			json.put("patient", tmp);

			tmp = new JSONObject();
			tmp.put("id", drID);
			tmp.put("name", drName);
			tmp.put("title", drTitle);
			json.put("doctor", tmp);

			tmp = new JSONObject();
			tmp.put("id", depID);
			tmp.put("name", depName);
			json.put("department", tmp);
			// address is put after the department object is attached to json. It still appears in
			// the output because json holds that same object, not a copy.
			tmp.put("address", depAddress);

			tmp = new JSONObject();
			tmp.put("id", hospId);
			tmp.put("name", hospName);
			json.put("hospital", tmp);
		} catch (JSONException e) {
			// JSON errors are printed and the partly built object is returned.
			e.printStackTrace();
		}
		return json;
	}

	public String getXdTime() {
		return xdTime;
	}

	public void setXdTime(String xdTime) {
		this.xdTime = xdTime;
	}

	public String getHospId() {
		return hospId;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

}
