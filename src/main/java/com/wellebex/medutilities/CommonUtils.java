package com.wellebex.medutilities;

public class CommonUtils {

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}
}
