package com.wellebex.medclientengine.handler;

import org.json.JSONObject;

/**
 * Receives the answer of a request sent through CloudUtils, on the main thread.
 */
public abstract class JsonResultHandler {

	/**
	 * HTTP 200 with a JSON object.
	 */
	protected abstract void onSuccess(int statusCode, JSONObject json);

	/**
	 * Any other answer; json carries the server's or the client's "msg". Shows nothing by default.
	 */
	protected void onFailure(int statusCode, JSONObject json) {
	}

	/**
	 * Hands an answer on to onSuccess or onFailure.
	 */
	public final void sendResult(boolean success, int statusCode, JSONObject json) {
		if (success) {
			onSuccess(statusCode, json);
		} else {
			onFailure(statusCode, json);
		}
	}
}
