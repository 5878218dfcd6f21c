/*
 * Shows one row per sign-in method (mobile, QQ, WeChat, Weibo, Facebook) and lets the signed-in
 * user link or unlink each one. onCreate finds the row views, builds the helpers, then asks
 * RequestBoundInfo for the platforms that are already bound. Tapping a row's connect button sets
 * LoginPlatform's static flags for binding and starts SMS or ShareSDK authorization. Tapping a row
 * whose button is hidden opens a confirmation dialog. Confirming posts an unbind request with the
 * saved token and stores the reply's result and new token in the tokenInfo preferences; on result
 * 1 it resets that row and drops the local records.
 */
package com.sybeto.charactercamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.login.LoginPlatform;
import com.sybeto.charactercamera.login.ServerReturnData;
import com.sybeto.charactercamera.login.UserInfo;
import com.sybeto.charactercamera.threadutil.RequestBoundInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the single click listener for all ten connect buttons and rows; onClick tells them apart
 * by comparing references.
 */
public class BoundPlatformActivity extends Activity implements OnClickListener{
	
	/**
	 * Set to this activity in onCreate and used for resources, the helpers, dialogs and toasts.
	 */
	Context context;
	private final String MOBIL_PHONE = "Mobile Phone";
	/**
	 * Names passed to loginPlatform.removePlatform after a successful unbind; the userDao deletes
	 * use the same literal strings.
	 */
	private final String QQ_NAME = "QQ";
	private final String WECHAT_NAME ="Wechat";
	private final String SINAWEBO_NAME = "SinaWeibo";
	private final String FACEBOOK_NAME ="Facebook";
	
	/**平台类型ID*/
	private int MOBILE_TYPE_ID = 1;
	/**
	 * Sent as type_id in the unbind request, chosen in ReleasePlatformDia from the row whose label
	 * matched.
	 */
	private int WECHAT_TYPE_ID =2;
	private int WEIBO_TYPE_ID = 3;
	private int QQ_TYPE_ID    = 4;
	private int FACEBOOK_TYPE_ID = 5;
		
	RelativeLayout platMobileView;
	RelativeLayout platQQView;
	RelativeLayout platWechatView;
	RelativeLayout platWeboView;
	RelativeLayout platFacebookView;
	
	ImageView platMobileIcon;
	ImageView platQQIcon;
	ImageView platWechatIcon;
	ImageView platWeboIcon;
	ImageView platFacebookIcon;
	
	TextView platMobileKey;
	TextView platQQkey;
	TextView platWechatkey;
	TextView platWebokey;
	TextView platFacebookKey;
	
	/**
	 * Static, so each onCreate overwrites them with the newest instance's views; the unbind
	 * callback hides these and clears their text.
	 */
	public static TextView platMobileValue;      //value值
	public static TextView platQQValue;             
	public static TextView platWechatValue;
	public static TextView platWeboValue;
	public static TextView platFacebookValue;
	
	/**
	 * A row counts as bound when its button is GONE: onClick only offers unbinding then, and a
	 * successful unbind makes the button VISIBLE again.
	 */
	public static Button platMobileConnBtn;
	public static Button platQQConnBtn;
	public static Button platWechatConnBtn;
	public static Button platWeboConnBtn;
	public static Button platFacebookConnBtn;
	
	public TextView topTitle;  //标题
	
	
	/**
	 * Same file name as Constant.PREFERENCE_NAME; it holds the session token under "token" and the
	 * last unbind result under "data".
	 */
	public static final String PREFERENCE_NAME = "tokenInfo";
	RequestBoundInfo requestBoundInfo;  //请求服务器已绑定的平台

	private   SharedPreferences unBoundPreference;
	private   SharedPreferences.Editor editor;
	
