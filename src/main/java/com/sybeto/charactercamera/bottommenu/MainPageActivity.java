/*
 * Hosts the main screen: a bottom tab bar and, on the first tab, a top switch between the events
 * list and the series page. selectTab creates each tab's fragment on first use, keeps it in an
 * array, and on every switch hides the previous fragment and shows or adds the chosen one, so a
 * fragment keeps its state between visits. Static fields expose this activity and its top bar to
 * other classes. change_title_mark decides whether the first tab shows the top switch or a plain
 * detail title, and the back key uses it to return from event details to the list.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 主页面：顶部活动/系列切换，底部活动、发现、创作、消息、我的五个标签
 */
public class MainPageActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static handle to the latest instance, assigned in onCreate, so other classes can reach this
	 * activity.
	 */
	public static MainPageActivity instance;
	/** 0 活动列表，1 活动详情 */
	public static int change_title_mark = 0;
	/**
	 * Static so other classes can show or hide the top switch and the title; selectTab also sets
	 * their visibility on each switch.
	 */
	public static LinearLayout top_home_line;
	public static TextView text_title;

	/**
	 * Indexed by the tab codes of selectTab. The calls in this class never fill slot 2, because
	 * the create tab opens the camera instead of a fragment.
	 */
	private Fragment[] fragments = new Fragment[6];
	/**
	 * Fragment now on screen; the next selectTab hides it.
	 */
	private Fragment current;
	private View message_mark;
	/**
	 * Bottom tab labels in tab code order 0 to 4. They are used for highlight colours and as the
	 * title of non-event tabs.
	 */
	private TextView[] tab_texts;
	private TextView events_text, series_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		// Shared state read through StateData: the no-network message and the saved login token,
		// which is "" when none is stored.
		StateData.no_netWork_tips = getString(R.string.no_network_tips);
		StateData.token = getSharedPreferences(Constant.PREFERENCE_NAME, MODE_PRIVATE).getString("token", "");

		top_home_line = (LinearLayout) findViewById(R.id.top_home_line);
		text_title = (TextView) findViewById(R.id.top_view).findViewById(R.id.top_titel);
		events_text = (TextView) findViewById(R.id.top_home_line_events);
		series_text = (TextView) findViewById(R.id.top_home_line_series);
		message_mark = findViewById(R.id.buttom_message_mark);
		tab_texts = new TextView[] { (TextView) findViewById(R.id.activity_text),
				(TextView) findViewById(R.id.discover_text), (TextView) findViewById(R.id.create_text),
				(TextView) findViewById(R.id.message_text), (TextView) findViewById(R.id.person_text) };
		// One listener handles all of these; onClick tells them apart by view id.
		int[] clickable = { R.id.top_home_line_events, R.id.top_home_line_series, R.id.rela_activity,
				R.id.rela_discover, R.id.rela_create, R.id.rela_message, R.id.rela_personal };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}

		// A saved pageid of "1" opens on the discover tab; any other value, or no saved value,
		// opens on events.
		if ("1".equals(getSharedPreferences("page", MODE_PRIVATE).getString("pageid", "0"))) {
			selectTab(1);
		} else {
			selectTab(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Sets the unread badge from the shared count each time the screen comes to the front.
		message_mark.setVisibility(StateData.message_count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_home_line_events:
		case R.id.rela_activity:
			selectTab(0);
			break;
		case R.id.top_home_line_series:
			selectTab(5);
			break;
		case R.id.rela_discover:
			selectTab(1);
			break;
		case R.id.rela_create:
			// Opens the camera and closes this screen, so the create tab never shows a fragment.
			new OpenCamera().openCamera();
			finish();
			break;
		case R.id.rela_message:
			// 进入消息页，把未读消息标记为已读
			if (new File(Constant.token_file_path).exists()) {
				new DealMessage(this).DealMsgByAsyncHttpClientPost(Constant.cleanMessagePath);
			}
			message_mark.setVisibility(View.GONE);
			selectTab(3);
			break;
		case R.id.rela_personal:
			selectTab(4);
			break;
		}
	}

	/** 0 活动 1 发现 3 消息 4 我的 5 系列（活动标签下的系列页） */
	private void selectTab(int index) {
		// Any index other than 0, 1, 3 and 4 builds the series fragment, which is how index 5 gets
		// it.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new ActivityFragment() : index == 1 ? new DiscoverMainFragment()
					: index == 3 ? new MessageFragment() : index == 4 ? new PersonalMainFragment()
							: new ActivitySeriesFragment();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding rather than removing keeps the old fragment's views and state for when its tab is
		// chosen again.
		if (current != null) {
			ft.hide(current);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.activity_main_fragment, fragments[index]);
		}
		// commit only schedules the change, so current is updated here straight away; the next
		// call then hides the right fragment even if this transaction has not run yet.
		ft.commit();
		current = fragments[index];

		// The series page belongs to the events tab, so index 5 highlights bottom tab 0. Example:
		// selectTab(5) colours the first bottom label, shows the top switch if change_title_mark
		// is 0, and marks "series" as the selected top label.
		int tab = index == 5 ? 0 : index;
		for (int i = 0; i < tab_texts.length; i++) {
			tab_texts[i].setTextColor(getResources().getColor(
					i == tab ? R.color.activity_btn_text_color : R.color.activity_text_color));
		}
		// The top switch shows only for the event list; event details and every other tab show a
		// plain title instead.
		boolean list = tab == 0 && change_title_mark == 0;
		top_home_line.setVisibility(list ? View.VISIBLE : View.GONE);
		text_title.setVisibility(list ? View.GONE : View.VISIBLE);
		if (tab == 0) {
			text_title.setText(R.string.activity_top_event_details);
			events_text.setTextColor(getResources().getColor(
					index == 0 ? R.color.top_textcolor_selected : R.color.top_textcolor_unselected));
			series_text.setTextColor(getResources().getColor(
					index == 5 ? R.color.top_textcolor_selected : R.color.top_textcolor_unselected));
		} else {
			// Other tabs use their bottom label text as the title.
			text_title.setText(tab_texts[tab].getText());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在活动详情页按返回键回到活动列表
		if (keyCode == KeyEvent.KEYCODE_BACK && change_title_mark == 1) {
			// The mark is reset before selectTab so that it lays out the list view with the top
			// switch. ActivityFragment's static views are switched from the web view back to the
			// list.
			change_title_mark = 0;
			ActivityFragment.mPullToRefreshWebView.setVisibility(View.GONE);
			ActivityFragment.webView.setVisibility(View.GONE);
			ActivityFragment.mPullToRefreshListView.setVisibility(View.VISIBLE);
			ActivityFragment.activityListView.setVisibility(View.VISIBLE);
			selectTab(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. Example: 3 dp at density 1.5 gives 4.5
	 * + 0.5 = 5.0, which casts to 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
