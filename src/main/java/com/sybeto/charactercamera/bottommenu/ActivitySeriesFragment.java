/*
 * Hosts three tabs, Selected, Hot and Newest, in a ViewPager with a ViewPagerIndicator above it.
 * The first onCreateView inflates the layout, finds the views, builds the page fragments and
 * titles, then wires the adapter and indicator. Later calls detach and return that same view.
 */
package com.sybeto.charactercamera.bottommenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybeto.charactercamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivitySeriesFragment extends Fragment {

	private View view;
	private FragAdapter mAdapter;
	private ViewPager mViewPager;
	List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPagerIndicator mIndicator;
	private List<String> mTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 视图重建时（如从返回栈回来）沿用原视图：三个页面仍在 Activity 的 FragmentManager 里
		// （r7 的 support 库没有子 FragmentManager），再加一遍会重复，放进新的 ViewPager 会出错
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			return view;
		}
		view = inflater.inflate(R.layout.activity_series_fragment_page,
				container, false);
		initViews();
		initDatas();
		mIndicator.setTabItemTitles(mTitles);
		mViewPager.setAdapter(mAdapter);
		// With three pages, a limit of two keeps every page alive. Switching tabs then does not
		// recreate the list fragments' views, which would start their network loads again.
		mViewPager.setOffscreenPageLimit(2);
		mIndicator.setViewPager(mViewPager, 0);

		return view;
	}

	private void initDatas() {

		// Page order must match the title order in mTitles: index 0 is Selected, 1 is Hot and 2 is
		// Newest.
		fragments.add(new ActivitySeriesSelectedFragment());
		fragments.add(new ActivitySeriesHotFragment());
		fragments.add(new ActivitySeriesNewestFragment());
		mAdapter = new FragAdapter(getActivity().getSupportFragmentManager(),
				fragments);
		
		String seleted=getActivity().getResources().getString(R.string.discover_best);
		String hot=getActivity().getResources().getString(R.string.discover_hot);
		String newlest=getActivity().getResources().getString(R.string.discover_new);

		mTitles = Arrays.asList(seleted, hot, newlest);
	

	}

	private void initViews() {
		mIndicator = (ViewPagerIndicator) view
				.findViewById(R.id.activity_series_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.activity_series_viewPager);
	}

}
