/*
 * Robolectric tests of the events list on the main page: six adapter items, the day labels and
 * images bound to each row, opening a started event in the web view and going back, the offline
 * screen with its refresh button and cache, pull-to-refresh, and a view link that leads to the
 * upload-complete page. The helpers loaded, row, text and image all read the static
 * ActivityFragment.activityListView. Each test must therefore create the main page (start, then
 * main) before calling them. row shifts every index by one to step past the list header.
 */
package com.sybeto.charactercamera.bottommenu;

import static com.sybeto.charactercamera.bottommenu.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubhost.Host;

/** The events list and its event page. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Waits with a limit of 10000 until the list has an adapter whose count is exactly 6, and
	 * fails the test if that never happens; any other count also fails.
	 */
	static ListAdapter loaded() {
		assertTrue(Host.idleUntil(() -> ActivityFragment.activityListView.getAdapter() != null
				&& ActivityFragment.activityListView.getAdapter().getCount() == 6, 10000));
		return ActivityFragment.activityListView.getAdapter();
	}

	/** the row of event i (the pull-to-refresh header is row 0) */
	static View row(int i) {
		ListView list = ActivityFragment.activityListView;
		// Builds a new view for position i + 1 on each call instead of reading one that is on
		// screen; row(0) asks the adapter for position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String image(View row) {
		// Gives the URI the image loader is fetching for the row's image view; callers check only
		// its prefix with startsWith.
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.activityPage_ItemImage));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void listOpensStartedEventAndBack() {
		start(true);
		MainPageActivity main = main();
		loaded();
		// Under the zh-rCN qualifier, the first four events show 20 days, ended, 12 hours and an
		// empty label.
		assertEquals("20 天", text(row(0), R.id.activityPage_itemDays));
		assertEquals("已结束", text(row(1), R.id.activityPage_itemDays));
		assertEquals("12 小时", text(row(2), R.id.activityPage_itemDays));
		assertEquals("", text(row(3), R.id.activityPage_itemDays));
		assertEquals("0", text(row(0), R.id.activityPage_itemImageCounts));
		assertTrue(image(row(0)).startsWith("http://www.app-server.example/Uploads/contest/1_cn.png"));
		// rows bound together: each row's progress bar hides when its own image has loaded
		ImageLoader.getInstance().clearMemoryCache();
		View first = row(0), second = row(1);
		assertTrue(Host.idleUntil(() -> !shown(first.findViewById(R.id.activityPage_ItemProgressbar))
				&& !shown(second.findViewById(R.id.activityPage_ItemProgressbar)), 10000));

		ListView list = ActivityFragment.activityListView;
		// Position 2 is the second event (the header sits at 0); it has ended, so the web view
		// stays hidden. Position 1 below is the first event, which opens.
		list.performItemClick(row(1), 2, 2);
		assertFalse(shown(ActivityFragment.webView));
		list.performItemClick(row(0), 1, 1);
		assertTrue(shown(ActivityFragment.webView));
		assertFalse(shown(list));
		assertEquals("http://www.app-server.example/index.php/First/Index/contest_detail/contest_id/1.html?native=1&token="
				+ token(), shadowOf(ActivityFragment.webView).getLastLoadedUrl());
		assertEquals("活动详情", ((TextView) main.findViewById(R.id.top_titel)).getText().toString());

		// The back key must return true (handled) and swap the web view back for the list and the
		// tab line.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shown(list));
		assertFalse(shown(ActivityFragment.webView));
		assertTrue(shown(main.findViewById(R.id.top_home_line)));
	}

	@Test
	public void refreshButtonThenOfflineCache() throws Exception {
		start(false);
		Host.setOnline(false);
		// as on a device, the page is laid out before the pool thread finds it offline with no cache
		Field pool = ThreadPoolUtil.class.getDeclaredField("pool");
		pool.setAccessible(true);
		Object shared = pool.get(ThreadPoolUtil.getInstance());
		ExecutorService held = Executors.newSingleThreadExecutor();
		CountDownLatch laidOut = new CountDownLatch(1);
		held.execute(() -> {
			try {
				laidOut.await();
			} catch (InterruptedException e) {
			}
		});
		pool.set(ThreadPoolUtil.getInstance(), held);
		MainPageActivity main = main();
		// One second of main-looper time lays out the page while the pool is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Releasing the latch, then shutting down and awaiting termination, runs the queued tasks
		// to the end before the original pool is put back for later tests.
		laidOut.countDown();
		held.shutdown();
		assertTrue(held.awaitTermination(10, TimeUnit.SECONDS));
		pool.set(ThreadPoolUtil.getInstance(), shared);
		// With no network and no cache, the activity_bg_fl layer shows in place of the list.
		assertTrue(Host.idleUntil(() -> shown(main.findViewById(R.id.activity_bg_fl)), 5000));
		assertFalse(shown(ActivityFragment.activityListView));
		Host.setOnline(true);
		click(main, R.id.activity_btn_refresh);
		loaded();
		assertFalse(shown(main.findViewById(R.id.activity_bg_fl)));
		// With no locale qualifier, the first image is the _en variant.
		assertTrue(image(row(0)).startsWith("http://www.app-server.example/Uploads/contest/1_en.png"));
		main.finish();

		Host.setOnline(false);
		// A second main page opened offline fills its list from what the earlier online load left
		// behind.
		main();
		loaded();
		assertEquals("已结束", text(row(1), R.id.activityPage_itemDays));
	}

	@Test
	public void pullToRefreshReloads() {
		start(false);
		MainPageActivity main = main();
		loaded();
		PullToRefreshListView ptr = main.findViewById(R.id.activity_listView);
		// the first refresh ends after the AsyncTasks queued before it (other tests' too)
		assertTrue(Host.idleUntil(() -> !ptr.isRefreshing(), 30000));
		ListAdapter first = ActivityFragment.activityListView.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		pull(ptr);
		assertTrue(ptr.isRefreshing());
		// A new adapter object, not just a redraw, shows that the pull fetched the list again.
		assertTrue(Host.idleUntil(() -> ActivityFragment.activityListView.getAdapter() != first, 10000));
		assertTrue(Host.idleUntil(() -> !ptr.isRefreshing(), 10000));
	}

	@Test
	public void viewLinkOpensUploadComplete() {
		start(false);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"charactercamera://open?urlpath=http://www.app-server.example/e/1.html"));
		// The link's urlpath parameter has to reach UploadCompleteActivity as the eventurl extra.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, link).setup().get();
		Intent i = started(main);
		assertEquals(UploadCompleteActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.app-server.example/e/1.html", i.getStringExtra("eventurl"));
	}
}
