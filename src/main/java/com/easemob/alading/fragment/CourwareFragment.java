/*
 * Hosts a pull-to-refresh courseware screen that swaps two child list fragments, tagged 1 and 2,
 * inside the courwarese_fl container. It also fills the host activity's shared title bar: an
 * avatar on the left, a search icon on the right, and a two-tab switcher in the middle. Each tab
 * click records the selected tab and replaces the child. A swipe refresh is passed to whichever
 * child holds the container, and the spinner is ended through stopRefresh.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.view.TitleLayout;

public class CourwareFragment extends BaseOprationFragmentV4 implements
		InitTitle, SwipeRefreshLayout.OnRefreshListener {

	private MainActivity2 mActivity;

	private SwipeRefreshLayout swipe;

	private CourwareChildFragment childFragment1;

	private CourwareChildFragment childFragment2;

	private Fragment mTag;

	private TitleLayout titleLayout;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		// onRefresh looks the current child up in this manager, so the children must be placed
		// through it.
		return getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment only attaches to MainActivity2, whose public title views
		// the init methods write to.
		mActivity = (MainActivity2) activity;
		// The same two instances are reused by every later tab switch until the next attach.
		childFragment1 = new CourwareChildFragment();
		childFragment1.SetTag(1);
		childFragment2 = new CourwareChildFragment();
		childFragment2.SetTag(2);
		// initLeft later casts this target to MainViewPageMainFragment and takes that fragment's
		// own target as the avatar click listener.
		mTag = getTargetFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.courwarese_fragment_layout, null);
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.courware_swipe_ly);
		swipe.setOnRefreshListener(this);
		swipe.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The first child is shown by default, matching the initial tag of 1.
		replace(childFragment1, R.id.courwarese_fl);
		return view;
	}

	// 初始化标题中左边的控件
	@Override
	public void initLeft() {
		// With a stored image path the avatar is loaded from it, using index_logo as the fallback;
		// otherwise the logo itself is shown.
		if (!TextUtils.isEmpty(mActivity.imagepath)) {
			GlideHelper.peekInstance().getUrlBitmap2(mActivity,
					mActivity.imagepath, mActivity.title_image,
					mActivity.mTitleUserUserImage, R.drawable.index_logo, true);
		} else {
			GlideHelper.peekInstance().getIdBitmap(mActivity,
					R.drawable.index_logo, mActivity.mTitleUserUserImage,
					R.drawable.index_logo);
		}
		mActivity.setUserImFlag(false);
		// Both target-fragment casts must hold or this throws ClassCastException.
		mActivity.mTitleUserUserImage
				.setOnClickListener((MainFragment) ((MainViewPageMainFragment) mTag)
						.getTargetFragment());
	}

	// 初始化标题中右边的控件
	@Override
	public void initRight() {
		if (mActivity.mTitleSearchImage.getVisibility() == View.GONE)
			mActivity.mTitleSearchImage.setVisibility(View.VISIBLE);
	}

	// 初始化标题中间的控件
	@Override
	public void initCenter() {
		// Clearing first keeps repeated calls from stacking title layouts.
		mActivity.mTitleRl.removeAllViews();
		titleLayout = new TitleLayout(mActivity);
		titleLayout.initView(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		titleLayout.setLayoutParams(params);
		mActivity.mTitleRl.addView(titleLayout);
		titleLayout.textView.setBackgroundColor(mActivity.res
				.getColor(R.color.orange));
		titleLayout.textView2.setBackgroundColor(mActivity.res
				.getColor(R.color.green_authorization));
		titleLayout.textView.setText("推荐课件");
		titleLayout.textView2.setText("我买的课件");
		titleLayout.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing the tab lets a later initCenter call restore the same child and
				// highlight.
				tag = 1;
				titleLayout.textView
						.setBackgroundResource(R.drawable.shape_left_orager);
				titleLayout.textView2
						.setBackgroundResource(R.drawable.shape_right_blue);
				replace(childFragment1, R.id.courwarese_fl);
			}
		});
		titleLayout.textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = 2;
				titleLayout.textView
						.setBackgroundResource(R.drawable.shape_left_blue);
				titleLayout.textView2
						.setBackgroundResource(R.drawable.shape_right_orager);
				replace(childFragment2, R.id.courwarese_fl);
			}
		});
		// Replays the stored tab's click so highlight and child agree; e.g. with tag 2, textView2
		// is clicked and childFragment2 replaces the container content.
		if (tag == 1) {
			titleLayout.textView.performClick();
		} else if (tag == 2) {
			titleLayout.textView2.performClick();
		}
	}

	/**
	 * Selected tab: 1 for childFragment1, 2 for childFragment2.
	 */
	private int tag = 1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onRefresh() {
		// If the container holds no CourwareChildFragment, nothing is refreshed.
		Fragment fragment = getAvailFragmentManager().findFragmentById(
				R.id.courwarese_fl);
		if (fragment instanceof CourwareChildFragment) {
			((CourwareChildFragment) fragment).refresh();
		}
	}

	public void stopRefresh() {
		// Skips the reset once the fragment is no longer added to its activity.
		if (isAdded()) {
			swipe.setRefreshing(false);
		}
	}

	public void setSwipeEnabled(boolean enabled) {
		// Valid only after onCreateView, where swipe is assigned.
		swipe.setEnabled(enabled);
	}

}
