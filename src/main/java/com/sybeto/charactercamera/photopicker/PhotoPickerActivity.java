/*
 * Shows the photopicker_main layout and does nothing else, so any picking or preview behaviour
 * comes from what that layout inflates.
 */
package com.sybeto.charactercamera.photopicker;

import android.app.Activity;
import android.os.Bundle;

import com.sybeto.charactercamera.R;

/**
 * 相册选图：上方预览(show_fragement)，下方图片网格(select_fragement)
 */
public class PhotoPickerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_main);
	}
}
