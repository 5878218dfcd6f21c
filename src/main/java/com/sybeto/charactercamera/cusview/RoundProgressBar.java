/*
 * Custom view that draws a ring, an arc over it sized by progress out of max, and, if enabled, the
 * percentage in the middle. Colours, ring width, text size, max and style come from XML attributes
 * or their defaults. Style STROKE draws the arc as an outline; any other value draws a filled
 * sector and hides the text. setProgress clamps the value and asks for a redraw.
 */
package com.sybeto.charactercamera.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sybeto.charactercamera.R;

/**
 * 圆形进度条：画一个圆环，按进度画出弧形，中间显示百分比
 */
public class RoundProgressBar extends View {

	/**
	 * Style value for an outlined arc; every other style value gives a filled sector.
	 */
	private static final int STROKE = 0;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * volatile because setProgress may run off the UI thread while onDraw reads the value.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0xFF, 0x7A, 0x00));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width is used for both axes, so the view is drawn as a square. The radius is pulled
		// in by half the stroke so the ring stays inside the view: width 200 and roundWidth 10
		// give centre 100 and radius 95.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		paint.setStyle(style == STROKE ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Starts at -90 degrees, the top, and sweeps clockwise. Example: progress 25 of max 100
		// sweeps 90 degrees. useCenter is true only for the filled style, which turns the arc into
		// a pie slice.
		canvas.drawArc(oval, -90, 360f * progress / max, style != STROKE, paint);

		// Float division before the cast truncates: 33 of max 70 gives 47.14, shown as 47%.
		int percent = (int) (progress * 100f / max);
		if (textIsDisplayable && style == STROKE) {
			// The stroke width goes back to 0 and the style to FILL so the text is drawn solid
			// instead of outlined like the ring.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// Measured width centres the text horizontally. Adding half the text size to the
			// centre puts the baseline roughly so the text sits near the middle.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	/** 可在非UI线程调用 */
	public void setProgress(int progress) {
		// Clamped to 0..max, so -5 becomes 0 and 150 with max 100 becomes 100; postInvalidate,
		// unlike invalidate, may be called from any thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
