/*
 * Turns the JSON text of a user-info reply into a ServerReturnUserInfo, copying each known key
 * into the field of the same name. The only call that can throw is the JSONObject constructor. If
 * the text is not a JSON object, no field is set and all keep their defaults from
 * ServerReturnUserInfo.
 */
package com.sybeto.charactercamera.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器get_info返回的用户信息
 */
public class JsonServerReturnInfo {

	/** 解析失败或没有的字段为""，不返回null */
	public ServerReturnUserInfo getUserInfo(String json) {
		ServerReturnUserInfo info = new ServerReturnUserInfo();
		try {
			JSONObject obj = new JSONObject(json);
			info.name = get(obj, "name");
			info.sex = get(obj, "sex");
			info.birthday = get(obj, "birthday");
			info.address = get(obj, "address");
			info.consignee_name = get(obj, "consignee_name");
			info.consignee_phone = get(obj, "consignee_phone");
			info.consignee_local = get(obj, "consignee_local");
			info.image_url = get(obj, "image_url");
			info.work_count = get(obj, "work_count");
			info.contest_count = get(obj, "contest_count");
			info.like_count = get(obj, "like_count");
			info.work_url = get(obj, "work_url");
			info.contest_url = get(obj, "contest_url");
			info.phone = get(obj, "phone");
			info.QQ_name = get(obj, "QQ_name");
			info.wechat_name = get(obj, "wechat_name");
			info.weibo_name = get(obj, "weibo_name");
			info.facebook_name = get(obj, "facebook_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * isNull is true both for a missing key and for JSON null, so both become "". Other values,
	 * numbers included, come back as strings: work_count 12 gives "12".
	 */
	private String get(JSONObject obj, String key) {
		return obj.isNull(key) ? "" : obj.optString(key);
	}
}
