/*
 * Hosts the Unity player and offers public methods for the Unity scene: navigation, toasts,
 * dialogs, image saving, analytics, platform lists, upload state and the flashlight. onCreate must
 * run first, because it builds every helper these methods use. State is shared through the "page"
 * SharedPreferences editor, static StateData fields and the Tools singleton. Methods that touch
 * views post their work to a UI thread, so callers may be on another thread.
 */
package com.sybeto.charactercamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.sybeto.charactercamera.bottommenu.LoadDialog;
import com.sybeto.charactercamera.bottommenu.MainPageActivity;
import com.sybeto.charactercamera.bottommenu.StartPageActivity;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.photopicker.ContentImagePath;
import com.sybeto.charactercamera.photopicker.PhotoPickerActivity;
import com.sybeto.charactercamera.preference.ReceiveUnityData;
import com.sybeto.charactercamera.threadutil.LocalLanguage;
import com.sybeto.charactercamera.threadutil.Tools;
import com.sybeto.charactercamera.threadutil.UMengTools;
import com.sybeto.charactercamera.threadutil.UploadPictureUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {

	private Context context;

	private ProgressDialog myDialog;

	PackageManager pm;

	// 判断网络
	private ConnectionDetector connection;

	// 查询本地图片路径
	private ContentImagePath contentImagePath;

	// 跳转页面数据共享
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	// 友盟统计
	private UMengTools mengTools;

	// 获取本地语言
	LocalLanguage language;

	// 保存从unity传过来的数据
	ReceiveUnityData recData;

	// 上传图片
	UploadPictureUtil uploadUtil;
	LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context is this activity itself, used below for preferences, helpers and starting
		// activities.
		context = this;

		// 会话间隔30秒
		MobclickAgent.setSessionContinueMillis(30 * 1000);

		// 友盟推送调用
		PushAgent.getInstance(context).onAppStart();
		// 保存推送的设备号，登录后上传到服务器
		getSharedPreferences(Constant.device_preference, MODE_PRIVATE).edit()
				.putString("deviceToken", PushAgent.getInstance(context).getRegistrationId()).commit();
		// Fills static StateData fields for other screens: the no-network message, and the saved
		// login token, which is "" when none was stored.
		StateData.no_netWork_tips = getString(R.string.no_network_tips);
		StateData.token = getSharedPreferences(Constant.PREFERENCE_NAME, MODE_PRIVATE).getString("token", "");
		SMSSDK.initSDK(context, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

		contentImagePath = new ContentImagePath(context);
		// One editor is kept for the "page" preferences, and every writer below calls commit(),
		// which writes synchronously before returning.
		preferences = context.getSharedPreferences("page", Context.MODE_PRIVATE);
		editor = preferences.edit();
		connection = new ConnectionDetector(context);
		// 实例化友盟统计
		mengTools = new UMengTools(context);
		// 获取本地语言
		language = new LocalLanguage(context);
		recData = new ReceiveUnityData(context);
		uploadUtil = new UploadPictureUtil(context);
		loadDialog = new LoadDialog(context);
		pm = context.getPackageManager();
	}

	// 获取本地图片带路径，跳转页面
	public void openAlbum() {
		// Opens the picker only when at least one recent image path is found; otherwise it shows a
		// toast instead.
		if (contentImagePath.getLatestImagePaths().size() > 0) {
			context.startActivity(new Intent(context, PhotoPickerActivity.class));
		} else {
			TosMsg("本地没有图片!");
		}

	}

	// 打开活动启动页面
	public void openActivityPage() {
		// The shared mark is set to "1" before the start page is launched.
		StateData.open_activity_mark = "1";
		context.startActivity(new Intent(context, StartPageActivity.class));

	}

	// 打开主页面
	public void openEventPage() {
		context.startActivity(new Intent(context, MainPageActivity.class));
	}

	// 吐丝消息
	public void TosMsg(final String text) {
		// Posting to UnityPlayer.currentActivity's UI thread lets this be called from any thread;
		// text is final so the Runnable can capture it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, text,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void ShowLoadDia(final String url, final boolean visible) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Tools.getInstance().showDia(url, visible);
			}

		});

	}
	
	
	public void saveImage(byte[] data_byte,String fileName,final String fileType){
		Tools.getInstance().SaveImage(data_byte,fileName,fileType);
	}
	
	
	public void saveJPGImage(byte[] data_byte,String fileName,final String fileType){
		Tools.getInstance().saveJPGImage(data_byte,fileName,fileType);
	}
	
	public void updateAlbum(String imageurl){
		Tools.getInstance().UpdateAlbum(imageurl);
	}
	

	// 友盟数据统计
	public void Umeng_count(String event_id, String key, String value) {
		mengTools.UMengCount(event_id, key, value);
	}

	// load加载场景
	public void loadSceneDialog(final boolean visible) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadDialog.initDialog(visible);
			}

		});

	}

	// 关闭上传对话框
	public void disUploadDialog() {
		// The arguments false, 100, 0 hide the upload dialog; this one posts through this
		// activity's own runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadDialog.uploadDialog(false, 100, 0);
			}
		});
	}

	// 上传对话框
	public void uploadDialog(final boolean visible, final int all, final int send) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadDialog.uploadDialog(visible, all, send);
			}

		});

	}

	// 加载进度
	public void show_progress() {
		// Each call builds a new dialog and overwrites the field, so disDialog can only dismiss
		// the one shown last.
		myDialog = new ProgressDialog(context);
		// 设置进度条风格，风格为圆形，旋转的
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		myDialog.setMessage("加载中...");
		// 进度不确定
		myDialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回键取消
		myDialog.setCancelable(false);
		myDialog.show();
	}

	// 跳转到其他activity页面（id页面）
	public void recordPageId() {
		// "1" marks that another page was opened, and resetPageId writes "0" back.
		editor.putString("pageid", "1");
		editor.commit();
	}

	// 重置页面id
	public void resetPageId() {
		editor.putString("pageid", "0");
		editor.commit();
	}

	// 分享图片地址
	public void recordSharedImagePath(String imagePath) {
		editor.putString("sharedImagePath", imagePath);
		// The path and the showShare flag go into the same commit, so readers see both or neither.
		editor.putString("showShare", "1");
		editor.commit();
	}

	// 打开广告连接
	public void openUrl(String url) {
		Intent intent = new Intent(context, AdsWebActivity.class);
		intent.putExtra("adsUrl", url);
		context.startActivity(intent);
	}

	// 添加授权平台
	public void addPlat(String platformId) {
		StateData.platLinkedList.add(platformId);
	}

	// 删除授权表里面的平台
	public void delPlat(String platformId) {
		// remove drops only one matching entry, so an id that addPlat added twice needs two calls.
		if (!StateData.platLinkedList.isEmpty()) {
			StateData.platLinkedList.remove(platformId);
		}
	}

	// 是否连接了wifi网络
	public boolean isWIFI() {
		return connection.isWifiActive();
	}

	// 获得本地系统语言
	public String localLanguage() {
		return language.localLanguage();
	}

	// 返回图片路径
	public String saveImagePath(String fileType) {
		return Tools.getInstance().saveImagePath(fileType);
	}
	
	public void dismissDialog(){
		// Finishes the MainPageActivity held in its static field, not this activity.
		MainPageActivity.instance.finish();
	}
	
	// 关闭对话框
	public void disDialog() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	public void UploadComplete(String qrurl, String shareurl, String eventurl) {
		editor.putString("qrurl", qrurl);
		editor.putString("shareurl", shareurl);
		editor.putString("eventurl", eventurl);
		editor.commit();
	}

	// 上传失败
	public void uploadFail() {
		// The "-3" marker is committed before the toast; TosMsg posts to the UI thread again on
		// its own.
		editor.putString("uploadFailNum", "-3");
		editor.commit();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TosMsg(context.getResources().getString(R.string.upload_fail_text));
			}
		});
	}

	/**
	 * camera stays open between calls so the torch can be switched off later; p holds the
	 * parameters read when it was switched on, and switching off reuses them.
	 */
	Camera camera;
	Camera.Parameters p;

	// 闪关灯
	public void openFlashLight(boolean is_open) {
		// Switching on opens the camera only once, sets torch mode and starts preview; devices
		// without a flash just print a line. Switching off acts only when a camera is held, then
		// releases it and nulls it, so the next switch-on reopens it.
		if (is_open) {
			if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				System.out.println("此设备没有闪光灯");
			} else {
				if (camera == null) {
					camera = Camera.open();
				}

				p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(p);
				camera.startPreview();
			}

		} else if (camera != null) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 保存从unity传过来的上传数据
	public void saveRecData(String token, String contest_id, String desc,
			String jsonstr) {
		recData.SaveRecData(token, contest_id, desc, jsonstr);
	}

	public void UploadPicture() {
		// The upload is started from a task posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				uploadUtil.UploadPicture();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Turns off the torch and releases the camera; this does nothing if the camera was never
		// opened.
		super.onDestroy();
		// 关闭闪光灯，释放相机
		openFlashLight(false);
	}

}
