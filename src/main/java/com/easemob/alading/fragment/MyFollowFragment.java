/*
 * Shows a follow page that swaps two FollowFragment children (tag 1 and tag 2) in one container,
 * with a two-button switch drawn in the activity's title bar. The tag field records which child is
 * shown, so onCreateView, initCenter and pull-to-refresh all act on the same one. The title is
 * built through MainActivity2's shared title views, and the avatar click goes to the target's own
 * target, the MainFragment. stopRefresh and setSwipeEnabled control the swipe layout from outside.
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

/**
 * 首页“关注”页：已关注的房间（FollowFragment 1）和已预约的课程（FollowFragment 2）
 * FollowFragment 以本页为目标 Fragment，所以与本页放在同一个 FragmentManager 中
 */
public class MyFollowFragment extends BaseOprationFragmentV4 implements InitTitle, SwipeRefreshLayout.OnRefreshListener {

	private MainActivity2 mActivity;
	private SwipeRefreshLayout swipe;
	private FollowFragment followFragment;
	private FollowFragment appointFragment;
	private Fragment mTag;
	private TitleLayout titleLayout;
	private int tag = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity2) activity;
		// Read during attach, so the target must already be set before this fragment attaches.
		mTag = getTargetFragment();
		// Both children are created again on every attach, each pointing back here with its tag.
		followFragment = new FollowFragment();
		followFragment.setTargetFragment(this, 0);
		followFragment.SetTag(1);
		appointFragment = new FollowFragment();
		appointFragment.setTargetFragment(this, 0);
		appointFragment.SetTag(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_follow_fragment_layout, null);
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.my_follow_swipe_ly);
		swipe.setOnRefreshListener(this);
		swipe.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Shows whichever child the saved tag names, so a recreated view returns to the same half.
		replace(tag == 1 ? followFragment : appointFragment, R.id.my_follow_fl);
		return view;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getFragmentManager();
	}

	@Override
	public void initLeft() {
		// Shows the user's image when a path is set, otherwise the logo.
		if (!TextUtils.isEmpty(mActivity.imagepath)) {
			GlideHelper.peekInstance().getUrlBitmap2(mActivity, mActivity.imagepath, mActivity.title_image,
					mActivity.mTitleUserUserImage, R.drawable.index_logo, true);
		} else {
			GlideHelper.peekInstance().getIdBitmap(mActivity, R.drawable.index_logo, mActivity.mTitleUserUserImage,
					R.drawable.index_logo);
		}
		mActivity.setUserImFlag(false);
		// Depends on the chain this page, then the pager page, then MainFragment; any other target
		// chain fails the cast or throws a NullPointerException.
		mActivity.mTitleUserUserImage.setOnClickListener((MainFragment) mTag.getTargetFragment());
	}

	@Override
	public void initCenter() {
		// The title area is cleared first, so repeated calls never stack layouts.
		mActivity.mTitleRl.removeAllViews();
		titleLayout = new TitleLayout(mActivity);
		titleLayout.initView(mActivity);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mActivity.mTitleRl.addView(titleLayout);
		titleLayout.textView.setText("已关注");
		titleLayout.textView2.setText("已预约");
		titleLayout.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = 1;
				titleLayout.textView.setBackgroundResource(R.drawable.shape_left_orager);
				titleLayout.textView2.setBackgroundResource(R.drawable.shape_right_blue);
				replace(followFragment, R.id.my_follow_fl);
			}
		});
		titleLayout.textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = 2;
				titleLayout.textView.setBackgroundResource(R.drawable.shape_left_blue);
				titleLayout.textView2.setBackgroundResource(R.drawable.shape_right_orager);
				replace(appointFragment, R.id.my_follow_fl);
			}
		});
		// The simulated click restores the button colours and shows the child for the current tag
		// again, so each initCenter call runs a replace.
		if (tag == 1) {
			titleLayout.textView.performClick();
		} else {
			titleLayout.textView2.performClick();
		}
	}

	@Override
	public void initRight() {
		// Makes the search icon visible when another page has hidden it.
		if (mActivity.mTitleSearchImage.getVisibility() == View.GONE)
			mActivity.mTitleSearchImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Refresh goes only to the child now on screen.
	 */
	@Override
	public void onRefresh() {
		(tag == 1 ? followFragment : appointFragment).onRefresh();
	}

	public void stopRefresh() {
		// Does nothing once detached.
		if (isAdded()) {
			swipe.setRefreshing(false);
		}
	}

	public void setSwipeEnabled(boolean enabled) {
		// Null before the view is created, so the call is ignored then.
		if (swipe != null) {
			swipe.setEnabled(enabled);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
