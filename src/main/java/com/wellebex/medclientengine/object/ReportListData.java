/*
 * Holds one report entry from a server list: its item class and subclass, diagnostic text, check
 * time, a url and the patient it belongs to. parseReportListData turns each element of an items
 * array into an entry through the JSON constructor. That constructor builds the nested Patient
 * from the patient object. The no-argument constructors and setters let callers build entries by
 * hand.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListData implements Serializable {
	
	private static final long serialVersionUID = -8083425328622893573L;
	private String itemSubClass;
	private String itemClass;
	private String diagnostic;
	private String checkTime;
	private String url;
	private Patient patient;
	
	public String getItemSubClass() {
		return itemSubClass;
	}
	public void setItemSubClass(String itemSubClass) {
		this.itemSubClass = itemSubClass;
	}
	public String getItemClass() {
		return itemClass;
	}
	public void setItemClass(String itemClass) {
		this.itemClass = itemClass;
	}
	public String getDiagnostic() {
		return diagnostic;
	}
	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Patient getPatient() {
		return patient;
	}
	public void setPatient(Patient patient) {
		this.patient = patient;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
  /**
   * Leaves every field null, including patient, for callers that fill the entry through setters.
   */
  public ReportListData() {

  }
  
  public ReportListData(JSONObject json){
	  itemSubClass = JsonUtils.getStr(json, "itemSubClass");
	  itemClass = JsonUtils.getStr(json, "itemClass");
	  diagnostic = JsonUtils.getStr(json, "diagnostic");
	  checkTime = JsonUtils.getStr(json, "checkTime");
	  url = JsonUtils.getStr(json, "url");
	  // Patient is an inner class, so each one is created through and tied to this entry. It is
	  // built whether or not the response has a patient object.
	  patient = new Patient(JsonUtils.getJson(json,"patient"));
  }
  
  public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "itemSubClass", itemSubClass);
		JsonUtils.put(json, "itemClass", itemClass);
		JsonUtils.put(json, "diagnostic", diagnostic);
		JsonUtils.put(json, "checkTime", checkTime);
		// The Patient is passed as the object itself; Patient has no toJson of its own, so what
		// lands under patient is decided by JsonUtils.put.
		JsonUtils.put(json, "patient", patient);
		JsonUtils.put(json, "url", url);
		return json;
	}
  
  public static List<ReportListData> parseReportListData(JSONObject jsonObject){
	  JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "items");
	  List<ReportListData> data = new ArrayList<ReportListData>();
	  
	  // A missing or empty items array returns an empty list, never null.
	  if (null == jsonArray || jsonArray.length() == 0) {
		  return data;
	  }
	  for (int i = 0; i < jsonArray.length(); i++) {
		  JSONObject jo = (JSONObject)jsonArray.opt(i);
		  ReportListData rlData = new ReportListData(jo);
		  data.add(rlData);
	  }
	  return data;
  }
  
  /**
   * patient实体对象
   *
   */
  public class Patient implements Serializable{
	private static final long serialVersionUID = -6366476061849794385L;
	private String name;
	private String patId;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPatId() {
		return patId;
	}
	public void setPatId(String patId) {
		this.patId = patId;
	}
	public Patient() {

	}
	/**
	 * Reads name and patId from the patient sub-object that the enclosing entry's constructor
	 * passes in.
	 */
	public Patient(JSONObject json) {
		name = JsonUtils.getStr(json, "name");
		patId = JsonUtils.getStr(json, "patId");
	}
  }
}
