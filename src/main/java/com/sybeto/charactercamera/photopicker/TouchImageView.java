/*
 * ImageView that zooms with two fingers and pans with one by editing a Matrix it owns. Setting a
 * new image resets the view to centre-crop. The first touch after that copies the view's current
 * image matrix and switches to MATRIX scaling, so gestures start from what is already on screen.
 * Pinches go to the ScaleGestureDetector, and single-finger moves translate by the finger's change
 * since the previous event.
 */
package com.sybeto.charactercamera.photopicker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的ImageView
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Position of the previous touch event, used as the origin of each drag step.
	 */
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// 换图时恢复居中裁剪显示
		setScaleType(ScaleType.CENTER_CROP);
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The current image matrix is copied before switching, so the centre-crop placement
		// becomes the starting point instead of an identity matrix that would make the image jump.
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(event);
		// Panning is skipped while a pinch is in progress or more than one finger is down, so a
		// zoom does not also drag the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
				&& event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// Updated on every event, including ACTION_DOWN, so the first move of a drag measures from
		// where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
