/*
 * Feeds an array of local image paths to a grid and loads each picture through Universal Image
 * Loader with the caller's display options. The loader must already have been initialised with a
 * configuration before the grid is shown.
 */
package com.sybeto.charactercamera.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybeto.charactercamera.R;

/**
 * 本机图片网格
 */
public class GridAdapter extends BaseAdapter {

	private String[] paths;
	private DisplayImageOptions options;
	private Context context;

	public GridAdapter(String[] paths, DisplayImageOptions options, Context context) {
		this.paths = paths;
		this.options = options;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public Object getItem(int position) {
		return paths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused when the grid passes one, and a new cell is inflated only
			// otherwise, with attachToRoot false.
			convertView = LayoutInflater.from(context).inflate(R.layout.photopicker_grid_item, parent, false);
		}
		ImageLoader.getInstance().displayImage("file://" + paths[position],
				(ImageView) convertView.findViewById(R.id.image), options);
		return convertView;
	}
}
