/*
 * Shows series in "selection" order in a pull-to-refresh list; tapping a row stores its series id
 * and opens the camera. getJsonStr fetches the list JSON when online, sending the saved token only
 * if the token preferences file exists, and caches the reply. When offline it reads that cache
 * instead. It then posts the parsed list to the handler, which swaps in a new adapter.
 * onCreateView runs getJsonStr once on the thread pool, initViews runs it again through
 * RefreshSeriesDataTask, and every pull-to-refresh runs it once more.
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

/**
 * 功能：系列里面的精选
 * 作品以系列形式展示，进入页面后，1、查看token缓存文件是否存在
 * 				  		2、存在则以用户身份请求页面，否则以空token请求
 * 				  		3、判断是否有网络
 * 				  		4、有网则访问接口同时本地缓存，没有网络则读取本地缓存
 * 				  		5、准备展示
*/
public class ActivitySeriesSelectedFragment extends AbsListViewBaseFragment {

	private View view;// 本Fragment页面的view
	
	private ActivitySeriesAdapter seriesAdapter;
	
	/** 解析JSON字符串得到的系列信息集合*/
	private List<SeriesInfo> list;
	
	/** 访问返回的JSON字符串*/
	private String jsonStr;
	private File seriesJsonFile;
	
	// 一些存储缓存需要的变量
	private SharedPreferences seriesPreference;
	private SharedPreferences.Editor seriesEditor;
	private SharedPreferences tokenPreference;
	private File tokenFile;
		
	private OpenCamera openCamera;
	
	/** 下拉刷新的ListView*/
	private PullToRefreshListView mPullToRefreshListView;
		
	/** 检测网络*/
	private ConnectionDetector connection;
	
	/**
	 * The handler is created with the fragment, so messages arrive on that thread's looper. Each
	 * message brings a fresh List<SeriesInfo>, and a new adapter is built for it rather than
	 * updating the old one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{	
		@Override
		public void handleMessage(Message msg) {
			// 新列表在主线程换上，点击读的列表与显示的一致
			list=(List<SeriesInfo>) msg.obj;
			seriesAdapter = new ActivitySeriesAdapter(getActivity(), list,options);
			listView.setAdapter(seriesAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The id is stored and the camera opened only when series_checkLogin_file
					// exists; otherwise initDialog is shown and the activity stays open.
					if(series_checkLogin_file.exists()){
						// 列表有下拉刷新的头部，位置需减一
						StateData.sid=list.get(position-1).getSerie_id().trim();
						openCamera.openCamera();
						getActivity().finish();
					}else{
						initDialog.show();
					}
				}
			});
		}		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_series_selected_fragment_page, container,false);
		initImageLoader();
		// initViews runs before initDatas, so connection and the preference fields are still null
		// when initViews starts RefreshSeriesDataTask. That task reads them only after its
		// one-second sleep.
		initViews();
		initDatas();
		ThreadPoolUtil.getInstance().execute(new getJsonStr());
		return view;
	}

	private void initDatas() {
		list=new ArrayList<SeriesInfo>();
		openCamera=new OpenCamera();
		connection=new ConnectionDetector(getActivity());
		// The existence of these two files picks the branch taken in getJsonStr: seriesJsonFile
		// gates reading the offline cache, and tokenFile decides whether a token is appended.
		seriesJsonFile = new File("/data/data/com.sybeto.charactercamera/shared_prefs/seriesJsonData.xml");
		seriesPreference = getActivity().getSharedPreferences("seriesJsonData", Context.MODE_PRIVATE);
		tokenPreference = getActivity().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
		tokenFile = new File("/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
		seriesEditor = seriesPreference.edit();
	}

	private void initViews() {
		mPullToRefreshListView = ( PullToRefreshListView)view.findViewById(R.id.series_selected_listview);  
		listView = mPullToRefreshListView.getRefreshableView();  
		// 刷新时的回调监听器  
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {  
			@Override  
            public void onRefresh( PullToRefreshBase<ListView> refreshView) {  
				new RefreshSeriesDataTask().execute();
			}
        });  
		
		// 需要初始化的时候自动刷新数据  
		mPullToRefreshListView.setRefreshing(true);
		// 2.1.1 的 setRefreshing 不回调监听，这里手动刷新一次
		new RefreshSeriesDataTask().execute();
	}
	
	class RefreshSeriesDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception, including an interrupt, ends the task quietly, and onPostExecute
				// still closes the refresh header.
				Thread.sleep(1000);
				if (connection.isConnectingToInternet()) {
					// getJsonStr runs synchronously on the task's background thread here, so the
					// header closes only after the request and the parse finish.
					new getJsonStr().run();
				}else if(!connection.isConnectingToInternet()){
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
	
	// 使用线程池获取jsonStr
	class getJsonStr implements Runnable
	{
		@Override
		public void run() {
			// 判断当前有无网络
			if (connection.isConnectingToInternet()) {
				// Example: if tokenInfo.xml exists holding token "abc", the query ends in
				// token=abc; without the file it ends in an empty token=.
				if(tokenFile.exists()){
					jsonStr=HttpTools.doGet("https://www.app-server.example/index.php/Api/Index/get_series_list.html?order=selection&token="
							+tokenPreference.getString("token", ""));
				}else{
					jsonStr=HttpTools.doGet("https://www.app-server.example/index.php/Api/Index/get_series_list.html?order=selection&token=");
				}
				
				// 将获得最新的缓存保存在本地
				seriesEditor.putString("selection_str", jsonStr);
				seriesEditor.commit();
				
			}else if(!connection.isConnectingToInternet()){// 没有网络则读取本地缓存
				// If the cache file is missing, jsonStr keeps whatever the previous run left in it
				// (null before any fetch), and that value is still parsed and posted.
				if(seriesJsonFile.exists()){
					jsonStr=seriesPreference.getString("selection_str", "");
				}
			}
			
			// 根据得到的jsonStr解析数据，交给主线程显示
			handler.obtainMessage(0, ActivityJsonTool.getSeriesData(jsonStr)).sendToTarget();
		}
		
	}
	
}
