/*
 * Base activity that closes itself when the user drags right across the window. It does this in
 * dispatchTouchEvent, which sees every touch before any child view does, so subclasses such as the
 * user agreement screen get it without extra code.
 */
package com.sybeto.charactercamera;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 向右滑动关闭页面的Activity
 */
public class SwipBackActivity extends Activity {

	/**
	 * Start point of the current gesture, recorded on ACTION_DOWN and compared on ACTION_UP.
	 */
	private float downX, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: on a 1080 px wide window the threshold is 360 px, so a drag with dx = 400
			// closes the screen if the vertical drift is under 200 px.
			float dx = ev.getX() - downX;
			// 横向滑过屏幕宽度的三分之一且主要是横向滑动时关闭
			if (dx > getWindow().getDecorView().getWidth() / 3f && Math.abs(ev.getY() - downY) < dx / 2) {
				finish();
				// Returning true without calling super keeps this UP from reaching child views, so
				// the swipe is not also taken as a tap.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
