/*
 * Shows a login chooser dialog and handles every button in it through one shared click listener.
 * Each login button first checks connectivity. If there is a connection, it sets the static
 * `whetherLogin` and `platBound` flags on `LoginPlatform`, starts an SMS or platform authorization
 * through `loginPlatform`, records a UMeng "LoginType" event and dismisses the dialog. Without a
 * connection it only shows a toast, and the dialog stays open. Before each third-party
 * authorization, `checkAuth` compares the local user database with the platform's own validity
 * state.
 */
package com.sybeto.charactercamera.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.bottommenu.UserDealActivity;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.threadutil.UMengTools;

/**
 * <p>Description: 此类用来初始化用户登录框 包含手机登录，qq登录，微信登录，sina登录，Facebook登录</p>
 * 
 */
public class InitLoginDialog {

	private Context context;
	/**
	 * Created once per instance in the constructor and reused by every click, so all buttons share
	 * the same `LoginPlatform` object.
	 */
	private LoginPlatform loginPlatform;//ShareSDK平台管理对象
	private UserDao userdao;//用户数据库操作对象
	private ConnectionDetector connectionDetector;//网络连接检测对象
	private UMengTools mengTools;//友盟工具对象
	
	//友盟统计事件参数  可以根据不同的平台进行修改
	private final String UMCOUNT_PHONE="Phone";
	/**
	 * These strings are the UMeng event values for each login type. For QQ, WeChat and Facebook
	 * they are also the platform key passed to `checkAuth`.
	 */
	private final String UMCOUNT_QQ="QQ";
	private final String UMCOUNT_WECHAT="Wechat";
	private final String UMCOUNT_SINAWEIBO="Weibo";
	private final String UMCOUNT_FACEBOOK="Facebook";

	/**
	 * 构造方法
	 * 
	 */
	public InitLoginDialog(Context context) {
		this.context = context;
		loginPlatform=new LoginPlatform(context);
		userdao=new UserDao(context);
		connectionDetector=new ConnectionDetector(context);
		mengTools=new UMengTools(context);
	}
	
	/**
	 * 功能：显示登录界面
	 * */
	public void show(){
		// Every button gets the same listener, so the `which` code is the only thing telling the
		// buttons apart.
		LoginDialog.Builder builder = new LoginDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setCancelButton(dialogButtonClickListener);
        builder.setPhoneButton("手机号码登陆",dialogButtonClickListener);
        builder.setQQButton(dialogButtonClickListener);
        builder.setWeChatButton(dialogButtonClickListener);
        builder.setWeboButton(dialogButtonClickListener);
        builder.setFacebookButton(dialogButtonClickListener);
        builder.setUserDeal(dialogButtonClickListener);
        builder.create().show();
    }
	
	/**
	 * 点击事件类
	 * 里面响应了各种点击事件 可以根据不同的平台进行事件添加。
	 * */
	public DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Codes 1 to 7 each map to one button, and any other `which` value is ignored. Only a
			// successful branch dismisses the dialog, so the user can retry after the no-network
			// toast.
			switch (which) {
			case 1:// 取消  Cancel
				dialog.dismiss();
				break;
			case 2:// 手机登陆  Phone login
				if(connectionDetector.isConnectingToInternet()){
					// Phone login sets the same two static flags as the platform logins but calls
					// `sms()` instead of `authorize`, and it skips `checkAuth`.
					LoginPlatform.whetherLogin=true;
					LoginPlatform.platBound=false;
					loginPlatform.sms();
					mengTools.UMengCount("LoginType", "LoginType",UMCOUNT_PHONE);
					dialog.dismiss();
				}else{
					Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 3:// QQ登录  QQ login 
				if(connectionDetector.isConnectingToInternet()){
					// `checkAuth` runs before the flags are set and before `authorize`. It gets
					// its own `QQ` instance, separate from the one passed to `authorize`.
					checkAuth(UMCOUNT_QQ,new QQ(context));
					LoginPlatform.whetherLogin=true;
					LoginPlatform.platBound=false;
					loginPlatform.authorize(new QQ(context));
					mengTools.UMengCount("LoginType", "LoginType",UMCOUNT_QQ);
					dialog.dismiss();
				}else{
					Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 4:// 微信  WeChat
				if(connectionDetector.isConnectingToInternet()){
					checkAuth(UMCOUNT_WECHAT, new Wechat(context));
					LoginPlatform.whetherLogin=true;
					LoginPlatform.platBound=false;
					loginPlatform.authorize(new Wechat(context));
					mengTools.UMengCount("LoginType", "LoginType",UMCOUNT_WECHAT);
					dialog.dismiss();
				}else{
					Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 5:// 微博  SinaWeibo
				if(connectionDetector.isConnectingToInternet()){
					// `checkAuth` gets the literal "SinaWeibo" here, while the UMeng count below
					// records `UMCOUNT_SINAWEIBO`.
					checkAuth("SinaWeibo", new SinaWeibo(context));
					LoginPlatform.whetherLogin=true;
					LoginPlatform.platBound=false;
					// Unlike the other platforms, Weibo is authorized with the instance returned
					// by `ShareSDK.getPlatform` rather than a newly constructed one.
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					loginPlatform.authorize(weibo);
					mengTools.UMengCount("LoginType", "LoginType",UMCOUNT_SINAWEIBO);
					dialog.dismiss();
				}else{
					Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
					
				}
				break;
			case 6:// Facebook
				if(connectionDetector.isConnectingToInternet()){
					checkAuth(UMCOUNT_FACEBOOK, new Facebook(context));
					LoginPlatform.whetherLogin=true;
					LoginPlatform.platBound=false;
					loginPlatform.authorize(new Facebook(context));
					mengTools.UMengCount("LoginType", "LoginType",UMCOUNT_FACEBOOK);
					dialog.dismiss();
				}else{
					Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 7://用户协议
				// Opening the user agreement also requires a connection, but its toast text is a
				// literal instead of `StateData.no_netWork_tips`.
				if(connectionDetector.isConnectingToInternet()){
					context.startActivity(new Intent(context, UserDealActivity.class));
					dialog.dismiss();
				}else{
					Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 验证授权;( 需要的平台)
	 * @param plat
	 */
	public void checkAuth(String UMCOUNT_PLAT,Platform plat){
		// Both conditions must hold. For example, if QQ reports `isValid()` true but the database
		// has no row for "QQ", then `removePlatform("QQ")` runs. If a row exists, or the platform
		// is not valid, nothing happens.
		if(!userdao.checkdataByPlatName(UMCOUNT_PLAT) && plat.isValid()){
			loginPlatform.removePlatform(UMCOUNT_PLAT);
		}
	}
	
}
