/*
 * Runs the discover screen: a three-page ViewPager (selected, hot, newest) under a tab indicator,
 * plus a share panel that slides in above it. State arrives through the "page" SharedPreferences:
 * onCreateView reads the share flags and URLs and opens the newest page and the panel when
 * showShare is "1", and showShare then resets the flags. The share buttons and the mHandler2 queue
 * both pass the image path or qrurl to CharacterCameraShare.shareImage. onCreate must build
 * mHandler2 before onCreateView posts CLICK_QUERY; that message runs later on the main thread,
 * shares once per name in StateData.platLinkedList and then empties the list.
 */
package com.sybeto.charactercamera.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.UMengTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverMainFragment extends Fragment implements View.OnClickListener {
	View dis_main_view;
	//分享的界面
	LinearLayout dis_top_share_view;
	//显示和隐藏的viewpager
	LinearLayout line_dis_viewpager;
	//关闭分享界面图标
	ImageView dis_top_share_cancel;
	//显示分享图片
	ImageView dis_top_shareImage;
	//分享到qq
	Button dis_top_share_qq;
	//分享到微信好友
	Button dis_top_share_wechat;
	//分享到微信朋友圈
	Button dis_top_share_memont;
	//分享到新浪微博
	Button dis_top_share_weibo;
	//分享到facebook
	Button dis_top_share_facebook;
	/**
	 * Decoded from the sharedImagePath preference each time showShare runs, and shown in the
	 * panel's image view.
	 */
	Bitmap sharedBitmap;
	/**
	 * The "page" preferences, opened in initDatas; the reads in onCreateView, showShare and
	 * onClick rely on initDatas having set it first.
	 */
	SharedPreferences preferences;
	/**
	 * Shared editor; showShare and the cancel branch of onClick write through it and commit
	 * synchronously.
	 */
	SharedPreferences.Editor editor;
	
	//viewpager集合类
	private FragAdapter mAdapter;
	//Fragment集合类
	List<Fragment> fragments = new ArrayList<Fragment>();
	//布局
	private ViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	//内容
	private List<String>mTitles;
	/**
	 * Records which share platform was tapped, with one UMengCount call per button press.
	 */
	private UMengTools mengTools;
	
	/**
	 * Performs every share; it is created in initDatas with the host activity.
	 */
	CharacterCameraShare characterCameraShare;
	/**
	 * Read once in initDatas, so button shares use the path stored when the view was first built,
	 * while showShare decodes whatever the preference holds at that moment.
	 */
	String  sharedImagePath;
	/**
	 * Read in onCreateView. An empty qrUrl makes the share actions send the local image; otherwise
	 * they send the qrurl preference in place of a path.
	 */
	private String qrUrl,shareUrl;
	
	/**
	 * Bound to the main looper by CustomerShare.run, so its messages run on the UI thread after
	 * the current callback returns.
	 */
	public Handler mHandler2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomerShare customerShare=new CustomerShare();
		//在主线程建好mHandler2，onCreateView发消息前就已存在
		customerShare.run();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 视图重建时（如从返回栈回来）沿用原视图：三个页面仍在 Activity 的 FragmentManager 里
		// （r7 的 support 库没有子 FragmentManager），再加一遍会重复，放进新的 ViewPager 会出错
		if (dis_main_view != null) {
			((ViewGroup) dis_main_view.getParent()).removeView(dis_main_view);
			return dis_main_view;
		}
		dis_main_view=inflater.inflate(R.layout.discover_main_fragment_page, container, false);
		// initViews only looks up views and sets listeners; initDatas then opens preferences and
		// builds the adapter and titles that the lines below need.
		initViews();
		initDatas();
		// Read here rather than in the click handlers, so the wechat, moments and weibo branches
		// choose their share mode by the value present when the view was built.
		qrUrl=preferences.getString("qrurl", "");
		
		shareUrl=preferences.getString("shareurl", "");
		// Titles and adapter pages share one order: index 0 selected, 1 hot, 2 newest.
		mIndicator.setTabItemTitles(mTitles);
		mViewPager.setAdapter(mAdapter);
		// With three pages, a limit of 2 on each side keeps every page alive from any position
		// (page 0 keeps 1 and 2, page 2 keeps 0 and 1), so no page view is torn down and rebuilt
		// when swiping.
		mViewPager.setOffscreenPageLimit(2);
		
		// A missing key gives null and falls through to the else branch; only the exact string "1"
		// opens page 2, the newest tab, together with the share panel.
		if(preferences.getString("showShare", null)!=null&&preferences.getString("showShare", null).equals("1")){
			mIndicator.setViewPager(mViewPager, 2);
			//分享的操作
			showShare();
		}
		else{
			mIndicator.setViewPager(mViewPager, 0);
		}
		
		// The message is queued, so the shares it triggers run only after this method has
		// returned.
		if(StateData.platLinkedList.size()>0){
			mHandler2.obtainMessage(CLICK_QUERY).sendToTarget();
		}
		return dis_main_view;
	}
	// 分享显示这个方法
	public void showShare() {
		
		// Slides the panel from 60dp above its resting place down to 0 over 800 ms.
		@SuppressWarnings("deprecation")
		ObjectAnimator anim = ObjectAnimator.ofFloat(dis_top_share_view,
				"translationY",
				-MainPageActivity.dip2px(getActivity(), 60),
				0);
		anim.setDuration(800);
		anim.start();
		dis_top_share_view.setVisibility(View.VISIBLE);
		
		
		sharedBitmap = BitmapFactory.decodeFile(preferences.getString("sharedImagePath", null));
		dis_top_shareImage.setImageBitmap(sharedBitmap);
		// A non-empty eventurl also opens UploadCompleteActivity, passing it as the "eventurl"
		// extra.
		if(!preferences.getString("eventurl", "").isEmpty()){
			System.out.println("eventurl-----"+preferences.getString("eventurl", ""));
			Intent completeIntent=new Intent(getActivity(), UploadCompleteActivity.class);
			completeIntent.putExtra("eventurl", preferences.getString("eventurl", ""));
			startActivity(completeIntent);
		}
		//用完设置为0
		editor.putString("showShare","0");
		// commit writes synchronously, so a later freshly inflated view reads showShare as "0" and
		// does not reopen the panel.
		editor.putString("pageid","0");
		editor.commit();
	}
	/**
	 * Looks up the main layout, the share panel's controls inside dis_include_view, the indicator
	 * and the pager, starts the preview pulse, and routes all six share-panel clicks to onClick.
	 */
	private void initViews() {
		line_dis_viewpager=(LinearLayout)dis_main_view.findViewById(R.id.line_dis_viewpager);
		
		dis_top_share_view=(LinearLayout)dis_main_view.findViewById(R.id.dis_include_view);
		dis_top_share_cancel=(ImageView)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_cancelImage);
		
		dis_top_shareImage=(ImageView)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_shareImage);
		dis_top_share_qq=(Button)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_share_qq);
		dis_top_share_wechat=(Button)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_share_wechat);
		dis_top_share_memont=(Button)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_share_wechatmoment);
		dis_top_share_weibo=(Button)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_share_weibo);
		
		dis_top_share_facebook=(Button)dis_main_view.findViewById(R.id.dis_include_view).
				findViewById(R.id.dis_top_share_facebook);
		
		mIndicator=(ViewPagerIndicator)dis_main_view.findViewById(R.id.dis_indicator);
		mViewPager=(ViewPager)dis_main_view.findViewById(R.id.dis_viewPager);
		// Pulses the preview image to half size and back over 2 s; it starts even when the panel
		// stays hidden.
		PropertyValuesHolder pvhx1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f, 1f);
    	PropertyValuesHolder pvhy1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f,1f);  
    	ObjectAnimator.ofPropertyValuesHolder(dis_top_shareImage,pvhx1, pvhy1).setDuration(2000).start();
		
		
		dis_top_share_cancel.setOnClickListener(this);
		dis_top_share_qq.setOnClickListener(this);
		dis_top_share_wechat.setOnClickListener(this);
		dis_top_share_memont.setOnClickListener(this);
		dis_top_share_weibo.setOnClickListener(this);
		dis_top_share_facebook.setOnClickListener(this);
	}
	/**
	 * Must run before onCreateView reads preferences or sets the adapter and titles, since those
	 * fields are made here.
	 */
	private void initDatas() {
		//页面相关
		preferences=getActivity().getSharedPreferences("page", Context.MODE_PRIVATE);
		editor=preferences.edit();
		//viewPager跳转分享操作
		sharedImagePath=preferences.getString("sharedImagePath", null);
		// Adds three new page fragments to the list field; the early return in onCreateView keeps
		// this from running twice on one instance.
		fragments.add(new DiscoverSelectedFragment());
		fragments.add(new DiscoverHotFragment());
		fragments.add(new DiscoverNewestFragment());
		mAdapter=new FragAdapter(getActivity().getSupportFragmentManager(), fragments);
		mengTools=new UMengTools(getActivity());
		//分享操作类
		characterCameraShare=new CharacterCameraShare(getActivity());
		
		//页卡标签
		String seleted=getActivity().getResources().getString(R.string.discover_best);
		String hot=getActivity().getResources().getString(R.string.discover_hot);
		String newlest=getActivity().getResources().getString(R.string.discover_new);
		mTitles=Arrays.asList(seleted,hot,newlest);
}
	
