package com.wellebex.medclientengine.handler;

/**
 * Receives a text answer (a message, or a file path for downloads) on the main thread.
 */
public abstract class TextResultHandler {

	protected abstract void onSuccess(int statusCode, String text);

	/**
	 * Shows nothing by default.
	 */
	protected void onFailure(int statusCode, String text) {
	}

	/**
	 * Hands an answer on to onSuccess or onFailure.
	 */
	public final void sendResult(boolean success, int statusCode, String text) {
		if (success) {
			onSuccess(statusCode, text);
		} else {
			onFailure(statusCode, text);
		}
	}
}
