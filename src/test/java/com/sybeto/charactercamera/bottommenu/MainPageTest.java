/*
 * Robolectric tests of the start page reached from the camera activity and of the main page's
 * tabs. They check the start page's delayed hand-off to the main page, including that it is
 * cancelled when the user backs out, and the fragment and title each tab shows. The message tab
 * clears the unread mark, and the create tab calls into Unity and closes the page.
 */
package com.sybeto.charactercamera.bottommenu;

import static com.sybeto.charactercamera.bottommenu.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubhost.Host;

/** The start page and the main page's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Test
	public void openActivityPagePlaysStartThenOpensMain() {
		start(true).openActivityPage();
		// -1 is never a real count, so the wait below passes only once the server's value has been
		// written.
		StateData.message_count = -1;
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, started(unity)).setup().get();
		// the server's unread count for this user
		assertTrue(Host.idleUntil(() -> StateData.message_count == 0, 10000));
		WebView web = page.findViewById(R.id.start_page_webview);
		// Without a locale qualifier, the start page loads the language path with "en".
		assertEquals(Constant.web_language_path + "en", shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());
		// Three seconds of looper time is enough for the start page to show its icon and text,
		// start the main page and finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shown(page.findViewById(R.id.start_rela_icon)));
		assertTrue(shown(page.findViewById(R.id.start_bottom_text)));
		assertEquals(MainPageActivity.class.getName(), started(page).getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void backOnStartPageOpensNothingLater() {
		start(false).openActivityPage();
		ActivityController<StartPageActivity> page = Robolectric.buildActivity(StartPageActivity.class, started(unity)).setup();
		page.get().onBackPressed();
		// The page is backed out and destroyed before its delay runs out, so 3 s later no activity
		// may have been started.
		page.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(started(page.get()));
	}

	@Test
	public void openEventPageShowsTabs() {
		start(true);
		// A count of 2 must make the unread mark on the message button visible.
		StateData.message_count = 2;
		MainPageActivity main = main();
		TextView title = main.findViewById(R.id.top_titel);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment) instanceof ActivityFragment);
		assertTrue(shown(main.findViewById(R.id.top_home_line)));
		assertTrue(shown(main.findViewById(R.id.buttom_message_mark)));

		click(main, R.id.top_home_line_series);
		// The series link swaps the fragment in activity_main_fragment; the events link later
		// brings the list back.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment) instanceof ActivitySeriesFragment);
		click(main, R.id.rela_discover);
		assertFalse(shown(main.findViewById(R.id.top_home_line)));
		assertEquals("发现", title.getText().toString());
		click(main, R.id.top_home_line_events);
		assertTrue(shown(ActivityFragment.activityListView));

		// the message tab marks all read on the server
		click(main, R.id.rela_message);
		assertFalse(shown(main.findViewById(R.id.buttom_message_mark)));
		assertEquals("消息", title.getText().toString());
		assertTrue(Host.idleUntil(() -> StateData.message_count == 0, 10000));
		click(main, R.id.rela_personal);
		assertEquals("我的", title.getText().toString());

		click(main, R.id.rela_create);
		// The create tab logs the camera call under the Unity tag and finishes the main page.
		assertEquals("LslLight.openCamera(1)", lastLog("Unity"));
		assertTrue(main.isFinishing());
	}
}
