/*
 * A serializable patient record that can be read from the server's JSON and written back to it.
 * The JSON constructor and toJson use the same seven keys, so a record survives a round trip; note
 * that field ID travels under the key "idCard", while id is the record's own key. parsePatientData
 * builds the list from "items", and the setters let a screen fill in a new record made with the
 * no-arg constructor.
 */
package com.wellebex.medclientengine.object;

import com.wellebex.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One patient (就诊人) of the signed-in user. getId is the server's id of the record, getID the
 * patient's ID-card number.
 */
public class PatientData implements Serializable {
	/**
	 * A fixed id keeps stored serialized records readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4127369822514070217L;
	private String id;
	private String ID;
	private String name;
	private String phone;
	private String card;
	/**
	 * -1 stays only for records made with the no-arg constructor until setCardType is called; the
	 * JSON constructor overwrites it.
	 */
	private int cardType = -1;
	/**
	 * sex is public and has a setter but no getter.
	 */
	public int sex;

	public PatientData() {
	}

	public PatientData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		// The ID-card number comes from "idCard", not "ID".
		ID = JsonUtils.getStr(json, "idCard");
		name = JsonUtils.getStr(json, "name");
		phone = JsonUtils.getStr(json, "phone");
		card = JsonUtils.getStr(json, "card");
		cardType = JsonUtils.getInt(json, "cardType");
		sex = JsonUtils.getInt(json, "sex");
	}

	/**
	 * The patients under "items"; an empty list when there are none.
	 */
	public static List<PatientData> parsePatientData(JSONObject json) {
		List<PatientData> list = new ArrayList<PatientData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// A missing "items" array gives an empty list; the server's order is kept.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new PatientData(JsonUtils.getJson(items, i)));
		}
		return list;
	}

	/**
	 * Writes back the same keys the JSON constructor reads, so a read record can be sent again as
	 * it is.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "idCard", ID);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "phone", phone);
		JsonUtils.put(json, "card", card);
		JsonUtils.put(json, "cardType", cardType);
		JsonUtils.put(json, "sex", sex);
		return json;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
