/*
 * Shows an about screen with the installed app's version name and a link that opens the user
 * agreement screen, but only while the device is online. onCreate binds the views, starts push and
 * analytics tracking, and reads the version from the package manager. onClick routes taps by view
 * id. onResume and onPause hand each visible period to the analytics session counter.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.SwipBackActivity;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.threadutil.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AboutUsActivity extends SwipBackActivity implements View.OnClickListener
{
	private ConnectionDetector connection;
	private TextView text_versionName, about_top_title, user_deal;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		/** 设置 平台统计间隔 调节成30s */
		MobclickAgent.setSessionContinueMillis(30 * 1000);
		PushAgent.getInstance(AboutUsActivity.this).onAppStart();
		connection = new ConnectionDetector(this);

		user_deal = (TextView) findViewById(R.id.text_user_deal);
		about_top_title = (TextView) findViewById(R.id.top_titel);
		text_versionName = (TextView) findViewById(R.id.text_versionName);
		about_top_title.setText(getResources().getString(R.string.setting_about_us));
		about_top_title.setTextColor(getResources().getColor(R.color.white));
		user_deal.setOnClickListener(this);

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try
		{
			// Flag 0 asks for no extra package details, only basic fields such as versionName; a
			// versionName of "1.2" is shown as "V 1.2".
			info = manager.getPackageInfo(this.getPackageName(), 0);
			text_versionName.setText("V " + info.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the lookup fails, the version text keeps whatever the layout gave it.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_goback:
				this.finish();
				break;
			case R.id.text_user_deal:
				// Drops a second tap that comes too soon after the first, so the agreement screen
				// cannot be started twice.
				if (!CommonUtils.isFastDoubleClick())
				{
					if (connection.isConnectingToInternet())
					{
						Intent intent = new Intent(AboutUsActivity.this, UserDealActivity.class);
						startActivity(intent);
					}
					else
					{
						Tos(StateData.no_netWork_tips);
					}
				}
				break;
			default:
				break;
		}

	}

	public void Tos(String str)
	{
		Toast.makeText(AboutUsActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	protected void onResume()
	{
		super.onResume();
		// MobclickAgent needs onResume and onPause in pairs to measure how long the screen was
		// shown, so both overrides must stay in step.
		MobclickAgent.onResume(this);
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
