/*
 * Hosts three CourwareChildFragment lists in one container under a SwipeRefreshLayout and replaces
 * the activity title bar with a three-button switch that picks which list is shown. onAttach
 * creates the lists (room, recommended, bought), and onCreateView sets up the swipe and title and
 * re-selects the remembered button. Pull-to-refresh calls refresh on whichever list is in the
 * container, and that list calls back stopRefresh and setSwipeEnabled. When the view is destroyed
 * the target MainFragment is told to restore its pager.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.view.TitleLayout;

public class CourwareFormClassFragment extends BaseOprationFragmentV4 implements
		SwipeRefreshLayout.OnRefreshListener, InitTitle {
	private SwipeRefreshLayout swipe;
	private MainActivity2 mActivity;
	private MainFragment mTag;
	private CourwareChildFragment childFragment1;
	private CourwareChildFragment childFragment2;
	private CourwareChildFragment childFragment3;
	/**
	 * Index of the selected title button (1 room, 2 recommended, 3 bought), not the child's tag;
	 * it survives view rebuilds so initCenter can restore the choice.
	 */
	private int tag = 1;
	private String roomId = "";
	private TitleLayout titleLayout;
	private boolean isTeacher;

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (MainActivity2) activity;
		childFragment1 = new CourwareChildFragment();
		childFragment1.SetTag(3);
		// roomId is copied at attach time, so setRoomId must be called before attaching for the
		// room list to get it.
		childFragment1.SetRoomId(roomId);
		childFragment2 = new CourwareChildFragment();
		childFragment2.SetTag(1);
		childFragment3 = new CourwareChildFragment();
		childFragment3.SetTag(2);
		// The target fragment must be a MainFragment set before attach; the cast fails otherwise,
		// and onDestroyView relies on it.
		mTag = (MainFragment) getTargetFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.courwarese_fragment_layout, null);
		swipe = (SwipeRefreshLayout) v.findViewById(R.id.courware_swipe_ly);
		swipe.setOnRefreshListener(this);
		swipe.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Shows the room list at once; initCenter below replaces it again with the child of the
		// remembered button.
		replace(childFragment1, R.id.courwarese_fl);
		initLeft();
		initRight();
		initCenter();
		return v;
	}

	@Override
	public void onRefresh() {
		// The child currently shown in the container receives the refresh.
		Fragment tag = getAvailFragmentManager().findFragmentById(R.id.courwarese_fl);
		if (tag instanceof CourwareChildFragment) {
			((CourwareChildFragment) tag).refresh();
		}
	}

	@Override
	public void onDestroyView() {
		// After the view goes, the MainFragment restores its own screen.
		super.onDestroyView();
		// 恢复MainFragment界面
		mTag.initViewPage();
	}

	public void stopRefresh() {
		// swipe is only touched while attached, since a child's reply can call this late.
		if (isAdded())
			swipe.setRefreshing(false);
	}

	public void setSwipeEnabled(boolean enabled) {
		// Called by the shown child on every scroll to allow pulling only at the list top.
		swipe.setEnabled(enabled);
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setIsTeacher(boolean isTeacher) {
		this.isTeacher = isTeacher;
	}

	@Override
	public void initLeft() {
		// 设置左侧逻辑
		GlideHelper.peekInstance().getIdBitmap(mActivity,
				R.drawable.mm_title_back, mActivity.mTitleUserUserImage,
				R.drawable.index_logo);
		mActivity.setUserImFlag(true);
		MainFragment.reSetUserImageViewDisplay(mActivity.mTitleRlAll, 45,
				mActivity.mTitleUserUserImage, 25);
	}

	@Override
	public void initCenter() {
		// 设置中间逻辑
		mActivity.mTitleRl.removeAllViews();
		titleLayout = new TitleLayout(mActivity);
		titleLayout.initView(mActivity, 0);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		android.view.ViewGroup.LayoutParams params = mActivity.mTitleUserUserImage.getLayoutParams();
		// The user image is sized to 25dp square for this title.
		params.height = ScreenUtils.dip2px(PublicApplication.getInstance(), 25.0F);
		params.width = ScreenUtils.dip2px(PublicApplication.getInstance(), 25.0F);
		mActivity.mTitleUserUserImage.setLayoutParams(params);
		mActivity.mTitleRl.addView(titleLayout);
		titleLayout.textView.setBackgroundColor(mActivity.res
				.getColor(R.color.orange));
		titleLayout.textView2.setBackgroundColor(mActivity.res
				.getColor(R.color.green_authorization));
		titleLayout.textView3.setBackgroundColor(mActivity.res
				.getColor(R.color.green_authorization));
		titleLayout.textView.setText("本班课件");
		titleLayout.textView2.setText("推荐课件");
		titleLayout.textView3.setText("我买的课件");
		titleLayout.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
		titleLayout.textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
		titleLayout.textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
		titleLayout.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button stores its index, highlights itself orange, turns the other two blue
				// and swaps in its child.
				tag = 1;
				titleLayout.textView
						.setBackgroundResource(R.drawable.shape_left_orager);
				titleLayout.textView2
						.setBackgroundResource(R.drawable.shape_middle_blue);
				titleLayout.textView3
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
						.setBackgroundResource(R.drawable.shape_middle_orager);
				titleLayout.textView3
						.setBackgroundResource(R.drawable.shape_right_blue);
				replace(childFragment2, R.id.courwarese_fl);
			}
		});
		titleLayout.textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = 3;
				titleLayout.textView
						.setBackgroundResource(R.drawable.shape_left_blue);
				titleLayout.textView2
						.setBackgroundResource(R.drawable.shape_middle_blue);
				titleLayout.textView3
						.setBackgroundResource(R.drawable.shape_right_orager);
				replace(childFragment3, R.id.courwarese_fl);
			}
		});

		// performClick replays the remembered selection so the highlight and shown child agree
		// after the view is rebuilt.
		if (tag == 1) {
			titleLayout.textView.performClick();
		} else if (tag == 2) {
			titleLayout.textView2.performClick();
		} else if (tag == 3) {
			titleLayout.textView3.performClick();
		}
	}

	@Override
	public void initRight() {
		// 设置右侧逻辑
		if (mActivity.mTitleSearchImage.getVisibility() == View.GONE) {
			// The search icon is shown if it was hidden.
			mActivity.mTitleSearchImage.setVisibility(View.VISIBLE);
		}
	}
}
