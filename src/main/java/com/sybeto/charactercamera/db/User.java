/*
 * Plain value holder for one row of the user table. Its package-private fields are read directly
 * by UserDao when inserting.
 */
package com.sybeto.charactercamera.db;

/**
 * 数据库中保存的平台用户资料
 */
public class User {

	String platName;
	String userName;
	String userId;
	/**
	 * Raw image bytes, stored as-is in the BLOB column.
	 */
	byte[] icon;
	String birth;
	String email;
	String gender;
	String addr;

	public User(String platName, String userName, String userId, byte[] icon,
			String birth, String email, String gender, String addr) {
		this.platName = platName;
		this.userName = userName;
		this.userId = userId;
		this.icon = icon;
		this.birth = birth;
		this.email = email;
		this.gender = gender;
		this.addr = addr;
	}
}
