/*
 * Serializable holder for the user profile fields of a server reply. JsonServerReturnInfo fills it
 * through its package-private fields, and getters read them back. Every field starts as "", so a
 * getter returns "" for anything the reply lacked rather than null. toString lists every field in
 * one line.
 */
package com.sybeto.charactercamera.login;

import java.io.Serializable;

/**
 * 服务器get_info返回的用户信息，没有的字段为""
 */
public class ServerReturnUserInfo implements Serializable {

	/**
	 * Explicit version id, so Java serialization compares this value instead of one computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private so JsonServerReturnInfo, in the same package, can set them directly. Counts
	 * such as work_count are kept as strings.
	 */
	String name = "";
	String sex = "";
	String birthday = "";
	String address = "";
	String consignee_name = "";
	String consignee_phone = "";
	String consignee_local = "";
	String image_url = "";
	String work_count = "";
	String contest_count = "";
	String like_count = "";
	String work_url = "";
	String contest_url = "";
	String phone = "";
	String QQ_name = "";
	String wechat_name = "";
	String weibo_name = "";
	String facebook_name = "";

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public String getConsignee_local() {
		return consignee_local;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getWork_count() {
		return work_count;
	}

	public String getContest_count() {
		return contest_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public String getWork_url() {
		return work_url;
	}

	public String getContest_url() {
		return contest_url;
	}

	public String getPhone() {
		return phone;
	}

	public String getQQ_name() {
		return QQ_name;
	}

	public String getWechat_name() {
		return wechat_name;
	}

	public String getWeibo_name() {
		return weibo_name;
	}

	public String getFacebook_name() {
		return facebook_name;
	}

	@Override
	public String toString() {
		return "ServerReturnUserInfo [name=" + name
				+ ", sex=" + sex
				+ ", birthday=" + birthday
				+ ", address=" + address
				+ ", consignee_name=" + consignee_name
				+ ", consignee_phone=" + consignee_phone
				+ ", consignee_local=" + consignee_local
				+ ", image_url=" + image_url
				+ ", work_count=" + work_count
				+ ", contest_count=" + contest_count
				+ ", like_count=" + like_count
				+ ", work_url=" + work_url
				+ ", contest_url=" + contest_url
				+ ", phone=" + phone
				+ ", QQ_name=" + QQ_name
				+ ", wechat_name=" + wechat_name
				+ ", weibo_name=" + weibo_name
				+ ", facebook_name=" + facebook_name
				+ "]";
	}
}
