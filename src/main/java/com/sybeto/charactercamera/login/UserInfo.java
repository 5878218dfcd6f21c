/*
 * Process-wide static slots for the current login platform and each platform's user id and name.
 * They start null and hold whatever any class last assigned.
 */
package com.sybeto.charactercamera.login;

/**
 * 当前登录的平台及各平台的账号
 */
public class UserInfo {
	public static String CurrentPlatform;
	public static String QQ_userId;
	public static String QQ_userName;
	public static String Wechat_userId;
	public static String Wechat_userName;
	public static String SinaWeibo_userId;
	public static String SinaWeibo_userName;
	public static String Facebook_userId;
	public static String Facebook_userName;
}
