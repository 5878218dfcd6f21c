/*
 * Holds process-wide values as public static fields that other classes read and write directly,
 * with no synchronization and no reset. Most fields start as null or false, and a few start with
 * an empty-string or "0" default. PrintData writes three of them to standard output.
 */
package com.sybeto.charactercamera.bottommenu;

import java.util.LinkedList;
import java.util.List;

/**
 * 该类中存储的是一些敏感数据
 */
public class StateData {
	/** 用户登陆后的sid */
	public static String sid;
	/**
	 * PrintData prints this value next to flag and putComplete.
	 */
	public static String token;
	/** 用户信息 */
	public static String cid;

	/** 用户消息数量 */
	public static int message_count;

	/** 拍照后返回的标记，0处于编辑状态，1处于盖章状态 */
	public static String flag = "";

	/** 是否进行了上传头像操作，true表示进行了，false表示没进行 */
	public static boolean isUpload = false;

	/** 活动链接 */
	public static String activity_url;
	/** 当前图片在本地的绝对地址 */
	public static String currentPath;
	/** 用户头像的绝对路径 */
	public static String userIconPath;
	/** 用户签名 */
	public static String userName_mobile;
	/** 用户性别 */
	public static String userSex_mobile;
	/** 当前编辑中的图片路径 */
	public static String currSelectedImagePath = "";
	// 0 上传图片到Composer 1 更新 Composer
	public static String putComplete;
	// 用用户手机名称 + 图片时间 组成的唯一标示Code。
	public static String shortUrl = "";
	// 请求用户已经链接的平台
	public static List<String> platLinkedList = new LinkedList<String>();
	// 用于标记活动启动方式,0正常，1启动方式一，2启动方式二
	public static String open_activity_mark = "0";
	//取得用户的设备token，用于进行推送
	public static String device_token;
	//用于标记推荐是否需要更新(true需要更新，false不需要进行更新)
	public static boolean hascheckupdate;
	//用于标记是否在今天提醒过用户
	public static boolean hasshowPop;
	// 局部快照存放的位置
	public static String unitySavePath;
	// 分享图片，用于新浪、Facebook、Tumblr、微信存储图片别名
	public static String save_imagePath;
	//网络提示消息
	public static String no_netWork_tips;
	//对编辑图片进行判断是否编辑完成可以保存
	public static boolean edit_complte = false;

	/**
	 * An instance method that reads only static fields, so any instance prints the same values.
	 */
	public void PrintData() {
		System.out.println("flag = " + flag);
		System.out.println("token = " + token);
		System.out.println("putComplete = " + putComplete);
	}

}
