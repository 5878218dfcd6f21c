/*
 * A bottom popup menu with four rows. The description, album and create rows forward taps to the
 * caller's listener, which tells them apart by view id. The cancel row only dismisses the popup.
 * The window is full width and wrap height, is focusable, uses the AnimBottom style and has a
 * translucent black background. A touch released on the content above pop_layout also dismisses
 * it.
 */
package com.sybeto.charactercamera.cusview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sybeto.charactercamera.R;

/**
 * 图片上传菜单
 */
public class ChooseUpLoadWindow extends PopupWindow {

	private View mView;
	private RelativeLayout rela_uploadImageDesc, rela_uploadImageByAlbum,
			rela_uploadImageByCreate, rela_uploadImageCancel;

	public ChooseUpLoadWindow(final Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.choose_upload_image, null);

		rela_uploadImageByAlbum = (RelativeLayout) mView
				.findViewById(R.id.rela_uploadImageByAlbum);
		rela_uploadImageByCreate = (RelativeLayout) mView
				.findViewById(R.id.rela_uploadImageByCreate);
		rela_uploadImageCancel = (RelativeLayout) mView
				.findViewById(R.id.rela_uploadImageCancel);
		rela_uploadImageDesc = (RelativeLayout) mView
				.findViewById(R.id.rela_uploadImageDesc);

		// 带返回结果给调用者，进行响应
		rela_uploadImageDesc.setOnClickListener(itemsOnClick);
		// All three rows share one listener, so it must switch on v.getId().
		rela_uploadImageByAlbum.setOnClickListener(itemsOnClick);
		rela_uploadImageByCreate.setOnClickListener(itemsOnClick);

		rela_uploadImageCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mView);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// Focusable lets the popup take key input, so Back can close it.
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// getTop() is pop_layout's offset inside its parent, assumed here to be mView. Its
				// top edge marks where the dimmed area ends.
				int height = mView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the release is checked. For example, with pop_layout's top at 900 px, a
					// release at y = 400 dismisses the popup, while one at 1000 does not.
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on mView, including those that do not
				// dismiss.
				return true;
			}
		});

	}

}
