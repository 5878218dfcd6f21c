/*
 * Stores two profile objects in the user preferences file. Each is serialized with Java
 * serialization and kept as a Base64 string. The public pairs differ only in key and cast, while
 * save and read do the encoding. Failures are printed and swallowed, so a failed save leaves the
 * old value in place and a failed read yields null.
 */
package com.sybeto.charactercamera.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sybeto.charactercamera.login.ServerReturnUserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用户资料保存在SharedPreferences("user")中，对象序列化后以Base64保存
 */
public class SpTools {

	private static final String PREFERENCE_NAME = "user";
	private SharedPreferences preferences;

	public SpTools(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存服务器返回的用户信息 */
	public void saveServerUserInfo(ServerReturnUserInfo info) {
		save("serverUserInfo", info);
	}

	/** 没有保存过时返回null */
	public ServerReturnUserInfo getReturnUserInfo() {
		// The cast assumes a ServerReturnUserInfo is stored under this key; any other class here
		// would throw ClassCastException.
		return (ServerReturnUserInfo) read("serverUserInfo");
	}

	/** 保存第三方平台的用户资料 */
	public void saveObject(PreUserInfo info) {
		save("preUserInfo", info);
	}

	public PreUserInfo getObject() {
		return (PreUserInfo) read("preUserInfo");
	}

	/**
	 * Serializing into memory first means a failure here never writes a partial value to
	 * preferences.
	 */
	private void save(String key, Object obj) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Closing before toByteArray flushes all buffered object data into baos.
			oos.close();
			preferences.edit()
					.putString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object read(String key) {
		// A missing key returns null before any decoding is tried.
		String str = preferences.getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
