/*
 * Shows a pull-to-refresh list of events built from the JSON of an index API, and swaps to a
 * pull-to-refresh WebView with an event's page when a started event is tapped. onCreateView first
 * posts any JSON cached in the "activityJsonData" preferences, then runs getJsonStr on the thread
 * pool to fetch fresh JSON. getJsonStr caches the result and sends the parsed list to handler,
 * which rebuilds the adapter and click listener on the main thread. Pages in the WebView call back
 * through a JavaScript bridge named "wst" to open photos, start the camera or upload chooser, and
 * share. The static views and StateData fields are shared with other screens.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.adapter.ActivityAdapter;
import com.sybeto.charactercamera.cusview.ChooseUpLoadWindow;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.login.InitLoginDialog;
import com.sybeto.charactercamera.photopicker.PhotoPickerActivity;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.CommonUtils;
import com.sybeto.charactercamera.threadutil.ImageShowAnimator;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.sybeto.charactercamera.update.HttpTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends AbsListViewBaseFragment implements
		View.OnClickListener {
	public View view;
	/**
	 * These views are static so code outside this fragment can reach them. Each onCreateView
	 * overwrites them with the newest fragment's views.
	 */
	public static PullToRefreshWebView mPullToRefreshWebView;
	public static WebView webView;
	public static PullToRefreshListView mPullToRefreshListView;
	public static ListView activityListView;
	public static FrameLayout activity_bg_fl;
	Button activity_btn_refresh;
	List<ActivityInfo> list;
	ActivityAdapter activityAdapter;
	String jsonStr;
	RelativeLayout re_progress;
	private ConnectionDetector connectionDetector;
	private TextView activity_text_notconn;
	public static final String PREFERENCE_NAME = "tokenInfo";
	private SharedPreferences preferences;
	private SharedPreferences activityJsonDataPreference;
	private SharedPreferences.Editor activityJsonEditor;
	private String schemeurl;
	private ChooseUpLoadWindow chooseUpLoadWindow;
	private File file;
	private File jsonFile;
	ShareWindow shareWindow;
	LinearLayout main_line;
	private InitLoginDialog initlogin;
	OpenCamera openCamera;
	CharacterCameraShare ccshare;
	ImageShowAnimator imageShowAnimator;
	/**
	 * While true, the progress overlay is shown during each page load. A pull-to-refresh sets it
	 * to false, so the pull indicator alone shows progress, and nothing in this class sets it back
	 * to true.
	 */
	public static boolean progress_show_flag = true;
	/**
	 * Posts work to the main thread from the JavaScript bridge thread and from the pool thread,
	 * because views may only be changed on the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_fragment_page, container,
				false);
		// Order matters: options must exist before handler builds an adapter, and initData binds
		// the views and preferences that the cache read and getJsonStr use.
		initImageLoader();
		initData();
		initShceme();
		list = new ArrayList<ActivityInfo>();
		// When a cached copy exists, the old list is queued for display at once. The message is
		// handled only after onCreateView returns, so the views are already attached.
		if (jsonFile.exists()) {
			jsonStr = activityJsonDataPreference
					.getString("jsonData", "");
			list = ActivityJsonTool.getData(jsonStr);
			handler.obtainMessage(0, list).sendToTarget();
		}
		ThreadPoolUtil.getInstance().execute(new getJsonStr());
		return view;
	}

	// Handler 刷新UI线程 用于Json解析完成以后再加载
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 means: msg.obj carries a freshly parsed event list.
			if (msg.what == 0) {
				// 新列表在主线程换上，点击读的列表与显示的一致
				list = (List<ActivityInfo>) msg.obj;
				activityAdapter = new ActivityAdapter(list, options,
						getActivity());
				listView.setAdapter(activityAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						StateData.activity_url = list.get(position - 1).getUrl()
								+ "?native=1&token="
								+ preferences.getString("token", "");
						System.out.println("activity_url"
								+ StateData.activity_url);
						if (connectionDetector.isConnectingToInternet()) {
							// Only events whose is_start is "1" open; a tap on any other event
							// does nothing.
							if (list.get(position - 1).getIs_start()
									.equals("1")) {
								// Switches the main page title into event-details mode and hides
								// the list in favour of the WebView.
								MainPageActivity.change_title_mark = 1;
								MainPageActivity.top_home_line
										.setVisibility(View.GONE);
								MainPageActivity.text_title
										.setVisibility(View.VISIBLE);
								MainPageActivity.text_title.setText(getResources()
										.getString(
												R.string.activity_top_event_details));
								listView.setVisibility(View.GONE);
								mPullToRefreshListView.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
								mPullToRefreshWebView
										.setVisibility(View.VISIBLE);
								LoadingWebView(StateData.activity_url);
							}

						} else {
							Tos(StateData.no_netWork_tips);
						}
					}
				});

			}
		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		file = new File(
				"/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
		jsonFile = new File(
				"/data/data/com.sybeto.charactercamera/shared_prefs/activityJsonData.xml");
		initlogin=new InitLoginDialog(getActivity());
		openCamera = new OpenCamera();
		ccshare = new CharacterCameraShare(getActivity());
		imageShowAnimator = new ImageShowAnimator();
		activity_bg_fl = (FrameLayout) view.findViewById(R.id.activity_bg_fl);
		re_progress = (RelativeLayout) view.findViewById(R.id.af_progress);
		main_line = (LinearLayout) view
				.findViewById(R.id.Line_activity_fragment);
		activity_btn_refresh = (Button) view
				.findViewById(R.id.activity_btn_refresh);
		activity_btn_refresh.setOnClickListener(this);
		re_progress.setVisibility(View.GONE);
		preferences = this.getActivity().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		activityJsonDataPreference = this.getActivity().getSharedPreferences(
				"activityJsonData", Context.MODE_PRIVATE);
		shareWindow = new ShareWindow(this.getActivity(), main_line);
		initPRTWebView();
		webView = mPullToRefreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new CheckJavaScriptInterface(), "wst");
		webView.setWebChromeClient(new MyWebchrome());
		webView.setWebViewClient(new MyWebViewClient());
		connectionDetector = new ConnectionDetector(getActivity());
		initPRTListView();
		listView = mPullToRefreshListView.getRefreshableView();
		activityListView = mPullToRefreshListView.getRefreshableView();

	}

	/**
	 * Offline, this only shows a toast and leaves the WebView as it is. Online, it hides the
	 * offline placeholder frame before loading the page.
	 */
	public void LoadingWebView(String stateData_eventurl) {
		if (!connectionDetector.isConnectingToInternet()) {
			Tos(StateData.no_netWork_tips);
		} else if (connectionDetector.isConnectingToInternet()) {
			activity_bg_fl.setVisibility(View.GONE);
			webView.loadUrl(stateData_eventurl);
		}
		System.out.println("webView.State:" + webView.getVisibility());
	}

	private void initPRTWebView() {
		mPullToRefreshWebView = (PullToRefreshWebView) view
				.findViewById(R.id.activity_webview);
		mPullToRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<WebView> refreshView) {
						// Turns off the progress overlay so only the pull indicator shows while
						// WebViewGetTask works with the current event URL.
						progress_show_flag = false;
						re_progress.setVisibility(View.GONE);
						new WebViewGetTask(mPullToRefreshWebView,
								getActivity(), StateData.activity_url)
								.execute();
					}
				});
	}

	private void initPRTListView() {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.activity_listView);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						new GetListViewDataTask(mPullToRefreshListView).execute();
					}
				});
		mPullToRefreshListView.setRefreshing(true);
		// 2.1.1 的 setRefreshing 不回调监听，这里手动刷新一次
		new GetListViewDataTask(mPullToRefreshListView).execute();
	}

	@Override
	public void Tos(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_btn_refresh:
			// Starts a new fetch and shows the list right away; the rows are replaced when handler
			// receives the parsed result.
			if (connectionDetector.isConnectingToInternet()) {
				ThreadPoolUtil.getInstance().execute(new getJsonStr());
				activity_bg_fl.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				Tos(getActivity().getResources().getString(
						R.string.no_network_tips));
			}
			break;
		}
	}

	/**
	 * When the activity was opened by a VIEW intent, this reads the "urlpath" query parameter of
	 * its data URI. For a URI ending in "?urlpath=abc", UploadCompleteActivity gets "abc" as
	 * "eventurl". Without that parameter, nothing is started.
	 */
	public void initShceme() {
		Intent intent = getActivity().getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			schemeurl = intent.getData().getQueryParameter("urlpath");
			System.out.println("schemeurl::" + schemeurl);
			if (schemeurl != null) {
				Intent intent2 = new Intent(getActivity(),
						UploadCompleteActivity.class);
				intent2.putExtra("eventurl", schemeurl);
				startActivity(intent2);
			}
		}

	}

	/**
	 * Runs off the main thread, either on the thread pool or inside GetListViewDataTask. Online,
	 * it sends the saved token only when the token preferences file exists. A response that
	 * contains ",]" has it replaced with "]" (for example "[{..},]" becomes "[{..}]") and is then
	 * committed to the cache; the cache is written only in that case. Offline, it falls back to
	 * the cached JSON, or shows the placeholder when no cache exists.
	 */
	class getJsonStr implements Runnable {
		public void run() {
			if (connectionDetector.isConnectingToInternet()) {
				if (file.exists()) {
					jsonStr = HttpTools
							.doGet("https://www.photo-app.example/index.php/Api/Index/get_index.html?token="
									+ preferences.getString("token", ""));
				} else if (!file.exists()) {
					jsonStr = HttpTools
							.doGet("https://www.photo-app.example/index.php/Api/Index/get_index.html?token=");
				}
				if (jsonStr != null && jsonStr.contains(",]")) {
					jsonStr = jsonStr.replaceAll(",]", "]");
					activityJsonEditor = activityJsonDataPreference.edit();
					activityJsonEditor.putString("jsonData", jsonStr);
					activityJsonEditor.commit();
				}
			} else if (!connectionDetector.isConnectingToInternet()) {
				if (jsonFile.exists()) {
					jsonStr = activityJsonDataPreference.getString("jsonData", "");
				} else if (!jsonFile.exists()) {
					// 视图只能在主线程改
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							activity_bg_fl.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					});
				}
			}
			// The parsed list is posted in every branch; in the offline case with no cache,
			// jsonStr keeps whatever it held before.
			handler.obtainMessage(0, ActivityJsonTool.getData(jsonStr)).sendToTarget();
		}
	}

	class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The boolean from followLink tells the WebView whether the URL was handled here
			// (true) or should be loaded by the WebView itself (false).
			return MessageFragment.followLink(view, url, StateData.activity_url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Records every page start, redirects included, so StateData.currentPath always holds
			// the page that is loading now.
			StateData.currentPath = url;
			System.out.println("activityFragmentUrl:::" + url);
			System.out.println("StateData.currentPath:::"
					+ StateData.currentPath);
			if(progress_show_flag==true){
				re_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progress_show_flag==true){
				re_progress.setVisibility(View.GONE);
			}
		}
	}

	class MyWebchrome extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning the default result lets the WebView show its own alert dialog; with no
			// WebChromeClient set, JavaScript alerts are not shown.
			return super.onJsAlert(view, url, message, result);
		}
	}

	// js 交互接口
	class CheckJavaScriptInterface {
		// JS调用的方法,打开原图
		@JavascriptInterface
		public void open_url(String url, String username) {
			// Bridge methods run on a WebView background thread. This one only starts an activity,
			// while the methods below post to mHandler because they show dialogs or popups.
			if (!CommonUtils.isFastDoubleClick()) {

				if (connectionDetector.isConnectingToInternet()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("name", username);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), ShowPhotoActivity.class);
					getActivity().startActivity(intent);
				} else {
					Tos(StateData.no_netWork_tips);
				}
			}
		}

		// JS调用的方法,打开拍照
		@JavascriptInterface
		public void start_camera(String cid, String sid) {
			// The ids are kept in StateData before either the login dialog or the upload chooser
			// is shown.
			StateData.cid = cid;
			StateData.sid = sid;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// No token preferences file means no saved login, so the login dialog is shown
					// instead of the chooser.
					if (!file.exists()) {
						initlogin.show();
					} else {
						chooseUpLoadWindow = new ChooseUpLoadWindow(
								getActivity(), new View.OnClickListener() {
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.rela_uploadImageByAlbum:
											// isUpload records which source was picked: true for
											// the album, false for the camera.
											StateData.isUpload = true;
											startActivity(new Intent(
													getActivity(),
													PhotoPickerActivity.class));
											chooseUpLoadWindow.dismiss();
											break;
										case R.id.rela_uploadImageDesc:
											chooseUpLoadWindow.dismiss();
											break;
										case R.id.rela_uploadImageByCreate:
											StateData.isUpload = false;
											openCamera.openCamera();
											// The hosting activity is finished right after the
											// camera opens; the popup is still dismissed
											// afterwards.
											getActivity().finish();
											chooseUpLoadWindow.dismiss();
											break;
										case R.id.rela_uploadImageCancel:
											chooseUpLoadWindow.dismiss();
											break;
										default:
											break;
										}
									}
								});
						chooseUpLoadWindow.showAtLocation((View) getActivity()
								.findViewById(R.id.Line_activity_fragment),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
		}

		// JS调用的方法,分享
		@JavascriptInterface
		public void share_photo(String share_url, String desc, String title,
				String share_icon) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (connectionDetector.isConnectingToInternet()) {
						if (!CommonUtils.isFastDoubleClick()) {
							// The short-URL request and the share window start together; the
							// window receives the original share_url.
							ccshare.MakeShortUrlByAsyncHttpClientPost(
									Constant.makeShortUrl, share_url);
							shareWindow.showShareWindow(share_url, desc, title,share_icon);
						}
					} else {
						Tos(StateData.no_netWork_tips);
					}
				}
			});

			System.out.println("imageUrl------------:" + share_icon);
		}
	}

	/**
	 * Pull-to-refresh task for the list. It fetches JSON in the background and always ends the
	 * pull indicator afterwards.
	 */
	class GetListViewDataTask extends AsyncTask<Void, Void, Void> {

		private PullToRefreshListView pfl;

		public GetListViewDataTask(PullToRefreshListView pfl) {
			this.pfl = pfl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The 1000 ms pause keeps the pull indicator visible for at least a second, even
				// when the fetch returns at once.
				Thread.sleep(1000);
				// 网络加载
				if (connectionDetector.isConnectingToInternet()) {
					// Runs getJsonStr on this background thread; the new list still reaches the
					// views through handler.
					new getJsonStr().run();
				} else if (!connectionDetector.isConnectingToInternet()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Tos(StateData.no_netWork_tips);
						}
					});
				}
			} catch (Exception e) {
			}
			// Any exception is swallowed so the task still reaches onPostExecute and the refresh
			// indicator does not hang.
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread and stops the pull indicator whether the fetch worked or
			// not.
			pfl.onRefreshComplete();
		}
	}
}
