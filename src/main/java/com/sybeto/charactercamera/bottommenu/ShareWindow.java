/*
 * Shows a bottom popup of share targets for one page. The window is built anew on each
 * showShareWindow call and anchored to the view given at construction. A click on a target
 * dismisses the popup, passes that target's platform name with the same page url, text, title and
 * image url to CharacterCameraShare. It then records a ShareType event whose label names the
 * target.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.UMengTools;

public class ShareWindow {

	/**
	 * Replaced on every showShareWindow call; the click listener reads this field, so it dismisses
	 * the window it belongs to.
	 */
	SharePopupWindow sharePopupWindow;
	LayoutInflater inflater;
	Context context;
	View view;
	private UMengTools mengTools;
	private CharacterCameraShare characterCameraShare;
	public ShareWindow(Context context, View view) {
		this.context = context;
		this.view = view;
		mengTools = new UMengTools(context);
		characterCameraShare = new CharacterCameraShare(context);
	}

	public void showShareWindow(final String pageUrl, final String text,
			final String title, final String imageUrl) {

		// The final parameters are captured by the listener, so every target receives the same
		// four values given to this call.
		sharePopupWindow = new SharePopupWindow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏窗口
				switch (v.getId()) {
				case R.id.share_wechat_friends:
					// Each case dismisses the popup before sharing, so the share flow does not
					// open with the popup still showing.
					sharePopupWindow.dismiss();
					characterCameraShare.share(WechatMoments.NAME,
							pageUrl, text, title, imageUrl);
					mengTools.UMengCount("ShareType","ShareType","shareByWechatMoments");
					break;
				case R.id.share_wechat:
					sharePopupWindow.dismiss();
					characterCameraShare.share(Wechat.NAME,
							pageUrl, text, title, imageUrl);
					mengTools.UMengCount("ShareType","ShareType","shareByWechat");
					break;
				case R.id.share_weibo:
					sharePopupWindow.dismiss();

					characterCameraShare.share(
							SinaWeibo.NAME, pageUrl,
							text, title, imageUrl);
					
					mengTools.UMengCount("ShareType","ShareType","shareByWeibo");
					break;
				case R.id.share_qq:
					sharePopupWindow.dismiss();
					characterCameraShare.share(QQ.NAME,
							pageUrl, text, title, imageUrl);
					mengTools.UMengCount("ShareType","ShareType","shareByQQ");
					
					break;
				case R.id.share_facebook:
					sharePopupWindow.dismiss();
					characterCameraShare.share(Facebook.NAME,
							pageUrl, text, title, imageUrl);
					mengTools.UMengCount("ShareType","ShareType","shareByFacebook");
					break;

				}

			}
		});
		// 显示窗口
		sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	}
}
