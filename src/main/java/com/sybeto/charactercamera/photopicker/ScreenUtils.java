/*
 * Caches the display's pixel width and height in static fields, so later code can read them
 * without holding an Activity.
 */
package com.sybeto.charactercamera.photopicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高，initScreen之后可用
 */
public class ScreenUtils {

	private static int screenW;
	private static int screenH;

	/**
	 * Both getters return 0 until this runs. The values are not refreshed on their own, so call it
	 * again after the display size changes.
	 */
	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
