/*
 * Serializable model of one queue entry, built from one element of a response's "items" array.
 * parseCellListData walks that array and calls the JSON constructor, which pulls fields out of the
 * nested notifyRecord, department, currentRecord and patientRecord objects. A missing nested
 * object leaves its fields at their defaults, null for strings and 0 for ints. The adapter reads
 * the entries through the getters.
 */
package com.wellebex.lib.activity.cellsystem;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCellListData implements Serializable {

	private static final long	serialVersionUID	= 3007192544487573045L;

	private String		queueId, queueStatusDesc;
	private String		dep;						// 科室
	private String		curName;					// 排号的就诊人名字
	private int			curNumber;				// 当前叫号到那个号
	private int			remindNumber;				// 提醒到那个号
	private int			number;					// 自己所在的排队号
	private int			cellState;				// 叫号信息的排队状态
	private int			queueStatus;			// 就诊状态
	private int			isClock;

	public MyCellListData() {

	}

	/**
	 * Each nested object is optional and checked for null before use, so a sparse element still
	 * yields an entry.
	 */
	public MyCellListData(JSONObject json) {
		// queueId comes from the top-level "id"; it is later sent back as queueId when reminders
		// are opened or deleted.
		queueId = JsonUtils.getStr(json, "id");
		// 是否设置叫号提醒
		JSONObject objClock = JsonUtils.getJson(json, "notifyRecord");
		// isClock is 1 only when a "notifyRecord" object is present. Without one, remindNumber
		// stays 0.
		if (objClock != null) {
			remindNumber = JsonUtils.getInt(objClock, "num");
			isClock = 1;
		} else {
			isClock = 0;
		}
		// 科室
		JSONObject objDep = JsonUtils.getJson(json, "department");
		// dep stays null without a department object; the adapter shows an empty string in that
		// case.
		if (objDep != null) {
			dep = JsonUtils.getStr(objDep, "name");
		}
		// 当前叫号到那个号
		JSONObject objCurName = JsonUtils.getJson(json, "currentRecord");
		// Without "currentRecord", curNumber stays 0, so any positive own number counts as not
		// yet passed.
		if (objCurName != null) {
			curNumber = JsonUtils.getInt(objCurName, "num");
			queueStatusDesc = JsonUtils.getStr(objCurName, "queueStatusDesc");
		}
		// 排号的基本信息
		JSONObject objNumber = JsonUtils.getJson(json, "patientRecord");
		// The entry's status becomes cellState, which the adapter turns into a label via
		// stateString, and its num is the user's own queue number.
		if (objNumber != null) {
			cellState = JsonUtils.getInt(objNumber, "status");
			queueStatus = JsonUtils.getInt(objNumber, "queueStatus");
			number = JsonUtils.getInt(objNumber, "num");
		}
		// 排号的就诊人名字
		JSONObject objMyName = JsonUtils.getJson(objNumber, "patient");
		if (objMyName != null) {
			curName = JsonUtils.getStr(objMyName, "name");

		}
	}

	/**
	 * Returns a new empty object; no field is written into it.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}

	// 解析数据返回的数据列表
	public static List<MyCellListData> parseCellListData(JSONObject json) {
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		List<MyCellListData> data = new ArrayList<MyCellListData>();
		// A missing or empty "items" array returns the new empty list, so callers always get a
		// list.
		if ((jsonArray == null) || (jsonArray.length() == 0)) {
			return data;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast straight to JSONObject, so the array must hold only objects.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			MyCellListData rlData = new MyCellListData(jsonObject);
			data.add(rlData);
		}
		return data;
	}

	public int getQueueStatus() {
		return queueStatus;
	}

	public void setQueueStatus(int queueStatus) {
		this.queueStatus = queueStatus;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getCurName() {
		return curName;
	}

	public void setCurName(String curName) {
		this.curName = curName;
	}

	public int getCurNumber() {
		return curNumber;
	}

	public void setCurNumber(int curNumber) {
		this.curNumber = curNumber;
	}

	public int getRemindNumber() {
		return remindNumber;
	}

	public void setRemindNumber(int remindNumber) {
		this.remindNumber = remindNumber;
	}

	public int getIsClock() {
		return isClock;
	}

	public void setIsClock(int isClock) {
		this.isClock = isClock;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getCellState() {
		return cellState;
	}

	public void setCellState(int cellState) {
		this.cellState = cellState;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getQueueStatusDesc() {
		return queueStatusDesc;
	}

	public void setQueueStatusDesc(String queueStatusDesc) {
		this.queueStatusDesc = queueStatusDesc;
	}

}
