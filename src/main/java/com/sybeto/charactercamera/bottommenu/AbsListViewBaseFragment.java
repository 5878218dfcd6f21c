/*
 * Base fragment for the list screens in this package. onCreate makes a login dialog and a File
 * that points at the "tokenInfo" shared-preferences XML, so subclasses can test for a saved login
 * by checking whether that file exists. initImageLoader sets up the process-wide Universal Image
 * Loader and fills options, which subclasses pass to their adapters. It must run before any
 * adapter uses options.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sybeto.charactercamera.login.InitLoginDialog;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

@SuppressLint("NewApi")
public class AbsListViewBaseFragment extends Fragment {

	protected AbsListView listView;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	public DisplayImageOptions options;
	public File series_checkLogin_file;
	public InitLoginDialog initDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog = new InitLoginDialog(getActivity());
		// Android keeps a SharedPreferences file named "tokenInfo" at this path for this package,
		// so exists() is true once anything has been committed to it.
		series_checkLogin_file = new File(
				"/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
	}

	public void onResume() {

		super.onResume();

		applyScrollListener();

	}

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	private void applyScrollListener() {

	}

	/**
	 * ImageLoader 配置 更快速的根据URL加载和显示小图片
	 * 
	 * */
	public void initImageLoader() {

		// Five loader threads run just below normal priority and take requests in FIFO order. Only
		// one decoded size of each image is kept in memory, in a weak cache the GC can clear. The
		// disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes and 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.build();

		// init configures the shared singleton, so every fragment that calls this method ends up
		// using the same loader.
		ImageLoader.getInstance().init(config);

		// RGB_565 uses 2 bytes per pixel instead of 4, IN_SAMPLE_INT shrinks images by a
		// whole-number factor while decoding, and considerExifParams turns photos to match their
		// EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void Tos(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
