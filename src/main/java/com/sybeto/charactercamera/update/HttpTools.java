/*
 * Reuses ImageTool.getImageByte, the same byte fetch used for images, and decodes its result as
 * UTF-8 text.
 */
package com.sybeto.charactercamera.update;

import com.sybeto.charactercamera.login.ImageTool;

import java.nio.charset.Charset;

/**
 * 同步的HTTP请求，需在子线程中调用
 */
public class HttpTools {

	/** GET请求，返回内容(UTF-8)，失败返回null */
	public static String doGet(String url) {
		byte[] body = ImageTool.getImageByte(url);
		return body == null ? null : new String(body, Charset.forName("UTF-8"));
	}
}
