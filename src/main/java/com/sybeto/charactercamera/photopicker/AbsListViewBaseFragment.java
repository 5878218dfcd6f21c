/*
 * Sets up the shared image loader and its display options for photo grids, and pauses image
 * loading while a grid is flung. A subclass assigns listView while it creates its view. It calls
 * initImageLoader before building an adapter that needs options. onResume then attaches the scroll
 * listener, and that call fails if listView is still null.
 */
package com.sybeto.charactercamera.photopicker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.sybeto.charactercamera.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

@SuppressLint("NewApi")
public class AbsListViewBaseFragment extends BaseFragment {

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * With pauseOnScroll false and pauseOnFling true, loading keeps running during a finger drag
	 * and stops only during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	protected AbsListView listView;
	public DisplayImageOptions options;

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	public void initImageLoader() {
		// The disc cache allows 50 * 1024 * 1024 = 52,428,800 bytes or 100 files.
		// memoryCacheExtraOptions is set twice, and the builder keeps the later 200 by 200 bounds.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.memoryCacheExtraOptions(200, 200)
				.build();
		// init configures the process-wide ImageLoader singleton, which applyScrollListener and
		// the displayImage calls of the select fragment both use.
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(
						getActivity().getResources().getDrawable(R.drawable.bg))
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	private void applyScrollListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));
	}

}
