// Stand-in for a Umeng feedback conversation (not rebuilt here): the user's replies, kept on the
// device.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies are kept as one JSON array string under replies_ plus the id, and a JSON error is
 * printed, not thrown.
 */
public class Conversation {

	private final SharedPreferences prefs;
	private final String id;

	public Conversation(SharedPreferences prefs, String id) {
		this.prefs = prefs;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	private JSONArray replies() throws JSONException {
		return new JSONArray(prefs.getString("replies_" + id, "[]"));
	}

	public List<Reply> getReplyList() {
		List<Reply> list = new ArrayList<Reply>();
		try {
			JSONArray array = replies();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new Reply(o.getString("content"), o.getLong("created_at")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void addUserReply(String content) {
		try {
			JSONArray array = replies();
			array.put(new JSONObject().put("content", content)
					.put("created_at", System.currentTimeMillis()));
			prefs.edit().putString("replies_" + id, array.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
