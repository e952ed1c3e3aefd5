package com.wellebex.medclientengine.object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One symptom of a body part.
 */
public class SymptomData {
	public String ID;
	public String name;

	/**
	 * Throws when the item has no id or no name.
	 */
	public SymptomData(JSONObject json) throws JSONException {
		ID = json.getString("id");
		name = json.getString("name");
	}
}
