package com.sybeto.charactercamera.login;

/**
 * 服务器登录返回的数据
 */
public class ServerReturnData {
	/** 服务器返回的token */
	public static String result_token;
}
