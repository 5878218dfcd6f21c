/*
 * Lists the device's latest image paths in a grid and shows the tapped one in the preview image of
 * the PhotoPickerShowFragment in the same activity. onCreate loads the paths, sets up the image
 * loader and shows the first path at once. A grid tap loads that path into the preview, records it
 * in ImageInfo.screenShotImagePath and restores the square layout through ImageShow.
 */
package com.sybeto.charactercamera.photopicker;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybeto.charactercamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoPickerSelectFragment extends AbsListViewBaseFragment
{

	private String[] imageUrls;
	GridView gridView;
	public static LinearLayout line_grid;
	private PhotoPickerShowFragment sf;
	private ImageView img;
	private GridAdapter adapter;

	private ContentImagePath cip;
	private FragmentManager fm;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		cip = new ContentImagePath(getActivity());
		int size = cip.getLatestImagePaths().size();
		imageUrls = cip.getLatestImagePaths().toArray(new String[size]);
		fm = getActivity().getFragmentManager();
		// The show fragment must already have created its view here, since img is taken from its
		// image field once and kept.
		sf = (PhotoPickerShowFragment) fm.findFragmentById(R.id.show_fragement);
		img = sf.image;
		initImageLoader();
		// With no images the adapter stays null, so the grid set in onCreateView shows nothing and
		// no preview is loaded.
		if (imageUrls.length > 0)
		{
			adapter = new GridAdapter( imageUrls , options , getActivity() );

			ImageInfo.screenShotImagePath = imageUrls[0];
			System.out.println("ImageInfo.screenShotImagePath:"+ImageInfo.screenShotImagePath);
			ImageLoader.getInstance().displayImage("file://"+imageUrls[0], img, options);  
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container ,
			Bundle savedInstanceState )
	{
		View selectView = inflater.inflate( R.layout.photopicker_select_view ,
				container , false );
		
		line_grid = (LinearLayout) selectView.findViewById( R.id.line_grid );
		listView = ( GridView ) selectView.findViewById( R.id.grid );
		( ( GridView ) listView ).setAdapter( adapter );

		return selectView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView< ? > parent , View view ,
					int position , long id )
			{
				img.setAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				if (imageUrls.length > 0)
				{
					// The grid position is used directly as an index into imageUrls, the same
					// array the adapter was built from.
					ImageInfo.screenShotImagePath = imageUrls[position];
					System.out.println("ImageInfo.screenShotImagePath:"+ImageInfo.screenShotImagePath);
					ImageLoader.getInstance().displayImage("file://"+imageUrls[position], img, options);
					ImageShow();
				}
			}
		} );
	}
	
	public void ImageShow(){
		// Acts only when the bar is hidden. It undoes the collapsed layout set by the show
		// fragment's toggle and makes the preview a screen-width square again. If the bar is
		// already visible, nothing changes.
		if (sf.relbar.getVisibility() == View.GONE)
		{
			android.view.ViewGroup.LayoutParams para1 = img.getLayoutParams();
			para1.height = ScreenUtils.getScreenW(); 
			para1.width = ScreenUtils.getScreenW(); 
			img.setLayoutParams(para1);
			sf.relbar.setVisibility(View.VISIBLE);
			sf.topMark.setVisibility(View.VISIBLE);
			sf.bottomMark.setVisibility(View.GONE);
		}
	}
}
