/*
 * Collects the app's shared string constants: preference file names and keys, server endpoint
 * addresses built from two base addresses, share event names, fixed paths to preference files and
 * a compressed image, and three language codes. Fields marked final cannot be reassigned. The
 * other static addresses are plain fields, so any class may change them while the app runs, and
 * readers then see the new value.
 */
package com.sybeto.charactercamera;

import android.annotation.SuppressLint;
import android.os.Environment;

/**
 * Suppresses the lint warning for the hard-coded /data/data paths below.
 */
@SuppressLint("SdCardPath")
public class Constant {
	/**
	 * Same name as BoundPlatformActivity.PREFERENCE_NAME, so both read and write one preference
	 * file.
	 */
	public static final String PREFERENCE_NAME = "tokenInfo";
	public static final String EventId = "ShareType";
	public static final String Share_key = "ShareType";
	public static final String JSONDATA_PREFERENCE_NAME="activityJsonData";
	/**
	 * Base address for most endpoint constants below; each appends a server path to it.
	 */
	public  static final String domain_name="https://www.app-server.example/";
    
	
	/**
	 * These end in token= so the caller appends the session token. The three series addresses
	 * share one endpoint and differ only in the order value: like, new or selection.
	 */
	public static final String activityJson_path=domain_name+"index.php/Api/Index/get_index.html" + "?token=";   //活动页面
	public static final String hot_series_Url = domain_name+"index.php/Api/Index/get_series_list.html" + "?order=like&token=";      //热门系列
	public static final String newest_series_Url = domain_name+"index.php/Api/Index/get_series_list.html" + "?order=new&token=";     //最新系列
	public static final String selected_series_Url = domain_name+"index.php/Api/Index/get_series_list.html" + "?order=selection&token=";   //精选系列
	
	/**
	 * The discover pages carry no_head=1 and native=1 and take no token.
	 */
	public static final String discover_hot = domain_name + "index.php/First/Discover/index/order/like.html?no_head=1&native=1";//热门首页
	public static final String discover_newest = domain_name + "index.php/First/Discover/index/order/lastst.html?no_head=1&native=1";//最新首页
	public static final String discover_selection = domain_name + "index.php/First/Discover/index/order/selection.html?no_head=1&native=1";//精选首页
	public static final String receData="ReceiveData";   //接收后台推送的键值
	
	/**
	 * Event names, one per share channel, with Wechat split into friends and moments.
	 */
	public static final String UMENG_SHAREBYQQ="shareByQQ";
	public static final String UMENG_SHAREBYSINAWEIBO="shareByWeibo";
	public static final String UMENG_SHAREBYWECHAT="shareByWechat";
	public static final String UMENG_SHAREBYWECHATMOMENTS="shareByWechatMoments";
	public static final String UMENG_SHAREBYFACEBOOK="shareByFacebook";
	/**
	 * Android stores each SharedPreferences file as shared_prefs/<name>.xml under the app's data
	 * directory. These paths point at the activityJsonData, page and tokenInfo preferences and
	 * assume that directory sits at this fixed location.
	 */
	public static final String jsonData_file_path="/data/data/com.sybeto.charactercamera/shared_prefs/"+JSONDATA_PREFERENCE_NAME+".xml";
	public static final String page_file_path="/data/data/com.sybeto.charactercamera/shared_prefs/page.xml";
	public static final String token_file_path="/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml";
	
	public static final String  device_preference="device_token";
	
	public static final String getInfofromserver=domain_name+"index.php/Api/Register/get_info.html";//获取用户信息
	public static final String check_phontunmber=domain_name+"index.php/Api/Login/check_number";//验证号码是否是注册过；
	public static final String perinfo_path=domain_name+"index.php/Api/Login/set_name_sex.html";
	public static final String cleanMessagePath=domain_name+"index.php/Api/Index/change_unread.html";
	public static final String getMessagePath=domain_name+"index.php/Api/Index/get_message_num.html";
	public static final String loginSuccess_uploadUrl=domain_name+"index.php/Api/Login/login.html";//登录成功后上传用户信息到服务器
	public static final String logout_path=domain_name+"index.php/First/Member/logout.html";//登出
	public static final String upload_image=domain_name+"index.php/Api/Uploadphoto/upload.html";//上传图片到服务器
	public static final String uploadDeviceToken_path=domain_name+"index.php/Api/Login/update_device_token.html";//上传推送的device token
	public static final String update_usericon=domain_name+"index.php/Api/Member/head_img.html";//上传用户头像
	public static final String unBound=domain_name+"index.php/Api/Unbind/unbind.html";       //解绑平台
	/**
	 * Second base address, used by the non-final page addresses below.
	 */
	public static final String test_domain_name="https://www.app-server.example/";//测试服务器
	/**
	 * Not final, so these can be repointed at runtime; activity_path, msg_url and personal_url end
	 * in token= for the caller to append, and personal_url also carries native=1.
	 */
	public static String activity_path = test_domain_name+"index.php/Api/Login/set_get_session_native.html"
			+ "?token=";
	public static String index_path = test_domain_name+"index.php/First";

	public static String msg_url = test_domain_name+"index.php/Api/Login/set_get_session_message_native.html" + "?token=";
	public static String personal_url = test_domain_name+"index.php/Api/Login/set_get_session_central_native.html"+"?native=1&"+"token=";
	public static String dis_url = test_domain_name+"index.php/First/Discover/index.html";
	public static final String about_us_url = "http://www.baidu.com";
	public static String user_articles = test_domain_name+"page/useragreement.html";
	public static String contact_us = test_domain_name+"page/contactus.html";
	public static String updatePath = test_domain_name+"page/update/android-update.php";

	
	public static String kitty_path = test_domain_name+"index.php/First/Index/contest_detail/contest_id/1.html";//kitty活动页
	public static String huba_path = test_domain_name+"index.php/First/Index/contest_detail/contest_id/2.html";//哈巴活动页
	public static String updateUserInfo=domain_name+"index.php/Api/Register/change_info.html";//用户个人信息更改接口。
	
	public static String makeShortUrl="http://dwz.cn/create.php";//长地址转换为短地址
	
			
	/**
	 * Ends in lang= so the caller appends a language code.
	 */
	public static String web_language_path = test_domain_name+"index.php/First/Work/setlangcookie.html" + "?lang=";//作品网页语言接口
	public static final String series_preference_name="seriesJsonData";
	public static final String series_jsonData_file_path="/data/data/com.sybeto.charactercamera/shared_prefs/"+series_preference_name+".xml";
	/**
	 * Built once when the class loads, from the external storage directory at that moment; the
	 * leading dot gives a hidden folder name.
	 */
	public static final String Compressimagepath=Environment.getExternalStorageDirectory()+"/.CharacterCamera/compress.jpg";
	public static String startpage_image_path=domain_name+"index.php/Api/Index/get_first_img.html";
	
	public static final String ZH = "ZH";
	public static final String EN = "EN";
	public static final String HK = "HK";
	
}
