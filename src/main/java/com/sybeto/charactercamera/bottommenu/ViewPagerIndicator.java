/*
 * Tab strip for a ViewPager. setTabItemTitles fills it with equal-width title views that jump to
 * their page when tapped. setViewPager links it to the pager, so selecting a page recolours the
 * titles and scrolling moves the underline drawn in dispatchDraw. Titles set after setViewPager
 * are not highlighted until the next page change, because highlight only colours existing
 * children. The underline is one item_count-th of the width, so it lines up with the titles when
 * their number equals item_count.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeto.charactercamera.R;

import java.util.List;

/**
 * ViewPager的标签指示器：标题下方的横线随页面滑动，点击标题切换页面
 */
public class ViewPagerIndicator extends LinearLayout {

	/**
	 * Read from the item_count attribute, default 3; the strip width is divided by it to get the
	 * underline width.
	 */
	private int itemCount;
	/**
	 * Fractional page position, for example 1.25 when a quarter of the way from page 1 to page 2.
	 */
	private float position;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		itemCount = a.getInt(R.styleable.ViewPagerIndicator_item_count, 3);
		a.recycle();
		paint.setColor(getResources().getColor(R.color.activity_btn_text_color));
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(titles.get(i));
			// Copied into a final local so each listener keeps its own page index.
			final int page = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 gives every title an equal share of the strip.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager pager, int pos) {
		viewPager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Sets the first page and paints its highlight and underline directly, rather than relying
		// on the listener.
		pager.setCurrentItem(pos);
		highlight(pos);
		scroll(pos, 0);
	}

	/**
	 * Stores page plus offset and redraws, so the underline follows the finger between pages.
	 */
	public void scroll(int position, float offset) {
		this.position = position + offset;
		invalidate();
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.activity_btn_text_color : R.color.activity_text_color));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the bar sits on top. Example: width 720 and item_count 3
		// give 240 px per slot, so position 1.5 draws from 360 to 600, 3 dp tall at the bottom.
		float width = getWidth() / (float) itemCount;
		canvas.drawRect(position * width, getHeight() - MainPageActivity.dip2px(getContext(), 3),
				(position + 1) * width, getHeight(), paint);
	}
}
