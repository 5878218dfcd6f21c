/*
 * Binds a list of SeriesInfo entries to rows that each hold one image. The image is loaded from
 * the entry's list image URL through Universal Image Loader and faded in. Recycled views reuse
 * their ImageView through a ViewHolder kept in the view tag. getItem and getItemId return the
 * entry and its position.
 */
package com.sybeto.charactercamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.SeriesInfo;
import com.sybeto.charactercamera.threadutil.ImageShowAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivitySeriesAdapter extends BaseAdapter {

	private Context context;
	private List<SeriesInfo> list;
	private DisplayImageOptions options;
	/**
	 * Used only inside getView; it holds the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private ImageShowAnimator imageShowAnimator;

	public ActivitySeriesAdapter(Context context, List<SeriesInfo> list,
			DisplayImageOptions options) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		this.imageShowAnimator = new ImageShowAnimator();
	}

	static class ViewHolder {
		ImageView imageView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_series_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.series_item_imageview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SeriesInfo sInfo = list.get(position);

		// getSerie_list_image_url must not be null. When it is empty, no load or fade starts, so a
		// recycled row keeps the image it showed before.
		if (!sInfo.getSerie_list_image_url().isEmpty()) {
			ImageLoader.getInstance().displayImage(
					sInfo.getSerie_list_image_url(), holder.imageView, options);
			imageShowAnimator.AnimFeadIn(holder.imageView);
		}

		return convertView;
	}

}
