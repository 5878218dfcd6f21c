/*
 * Binds a list of ActivityInfo entries to list rows. Each row shows a banner picked by the device
 * language, a countdown or end-of-event text, and an image count with an icon. Rows reuse their
 * child views through a ViewHolder stored in the view tag. The current holder is kept in a field
 * that setActivityImage and each new ShowProgress read, so these work only while getView is
 * binding a row. Images are loaded with Universal Image Loader, and a listener shows or hides the
 * row's progress bar.
 */
package com.sybeto.charactercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.ActivityInfo;
import com.sybeto.charactercamera.threadutil.ImageShowAnimator;
import com.sybeto.charactercamera.threadutil.LocalLanguage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	private List<ActivityInfo> items;
	private DisplayImageOptions options;
	private Context context;
	private LocalLanguage language;
	/**
	 * Points at the holder of the row bound last; getView sets it before anything else reads it.
	 */
	private ViewHolder holder = null;
	private ImageShowAnimator imageShowAnimator;

	public ActivityAdapter(List<ActivityInfo> items,
			DisplayImageOptions options, Context cont) {
		super();
		this.items = items;
		this.options = options;
		this.context = cont;
		language = new LocalLanguage(context);
		this.imageShowAnimator = new ImageShowAnimator();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns null and getItemId returns 0, so data must be read from the list itself.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ImageView activity_image;
		ImageView activity_imageIcon;
		TextView activity_days;
		TextView activity_imageCounts;
		ProgressBar item_progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a new row; a recycled view hands back its
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_page_listview_item, parent, false);

			holder = new ViewHolder();
			holder.activity_days = (TextView) convertView
					.findViewById(R.id.activityPage_itemDays);
			holder.activity_imageCounts = (TextView) convertView
					.findViewById(R.id.activityPage_itemImageCounts);
			holder.activity_image = (ImageView) convertView
					.findViewById(R.id.activityPage_ItemImage);
			holder.activity_imageIcon = (ImageView) convertView
					.findViewById(R.id.activityPage_imageIcon);
			holder.item_progressBar = (ProgressBar) convertView
					.findViewById(R.id.activityPage_ItemProgressbar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityInfo acInfo = items.get(position);
		if (holder.activity_image != null) {
			setActivityImage(language.localLanguage(), acInfo);
		}

		if (holder.activity_days != null) {
			// A started event shows the countdown and unit, e.g. "5" and "days" give "5 days".
			// Otherwise the end text is shown only when the countdown is "0"; any other value
			// leaves the row's text as it was.
			if (acInfo.getIs_start().equals("1")) {
				holder.activity_days.setText(acInfo.getCount_down() + " "
						+ acInfo.getCount_type());
			} else {
				if (acInfo.getCount_down().equals("0")) {
					holder.activity_days.setText(context
							.getString(R.string.event_end_text));
				}
			}

		}
		if (holder.activity_imageCounts != null) {

			// The icon is hidden when the count is null, empty or a single space; the count text
			// is set either way.
			if (acInfo.getCount() == null || acInfo.getCount().isEmpty()
					|| acInfo.getCount().equals(" ")) {
				holder.activity_imageIcon.setVisibility(View.GONE);
			} else {
				holder.activity_imageIcon.setVisibility(View.VISIBLE);
			}

			holder.activity_imageCounts.setText(acInfo.getCount());
			System.out.println("activity_imageCounts::" + acInfo.getCount());
		}

		return convertView;
	}

	// 根据当前语言适配图片
	public void setActivityImage(String language, ActivityInfo acInfo) {

		// "ZH" loads image_url, "HK" loads image_url_zh and "EN" loads image_url_en. Any other
		// code loads nothing, but the fade-in still runs on the view.
		if (language.equals("ZH")) {
			ImageLoader.getInstance().displayImage(acInfo.getImage_url(),
					holder.activity_image, options, new ShowProgress());
		} else if (language.equals("HK")) {
			ImageLoader.getInstance().displayImage(acInfo.getImage_url_zh(),
					holder.activity_image, options, new ShowProgress());
		} else if (language.equals("EN")) {
			ImageLoader.getInstance().displayImage(acInfo.getImage_url_en(),
					holder.activity_image, options, new ShowProgress());
		}
		imageShowAnimator.AnimFeadIn(holder.activity_image);
	}

	/**
	 * Only the start and complete callbacks change the captured progress bar; after a failure or
	 * cancel it stays visible.
	 */
	class ShowProgress implements ImageLoadingListener {

		// 绑定时这一行的进度条，回调时 holder 可能已是后绑定的行
		private final ProgressBar progressBar = holder.item_progressBar;

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			System.out.println("取消加载。。。");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			System.out.println("加载成功。。。");
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			System.out.println("加载失败。。。");
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			System.out.println("开始加载。。。");
			progressBar.setVisibility(View.VISIBLE);
		}

	}

}
