/*
 * Builds the login dialog from a layout and links each button to an optional listener set through
 * the Builder. The builder keeps listeners in an array indexed by button code. create gives each
 * button a click handler that passes the dialog and that code on, so one listener can serve
 * several buttons and tell them apart by its which argument. A button with no listener ignores
 * taps, and nothing here dismisses the dialog, so listeners have to do that themselves.
 */
package com.sybeto.charactercamera.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybeto.charactercamera.R;

/**
 * 登录对话框：手机、QQ、微信、微博、Facebook登录及用户协议，
 * 按钮以代码 1取消 2手机 3QQ 4微信 5微博 6Facebook 7用户协议 回调监听
 */
public class LoginDialog extends Dialog {

	public LoginDialog(Context context) {
		// Uses the CommonDialog style for the dialog's look.
		super(context, R.style.CommonDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String phoneText;
		/**
		 * Eight slots, so codes 1 to 7 index it directly; slot 0 is never set.
		 */
		private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[8];

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelButton(DialogInterface.OnClickListener listener) {
			listeners[1] = listener;
			return this;
		}

		public Builder setPhoneButton(String text, DialogInterface.OnClickListener listener) {
			// The phone button's text comes from the caller, not from the layout.
			phoneText = text;
			listeners[2] = listener;
			return this;
		}

		public Builder setQQButton(DialogInterface.OnClickListener listener) {
			listeners[3] = listener;
			return this;
		}

		public Builder setWeChatButton(DialogInterface.OnClickListener listener) {
			listeners[4] = listener;
			return this;
		}

		public Builder setWeboButton(DialogInterface.OnClickListener listener) {
			listeners[5] = listener;
			return this;
		}

		public Builder setFacebookButton(DialogInterface.OnClickListener listener) {
			listeners[6] = listener;
			return this;
		}

		public Builder setUserDeal(DialogInterface.OnClickListener listener) {
			listeners[7] = listener;
			return this;
		}

		public LoginDialog create() {
			final LoginDialog dialog = new LoginDialog(context);
			// The content must be set before the view lookups below, which search this layout.
			dialog.setContentView(R.layout.login_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((Button) dialog.findViewById(R.id.PhoneloginBtn)).setText(phoneText);
			// Position i holds the view for code i, so the loop from 1 pairs each view with its
			// listener slot; the leading 0 only fills index 0.
			int[] ids = { 0, R.id.cancelBtn, R.id.PhoneloginBtn, R.id.qqloginImg, R.id.wechatloginImg,
					R.id.webologinImg, R.id.facebookloginImg, R.id.logindialog_userdeal };
			for (int i = 1; i < ids.length; i++) {
				// Copied to a final local so each handler keeps its own code. The listener is read
				// at click time from the builder's array, so setters called after create still
				// take effect.
				final int which = i;
				dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listeners[which] != null) {
							listeners[which].onClick(dialog, which);
						}
					}
				});
			}
			return dialog;
		}
	}
}
