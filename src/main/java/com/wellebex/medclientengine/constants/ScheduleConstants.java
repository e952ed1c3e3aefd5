/*
 * Maps a schedule slot's state code, 0, 1 or 2, to its label; any other code gives "".
 */
package com.wellebex.medclientengine.constants;

/**
 * Texts of a schedule slot's status.
 */
public class ScheduleConstants {
	public static final int STATE_STOP = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_FULL = 2;

	public static String getStateDesc(int state) {
		switch (state) {
		case STATE_STOP:
			return "停诊";
		case STATE_OPEN:
			return "可预约";
		case STATE_FULL:
			return "约满";
		default:
			return "";
		}
	}
}
