/*
 * Shows the chosen photo as a screen-width square under a bar and lets a tap on reltb toggle
 * between that square and a shorter strip. The next button asks ScreenShotUtils to capture the
 * square region and save it. The select fragment reaches into the public image, relbar, topMark
 * and bottomMark fields, so their states must stay in step with tbviewListener.
 * ScreenUtils.initScreen runs in onCreateView before this fragment reads any screen width.
 */
package com.sybeto.charactercamera.photopicker;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.ImageTools;

import java.util.List;

public class PhotoPickerShowFragment extends Fragment{


	public static String imagePath = null;
	public RelativeLayout rela_show,relbar,reltb;
	public ImageView topMark , bottomMark;
	public TouchImageView image;

	public int BarHeight;

	private ScreenShotUtils su;
	private ProgressDialog myDialog;
	public TextView nextBtn;
	private CharacterCameraShare share;
	private List<String> platList;
	SharedPreferences preferences,pagePreference;
	SharedPreferences.Editor editor;

	private ImageTools imageTools;

	private 	Handler mHandler;

	private final int CLICK_QUERY = 1;
	String url = "https://api.example/index.php/Api/Uploadphoto/upload.html";


	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		share = new CharacterCameraShare(getActivity());
		imageTools = new ImageTools();

		preferences = getActivity().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
		pagePreference = getActivity().getSharedPreferences("page",Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container ,
			Bundle savedInstanceState )
	{

		View view = inflater.inflate( R.layout.photopicker_show_view ,
				container , false );
		rela_show = (RelativeLayout) view.findViewById(R.id.rela_show);
		ScreenUtils.initScreen( getActivity());

		share = new CharacterCameraShare(getActivity());
		relbar = (RelativeLayout) view.findViewById(R.id.bar);
		reltb = (RelativeLayout) view.findViewById(R.id.reltb);
		topMark = (ImageView) view.findViewById(R.id.topmark);
		bottomMark = (ImageView) view.findViewById(R.id.bottommark);
		image = ( TouchImageView ) view.findViewById( R.id.img );
		nextBtn = (TextView) view.findViewById(R.id.nextBtn);

		image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		reltb.setOnClickListener(new tbviewListener());

		su = new ScreenShotUtils(getActivity());


		ViewGroup.LayoutParams para = image.getLayoutParams();
		para.height = ScreenUtils.getScreenW();
		para.width = ScreenUtils.getScreenW();
		image.setLayoutParams(para);

		return view;
	}


	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture rectangle starts at x 0, with y equal to the bar's height and a side
				// equal to the screen width. For example, a 150 px bar on a 1080 px wide screen
				// captures x 0 to 1080 and y 150 to 1230 of the window.
				su.shotBitmap(getActivity(), 0,relbar.getHeight(),ScreenUtils.getScreenW(),ScreenUtils.getScreenW());
			}
		});

	}


	//获得状态栏的高度
	public static int getStatusBarHeight() {
		// Looks up the framework dimen named status_bar_height in the android package and returns
		// it in pixels.
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height","dimen", "android"));
	}

	class tbviewListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ViewGroup.LayoutParams para = image.getLayoutParams();
			// Integer division runs first, so a 1920 px tall screen gives 1920 / 6 * 2 = 640 px
			// and a 1280 px screen gives 213 * 2 = 426 px.
			para.height = ScreenUtils.getScreenH() / 6 * 2;
			para.width = ScreenUtils.getScreenW(); 
			// The two branches swap the preview between the collapsed strip with the bar hidden
			// and the square with the bar shown. If relbar is INVISIBLE, neither branch runs.
			if (relbar.getVisibility() == View.VISIBLE)
			{
				image.setLayoutParams(para);
				relbar.setVisibility(View.GONE);
				topMark.setVisibility(View.GONE);
				bottomMark.setVisibility(View.VISIBLE);
			}else if (relbar.getVisibility() == View.GONE)
			{
				ViewGroup.LayoutParams para1 = image.getLayoutParams();
				para1.height = ScreenUtils.getScreenW(); 
				para1.width = ScreenUtils.getScreenW(); 
				image.setLayoutParams(para1);
				relbar.setVisibility(View.VISIBLE);
				topMark.setVisibility(View.VISIBLE);
				bottomMark.setVisibility(View.GONE);
			}
		}
	}

	//截图属于耗时操作，放在Runnable中执行
	public class screenShot implements Runnable{

		@Override
		public void run() {
			//截图并保存到指定路径
			su.shotBitmap(getActivity(), 0,relbar.getHeight(),ScreenUtils.getScreenW(),ScreenUtils.getScreenW());
			//判断是否截图保存成功
			if (ImageInfo.imagePath != null) {
				// A non-null ImageInfo.imagePath is taken as a finished save. The path is then
				// reset to an empty string and myDialog, which show_progress must have created, is
				// dismissed.
				getActivity().finish();
				ImageInfo.imagePath = "";
				myDialog.dismiss();
			}
		}
	}

	/**
	 * Builds a new spinner dialog on each call, not cancelable with the back key, and keeps it in
	 * myDialog for screenShot to dismiss.
	 */
	public void show_progress(){
		myDialog=new ProgressDialog(getActivity());
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setMessage("\u52a0\u8f7d\u4e2d...");
		myDialog.setIndeterminate(true);
		myDialog.setCancelable(false);
		myDialog.show();
	}

}