/**
 * Forwards the pager's scroll position and fraction to the indicator so it can move along with a
 * swipe; the other two callbacks do nothing.
 */
private void initEvents(){
	//ViewPager滑动监听
	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mIndicator.scroll(position, positionOffset);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	});
}

/**
 * Matches the clicked view by identity against the panel's controls; each share button logs its
 * platform with UMengCount before sharing.
 */
@SuppressWarnings("deprecation")
@Override
public void onClick(View v) {
	if(v==dis_top_share_cancel){
		// Cancel slides the panel 60dp up over 500 ms. Only when that ends is the panel set GONE
		// and the pager animated from 60dp below its new position back to 0 over 300 ms.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(dis_top_share_view,
				"translationY", 
				0,
				-MainPageActivity.dip2px(getActivity(), 60));
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(line_dis_viewpager,
				"translationY", 
				MainPageActivity.dip2px(getActivity(), 60), 
				0);
		anim1.setDuration(500);
		anim2.setDuration(300);
		anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dis_top_share_view.setVisibility(View.GONE);
                anim2.start();
            }
        });
		
		anim1.start();

		// Clears the stored URLs so the next panel opening starts without them; the in-memory
		// qrUrl and shareUrl fields are not changed here.
		editor.putString("qrurl", "");
		editor.putString("shareurl", "");
		editor.putString("eventurl", "");
		editor.commit();
		
	}else if(v==dis_top_share_qq){
		mengTools.UMengCount("ShareType", "ShareType", "shareByQQ");
		// QQ always shares the local image path, whatever qrUrl holds.
		characterCameraShare.shareImage(QQ.NAME, sharedImagePath, "", "");	
	}else if(v==dis_top_share_wechat){
		mengTools.UMengCount("ShareType", "ShareType", "shareByWechat");
		
		// An empty qrUrl shares the local image; otherwise the path is left empty and the qrurl
		// preference is passed instead.
		if(qrUrl.isEmpty()){
			characterCameraShare.shareImage(Wechat.NAME, sharedImagePath, "", "");
		}else if(!qrUrl.isEmpty()){
			characterCameraShare.shareImage(Wechat.NAME, "", preferences.getString("qrurl", ""), "");
		}
	}else if(v==dis_top_share_memont){
		mengTools.UMengCount("ShareType", "ShareType", "shareByWechatMoments");
		if(qrUrl.isEmpty()){
			characterCameraShare.shareImage(WechatMoments.NAME, sharedImagePath, "", "");
		}else{	
			characterCameraShare.shareImage(WechatMoments.NAME, "", preferences.getString("qrurl", ""), "");
		}
	}else if(v==dis_top_share_weibo){
		mengTools.UMengCount("ShareType", "ShareType", "shareByWeibo");
		if(qrUrl.isEmpty()){
			// Weibo and Facebook also pass the shareurl preference as the last argument.
			characterCameraShare.shareImage(SinaWeibo.NAME, sharedImagePath, "", preferences.getString("shareurl", ""));	
		}else{
			characterCameraShare.shareImage(SinaWeibo.NAME, "", preferences.getString("qrurl", ""), preferences.getString("shareurl", ""));	
		}
	}else if(v==dis_top_share_facebook){
		mengTools.UMengCount("ShareType", "ShareType", "shareByFacebook");
		characterCameraShare.shareImage(Facebook.NAME, sharedImagePath, "", preferences.getString("shareurl", ""));
	}
}

	//分享到其他平台
	class CustomerShare implements Runnable{
		
		@SuppressLint("HandlerLeak") @Override
		public void run() {
			// Created on the main looper whichever thread calls run().
			mHandler2=new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CLICK_QUERY:
						// Each queued name is shared in list order. "QQ" is accepted but does
						// nothing, and other names are skipped. For example, the list ["Wechat",
						// "Facebook"] gives two shareImage calls and is then cleared.
						for(int i=0;i<StateData.platLinkedList.size();i++){
							
						switch(StateData.platLinkedList.get(i)){
						case "Wechat":
							if(qrUrl.isEmpty()){
								characterCameraShare.shareImage(Wechat.NAME, sharedImagePath, "", "");
							}else if(!qrUrl.isEmpty()){
								characterCameraShare.shareImage(Wechat.NAME, "", preferences.getString("qrurl", ""), "");
							}
							break;
						case "QQ":
							break;
						case "Weibo":
							if(qrUrl.isEmpty()){
								characterCameraShare.shareImage(SinaWeibo.NAME, sharedImagePath, "", preferences.getString("shareurl", ""));	
							}else{
								characterCameraShare.shareImage(SinaWeibo.NAME, "", preferences.getString("qrurl", ""), preferences.getString("shareurl", ""));	
							}
							break;
						case "Facebook":
							characterCameraShare.shareImage(Facebook.NAME, sharedImagePath, "", preferences.getString("shareurl", ""));
						break;
						}
					}
						//清空待分享的平台列表
						StateData.platLinkedList.clear();
						
						break;
						
					}
				}
			};
		}
		
	}
	
	/**
	 * The constant initializer makes this a constant variable, so it can label a case in the
	 * switch above.
	 */
	private final int CLICK_QUERY=1;
}
