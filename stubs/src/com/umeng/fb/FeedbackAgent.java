// Stand-in for Umeng feedback (not rebuilt here): conversations are kept on the device only.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

/**
 * A random UUID, made once and saved, names the default conversation.
 */
public class FeedbackAgent {

	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		prefs = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public Conversation getDefaultConversation() {
		String id = prefs.getString("default_conversation", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("default_conversation", id).commit();
		}
		return getConversationById(id);
	}

	public Conversation getConversationById(String id) {
		return new Conversation(prefs, id);
	}
}
