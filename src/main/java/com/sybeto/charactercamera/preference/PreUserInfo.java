/*
 * Serializable record of a profile from a third-party sign-in, filled only through the constructor
 * and read back through getters. SpTools stores it with Java serialization under its own key.
 */
package com.sybeto.charactercamera.preference;

import java.io.Serializable;

/**
 * 第三方平台登录后保存在本地的用户资料
 */
public class PreUserInfo implements Serializable {

	/**
	 * Keeping this fixed lets stored copies deserialize after compatible changes. Changing it
	 * makes saved data unreadable, and SpTools.read then returns null.
	 */
	private static final long serialVersionUID = 1L;

	private String platformName;
	private String userName;
	private String userId;
	private String userIcon;
	private String userGender;
	private String userBirth;
	private String userEmail;
	private String userAddress;

	/**
	 * There are no setters, so a changed profile needs a new instance.
	 */
	public PreUserInfo(String platformName, String userName, String userId,
			String userIcon, String userGender, String userBirth,
			String userEmail, String userAddress) {
		this.platformName = platformName;
		this.userName = userName;
		this.userId = userId;
		this.userIcon = userIcon;
		this.userGender = userGender;
		this.userBirth = userBirth;
		this.userEmail = userEmail;
		this.userAddress = userAddress;
	}

	public String getPlatformName() {
		return platformName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserBirth() {
		return userBirth;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserAddress() {
		return userAddress;
	}
}