	Dialog dialog;
	LoginPlatform loginPlatform;
	private UserDao userDao;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_platform_layout);
		
		context = this;
		initViews();
		initDatas();
		// initDatas creates requestBoundInfo and initViews creates the views it fills, so this
		// call has to come after both.
		requestBoundInfo.getBoundPlatform();
		
	}
	
	private void initDatas() {
		loginPlatform=new LoginPlatform(context);
		requestBoundInfo = new RequestBoundInfo(context);
		// The editor made here is replaced with a fresh one on each unbind request.
		unBoundPreference = getSharedPreferences(PREFERENCE_NAME,MODE_PRIVATE);
		editor =unBoundPreference.edit();
		userDao=new UserDao(context);
	
		
	}

	private void initViews() {
		platMobileView = (RelativeLayout)this.findViewById(R.id.plat_mobile_item);
		platQQView = (RelativeLayout)this.findViewById(R.id.plat_qq_item);
		platWechatView = (RelativeLayout)this.findViewById(R.id.plat_wechat_item);
		platWeboView = (RelativeLayout)this.findViewById(R.id.plat_weibo_item);
		platFacebookView = (RelativeLayout)this.findViewById(R.id.plat_facebook_item);
		// The title view sits inside the top bar view, so it is looked up within that bar rather
		// than across the whole layout.
		topTitle = (TextView)this.findViewById(R.id.top_view).findViewById(R.id.top_titel);
		topTitle.setText(getResources().getString(R.string.bound_title_text));
		
		// Every row uses the same item ids, so each child is found inside its own row; a lookup on
		// the activity would give one match for all five rows.
		platMobileIcon = (ImageView)platMobileView.findViewById(R.id.plat_item_Icon);
		platQQIcon = (ImageView)platQQView.findViewById(R.id.plat_item_Icon);
		platWechatIcon = (ImageView)platWechatView.findViewById(R.id.plat_item_Icon);
		platWeboIcon = (ImageView)platWeboView.findViewById(R.id.plat_item_Icon);
		platFacebookIcon = (ImageView)platFacebookView.findViewById(R.id.plat_item_Icon);
		//图标
		platMobileIcon.setImageResource(R.drawable.mobile_icon);
		platQQIcon.setImageResource(R.drawable.qq_logo);
		platWechatIcon.setImageResource(R.drawable.wechat_logo);
		platWeboIcon.setImageResource(R.drawable.weib_logo);
		platFacebookIcon.setImageResource(R.drawable.facebook_logo);
		//key：表示的是每项的标题，比如说(手机、QQ)等等
		platMobileKey = (TextView)platMobileView.findViewById(R.id.plat_item_key);
		platQQkey = (TextView)platQQView.findViewById(R.id.plat_item_key);
		platWechatkey = (TextView)platWechatView.findViewById(R.id.plat_item_key);
		platWebokey = (TextView)platWeboView.findViewById(R.id.plat_item_key);
		platFacebookKey = (TextView)platFacebookView.findViewById(R.id.plat_item_key);
		platMobileKey.setText(context.getResources().getString(R.string.plat_item_mobile));
		platQQkey.setText(context.getResources().getString(R.string.plat_item_qq));
		platWechatkey.setText(context.getResources().getString(R.string.plat_item_wechat));
		platWebokey.setText(context.getResources().getString(R.string.plat_item_weibo));
		platFacebookKey.setText(context.getResources().getString(R.string.plat_item_facebook));
		//value：表示平台的一些账号信息
		platMobileValue = (TextView)platMobileView.findViewById(R.id.plat_item_value);
		platQQValue = (TextView)platQQView.findViewById(R.id.plat_item_value);
		platWechatValue = (TextView)platWechatView.findViewById(R.id.plat_item_value);
		platWeboValue = (TextView)platWeboView.findViewById(R.id.plat_item_value);
		platFacebookValue = (TextView)platFacebookView.findViewById(R.id.plat_item_value);
		//connBtn：表示"Bound"按钮
		platMobileConnBtn = (Button)platMobileView.findViewById(R.id.plat_item_connBtn);
		platQQConnBtn = (Button)platQQView.findViewById(R.id.plat_item_connBtn);
		platWechatConnBtn = (Button)platWechatView.findViewById(R.id.plat_item_connBtn);
		platWeboConnBtn = (Button)platWeboView.findViewById(R.id.plat_item_connBtn);
		platFacebookConnBtn = (Button)platFacebookView.findViewById(R.id.plat_item_connBtn);
		//设置事件监听
		platMobileConnBtn.setOnClickListener(this);
		platQQConnBtn.setOnClickListener(this);
		platWechatConnBtn.setOnClickListener(this);
		platWeboConnBtn.setOnClickListener(this);
		platFacebookConnBtn.setOnClickListener(this);
		
		platMobileView.setOnClickListener(this);
		platQQView.setOnClickListener(this);
		platWechatView.setOnClickListener(this);
		platWeboView.setOnClickListener(this);
		platFacebookView.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		// Connect buttons set whetherLogin to false and platBound to true before starting
		// authorization, then return so the row checks below are skipped.
		if(v==platMobileConnBtn){
		    
			LoginPlatform.whetherLogin =false;
			LoginPlatform.platBound=true;
			// Only the mobile path also sets showRegister, and it starts the SMS flow instead of a
			// ShareSDK authorization.
			LoginPlatform.showRegister=true;
			loginPlatform.sms();
			
			return;
		}
		if(v==platQQConnBtn){
			LoginPlatform.whetherLogin =false;
			LoginPlatform.platBound=true;
			// A fresh ShareSDK platform object is made on each tap and handed to
			// loginPlatform.authorize.
			QQ qq = new QQ(context);
			loginPlatform.authorize(qq);
			return;
		}
		if(v==platWechatConnBtn){
			LoginPlatform.whetherLogin =false;
			LoginPlatform.platBound=true;
			Wechat wechat = new Wechat(context);
			loginPlatform.authorize(wechat);
			return;
		}
		if(v==platWeboConnBtn){
			LoginPlatform.whetherLogin =false;
			LoginPlatform.platBound=true;
			SinaWeibo sinaWeibo = new SinaWeibo(context);
			loginPlatform.authorize(sinaWeibo);
			return;
		}
		if(v==platFacebookConnBtn){
			LoginPlatform.whetherLogin =false;
			LoginPlatform.platBound=true;
			Facebook facebook = new Facebook(context);
			loginPlatform.authorize(facebook);
			return;
		}
		
		// Row taps pass the row's label text to ReleasePlatformDia only when the button is GONE; a
		// tap on an unbound row does nothing.
		if(v==platMobileView){
			if(platMobileConnBtn.getVisibility()==View.GONE){
	  		    String bound = platMobileKey.getText().toString().trim();
	  		    ReleasePlatformDia(bound);//解除绑定某个平台
	  		  
	  		 }
			return;
		}
		
  	 	if(v==platQQView){
  	 		if(platQQConnBtn.getVisibility()==View.GONE){
	  		    String bound = platQQkey.getText().toString().trim();
	  		    ReleasePlatformDia(bound);
	  		 }
  		 	return;
  		 }
  	 	if(v==platWechatView){
  	 		if(platWechatConnBtn.getVisibility()==View.GONE){
	  		    String bound = platWechatkey.getText().toString().trim();
	  		    ReleasePlatformDia(bound);
	  		 }
  	 		return;
  		 }
  	 	
  	 	if(v==platWeboView){
  	 		if(platWeboConnBtn.getVisibility()==View.GONE){
	  		    String bound = platWebokey.getText().toString().trim();
	  		    ReleasePlatformDia(bound);
	  		 }
  		 	return;
  		 }
  	 	
  	 	if(v==platFacebookView){
  	 		if(platFacebookConnBtn.getVisibility()==View.GONE){
	  		    String bound = platFacebookKey.getText().toString().trim();
	  		    ReleasePlatformDia(bound);
	  		 }
  		 	return;
  		 }
	}
	/**
	 * Cancel just closes the dialog. Confirm closes it and finds which row's label equals
	 * currPlatName, then posts with that platform's resource name, the saved token (empty if
	 * none), its type id and its account code. If no label matches, nothing is sent.
	 */
	public void ReleasePlatformDia(final String currPlatName){
		// Kept in a field so the request callback can dismiss it as well.
		dialog = new Dialog(context,R.style.updateInfo_dialog);
		//获得Dialog布局
		View v = LayoutInflater.from(context).inflate(R.layout.unbound_plat_dialog_layout, null);
		dialog.setContentView(v);
		dialog.show(); 
		LinearLayout  line_unBound  = (LinearLayout) v.findViewById(R.id.line_unBound);
		LinearLayout line_unBound_cancel = (LinearLayout) v.findViewById(R.id.line_unBound_cancel);
		
		line_unBound_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		line_unBound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The mobile account code is the number shown in the row's value text; the other
				// platforms use the user ids held in UserInfo.
				if(currPlatName.equals(platMobileKey.getText().toString().trim())){
		  			unBoundByAsyncHttpClientPost(context.getResources().getString(
		  					R.string.plat_item_mobile),unBoundPreference.getString("token", ""),MOBILE_TYPE_ID,platMobileValue.getText().toString().trim());
			    }else if(currPlatName.equals(platQQkey.getText().toString().trim())){
			    	unBoundByAsyncHttpClientPost(context.getResources().getString(
		  					R.string.plat_item_qq),unBoundPreference.getString("token", ""),QQ_TYPE_ID,UserInfo.QQ_userId);
			    }else if(currPlatName.equals(platWechatkey.getText().toString().trim())){
			    	unBoundByAsyncHttpClientPost(context.getResources().getString(
		  					R.string.plat_item_wechat),unBoundPreference.getString("token", ""),WECHAT_TYPE_ID,UserInfo.Wechat_userId);
			    }else if(currPlatName.equals(platWebokey.getText().toString().trim())){
			    	unBoundByAsyncHttpClientPost(context.getResources().getString(
		  					R.string.plat_item_weibo),unBoundPreference.getString("token", ""),WEIBO_TYPE_ID,UserInfo.SinaWeibo_userId);
			    }else if(currPlatName.equals(platFacebookKey.getText().toString().trim())){
			    	unBoundByAsyncHttpClientPost(context.getResources().getString(
		  					R.string.plat_item_facebook),unBoundPreference.getString("token", ""),FACEBOOK_TYPE_ID,UserInfo.Facebook_userId);
			    }
			}
		});
	}
	
	/**
	 * 请求服务器解绑平台
	 */
	public void unBoundByAsyncHttpClientPost(final String curPlat,String token,int type_id,String account_code){
		// Takes a fresh editor from unBoundPreference so the reply is written through it.
		editor=unBoundPreference.edit();
		String url="https://app-server.example/index.php/Api/Unbind/unbind.html";
		@SuppressWarnings("deprecation")
		AsyncHttpClient client = new AsyncHttpClient();
		 // Sends token, type_id and account_code as request parameters; the handler runs when the
		 // reply arrives.
		 RequestParams params = new RequestParams();
		 params.put("token", token);
		 params.put("type_id", type_id);   
		 params.put("account_code", account_code);
		 client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] heasers, byte[] bytes) {
				// Only a 200 reply with a body is parsed; otherwise only the dialog is dismissed
				// below.
				if(statusCode==200){
					if(bytes!=null){
						String result_data;
						String resultData = new String(bytes);
						//返回数组时为[结果, 新token]
						if(resultData.startsWith("[")){
							result_data=null;
							String resultToken = null;			
							// A value that is not read stays null, and putString with null removes
							// that key; with data removed, the checks below read an empty string
							// and do nothing.
							try {
								JSONArray array = new JSONArray(resultData);
								result_data = array.get(0)+"";
								resultToken = array.get(1)+"";
							} catch (JSONException e) {  
								e.printStackTrace();
							}
							ServerReturnData.result_token=resultToken;
							editor.putString("data", result_data);
						    editor.putString("token", resultToken);
						}else{
							 editor.putString("data", resultData);
						}		
						editor.commit();
		     			// The result is read back after commit, so these checks see what was
		     			// stored. On "1" the matching row's value is hidden and cleared, its
		     			// button shown, the local record deleted by name and the platform removed
		     			// from loginPlatform; the mobile row only gets a toast.
		     			if(unBoundPreference.getString("data", "").equals("1")){
			     			 if(curPlat.equals(context.getResources().getString(R.string.plat_item_mobile))){
			     				Tos(context.getResources().getString(R.string.unbind_mobil));
							 }else if(curPlat.equals(context.getResources().getString(R.string.plat_item_qq))){
								 platQQValue.setVisibility(View.GONE);
				  				 platQQValue.setText("");
				  				 platQQConnBtn.setVisibility(View.VISIBLE); 
				  				 userDao.deleteByPlatName("QQ");
				  				loginPlatform.removePlatform(QQ_NAME);
							 }else if(curPlat.equals(context.getResources().getString(R.string.plat_item_wechat))){
								 platWechatValue.setVisibility(View.GONE);
				  				 platWechatValue.setText("");
				  				 platWechatConnBtn.setVisibility(View.VISIBLE); 
				  				 userDao.deleteByPlatName("Wechat");
				  				loginPlatform.removePlatform(WECHAT_NAME);
							 }else if(curPlat.equals(context.getResources().getString(R.string.plat_item_weibo))){
								 platWeboValue.setVisibility(View.GONE);
				  				 platWeboValue.setText("");
				  				 platWeboConnBtn.setVisibility(View.VISIBLE); 
				  				 userDao.deleteByPlatName("SinaWeibo");
				  				loginPlatform.removePlatform(SINAWEBO_NAME);
							 }else if(curPlat.equals(context.getResources().getString(R.string.plat_item_facebook))){
								 platFacebookValue.setVisibility(View.GONE);
				  				 platFacebookValue.setText("");
				  				 platFacebookConnBtn.setVisibility(View.VISIBLE); 
				  				 userDao.deleteByPlatName("Facebook");
				  				loginPlatform.removePlatform(FACEBOOK_NAME);
							 }
			     			
			     			 
					    }else if(unBoundPreference.getString("data", "").equals("-9")){
					    	Tos(context.getResources().getString(R.string.unbound_tips));
					    }
					}
				}
			     	 // Runs for every successful callback, whether or not the body was handled.
			     	 dialog.dismiss();
					 
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// A transport failure or non-2xx status ends here with only the request_fail
				// toast; the preferences are left unchanged.
				Tos(context.getResources().getString(R.string.request_fail));
			}
		});
		 
	 }
	
	
	/**
	 * Shows a short toast with the given text.
	 */
	public void Tos(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
}
