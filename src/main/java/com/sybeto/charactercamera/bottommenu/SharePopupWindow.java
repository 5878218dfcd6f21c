/*
 * Bottom popup menu of share targets. Each target button reports to the caller's listener, which
 * tells them apart by view id, and the cancel button only closes the popup.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sybeto.charactercamera.R;

/**
 * 分享菜单
 */
public class SharePopupWindow extends PopupWindow {

	public SharePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View mView = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		int[] items = { R.id.share_wechat, R.id.share_wechat_friends, R.id.share_weibo,
				R.id.share_qq, R.id.share_facebook };
		// 带返回结果给调用者，进行响应
		for (int id : items) {
			mView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		mView.findViewById(R.id.share_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Focusable and outside-touchable, together with the background drawable set below, let a
		// tap outside or the back key close the popup.
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
