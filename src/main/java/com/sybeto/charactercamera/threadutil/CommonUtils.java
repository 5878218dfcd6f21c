/*
 * Rejects clicks that arrive within 500 ms of the last accepted click. Rejected clicks do not
 * restart the window, and one timestamp serves all callers.
 */
package com.sybeto.charactercamera.threadutil;

public class CommonUtils {

	private static long lastClickTime;

	/** 500毫秒内再次点击视为重复点击 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
