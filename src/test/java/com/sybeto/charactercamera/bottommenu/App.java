package com.sybeto.charactercamera.bottommenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.UnityActivity;
import com.sybeto.charactercamera.login.LoginDialogTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import stubhost.Host;

/** The app as the Unity scene starts it, and a user's login through the login dialog. */
class App {

	static UnityActivity unity;

	/** Boots the host and starts the launcher; logs in through QQ when asked. */
	static UnityActivity start(boolean loggedIn) {
		Host.boot();
		ShadowLog.clear();
		PersonalMainFragment.instance = null;
		StateData.message_count = 0;
		StateData.isUpload = false;
		MainPageActivity.change_title_mark = 0;
		unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		if (loggedIn) {
			LoginDialogTest.logIn(unity, R.id.qqloginImg);
		}
		return unity;
	}

	/** The main page as openEventPage opens it. */
	static MainPageActivity main() {
		unity.openEventPage();
		return Robolectric.buildActivity(MainPageActivity.class, started(unity)).setup().get();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** what a finished pull does: the view shows it is refreshing and calls its listener */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pull(PullToRefreshBase ptr) {
		try {
			Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			listener.setAccessible(true);
			ptr.setRefreshing(false);
			((PullToRefreshBase.OnRefreshListener) listener.get(ptr)).onRefresh(ptr);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String token() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tokenInfo", 0).getString("token", "");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idleUntil(() -> false, 0);
	}

	/** the object a page's script calls as window.wst */
	static Object bridge(WebView web) {
		try {
			Thread.sleep(500); // CommonUtils drops taps within 500 ms of real time
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return shadowOf(web).getJavascriptInterface("wst");
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
