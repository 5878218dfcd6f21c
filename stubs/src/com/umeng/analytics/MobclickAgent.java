// Stand-in for Umeng analytics (not rebuilt here): sessions and events are logged, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	public static void setSessionContinueMillis(long millis) {
		Log.i("MobclickAgent", "session continue " + millis);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("MobclickAgent", "event " + eventId + " " + map);
	}
}
