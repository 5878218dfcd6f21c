/*
 * Plays a half-second fade on the given view, from fully transparent to opaque.
 */
package com.sybeto.charactercamera.threadutil;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 图片显示动画
 */
public class ImageShowAnimator {

	/** 淡入 */
	public void AnimFeadIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(500);
		view.startAnimation(anim);
	}
}
