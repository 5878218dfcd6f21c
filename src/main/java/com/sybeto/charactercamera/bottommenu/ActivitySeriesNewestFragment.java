/*
 * Shows the series list ordered newest first in a pull-to-refresh list. getJsonStr requests
 * order=new and stores the response under "newest_str" in the seriesJsonData preferences, or reads
 * that key back when offline. It parses the text with ActivityJsonTool.getSeriesData and posts the
 * result to handler. handler swaps in a new adapter and click listener on the main thread. A pull,
 * and the first load started in initViews, run RefreshSeriesDataTask, and onCreateView also
 * submits getJsonStr to the thread pool.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.adapter.ActivitySeriesAdapter;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.sybeto.charactercamera.update.HttpTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySeriesNewestFragment extends AbsListViewBaseFragment {

	private List<SeriesInfo> list;
	private View view;
	private ActivitySeriesAdapter seriesAdapter;
	private OpenCamera openCamera;
	private String jsonStr;
	private ConnectionDetector connection;
	private PullToRefreshListView mPullToRefreshListView;
	private SharedPreferences seriesPreference;
	private File seriesJsonFile;
	private SharedPreferences.Editor seriesEditor;
	private File tokenFile;
	private SharedPreferences tokenPreference;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 新列表在主线程换上，点击读的列表与显示的一致
			list = (List<SeriesInfo>) msg.obj;
			seriesAdapter = new ActivitySeriesAdapter(getActivity(), list,
					options);
			listView.setAdapter(seriesAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap proceeds only when series_checkLogin_file exists. It then stores the
					// series id in StateData.sid, opens the camera and finishes the activity;
					// otherwise initDialog is shown.
					if (series_checkLogin_file.exists()) {
						// position is offset by the pull-to-refresh header row
						StateData.sid = list.get(position - 1)
								.getSerie_id().trim();
						openCamera.openCamera();
						getActivity().finish();
					} else {
						initDialog.show();
					}

				}
			});
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_series_newest_fragment_page,
				container, false);
		initImageLoader();
		initViews();
		initDatas();
		ThreadPoolUtil.getInstance().execute(new getJsonStr());
		return view;
	}

	private void initDatas() {
		list = new ArrayList<SeriesInfo>();
		openCamera = new OpenCamera();
		connection = new ConnectionDetector(getActivity());
		// The two File objects point at the XML files Android writes for the seriesJsonData and
		// tokenInfo preferences. They are used only to test whether a cache or a token was ever
		// saved.
		seriesJsonFile = new File(
				"/data/data/com.sybeto.charactercamera/shared_prefs/seriesJsonData.xml");
		seriesPreference = getActivity().getSharedPreferences("seriesJsonData",
				Context.MODE_PRIVATE);
		tokenPreference = getActivity().getSharedPreferences("tokenInfo",
				Context.MODE_PRIVATE);
		tokenFile = new File(
				"/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
		seriesEditor = seriesPreference.edit();

	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.series_newest_listview);
		listView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new RefreshSeriesDataTask().execute();

					}

				});

		mPullToRefreshListView.setRefreshing(true);
		// 2.1.1 的 setRefreshing 不回调监听，这里手动刷新一次
		new RefreshSeriesDataTask().execute();

	}

	class RefreshSeriesDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep runs before connection is read. initDatas assigns connection on the
				// main thread just after initViews starts this task. Exceptions are dropped
				// silently, and onPostExecute still ends the refresh.
				Thread.sleep(1000);
				if (connection.isConnectingToInternet()) {

					// Calling run directly keeps the fetch on this background thread, so the
					// refresh indicator stays until the list is posted.
					new getJsonStr().run();

				} else if (!connection.isConnectingToInternet()) {

					// The toast must be shown from the UI thread, not from doInBackground.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Tos(StateData.no_netWork_tips);

						}
					});

				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mPullToRefreshListView.onRefreshComplete();

		}

	}

	class getJsonStr implements Runnable {

		@Override
		public void run() {
			if (connection.isConnectingToInternet()) {

				// With no tokenInfo file, the token parameter is sent empty.
				if (tokenFile.exists()) {
					jsonStr = HttpTools.doGet("https://www.photo-app.example/index.php/Api/Index/get_series_list.html?order=new&token="+tokenPreference.getString("token", "")+""
							);
				} else {
					jsonStr = HttpTools.doGet("https://www.photo-app.example/index.php/Api/Index/get_series_list.html?order=new&token="+""
							);
				}

				// Each online fetch overwrites the cached "newest_str" text. commit finishes
				// writing before the parse below.
				seriesEditor.putString("newest_str", jsonStr);
				seriesEditor.commit();

			} else if (!connection.isConnectingToInternet()) {
				// offline: fall back to the cached response
				if (seriesJsonFile.exists()) {
					jsonStr = seriesPreference.getString("newest_str", "");
				}
			}
			// If the device is offline and nothing is cached, jsonStr is still the previous text
			// or null. A null gives an empty list, so the list shows no rows.
			handler.obtainMessage(0, ActivityJsonTool.getSeriesData(jsonStr))
					.sendToTarget();

		}

	}

}
