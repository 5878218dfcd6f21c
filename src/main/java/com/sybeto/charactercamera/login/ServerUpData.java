/*
 * Holder for the values a login sends to the server. They are set once through the constructor,
 * have no setters, and are read back through getters.
 */
package com.sybeto.charactercamera.login;

/**
 * 登录时上传到服务器的数据
 */
public class ServerUpData {

	/**
	 * Type code stored as given; nothing here interprets its values.
	 */
	private int type_id;
	private int id;
	private String token;
	private String account_code;
	private String password;
	private String country;
	private String location;
	private String address;
	private String head_url;
	private String wechat_name;
	private String weibo_name;
	private String QQ_name;
	private String facebook_name;

	/**
	 * The arguments are positional and mostly Strings, so callers must keep this exact order;
	 * swapping two name arguments still compiles.
	 */
	public ServerUpData(int type_id, int id, String token, String account_code,
			String password, String country, String location, String address,
			String head_url, String wechat_name, String weibo_name,
			String QQ_name, String facebook_name) {
		this.type_id = type_id;
		this.id = id;
		this.token = token;
		this.account_code = account_code;
		this.password = password;
		this.country = country;
		this.location = location;
		this.address = address;
		this.head_url = head_url;
		this.wechat_name = wechat_name;
		this.weibo_name = weibo_name;
		this.QQ_name = QQ_name;
		this.facebook_name = facebook_name;
	}

	public int getType_id() {
		return type_id;
	}

	public String getToken() {
		return token;
	}

	public String getAccount_code() {
		return account_code;
	}

	public String getPassword() {
		return password;
	}

	public String getCountry() {
		return country;
	}

	public String getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public String getHead_url() {
		return head_url;
	}

	public String getWechat_name() {
		return wechat_name;
	}

	public String getWeibo_name() {
		return weibo_name;
	}

	public String getQQ_name() {
		return QQ_name;
	}

	public String getFacebook_name() {
		return facebook_name;
	}
}
