// Stand-in for the Facebook SDK's Graph user (sign-in service, not rebuilt): a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {
	private JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		// Absent keys give "" here, where Facebook gives null.
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
