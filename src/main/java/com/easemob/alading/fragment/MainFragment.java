/*
 * Hosts the home screen: a drawer holding MainDrawerChildFragment, a content area holding
 * MainViewPageMainFragment, and overlay pages (course search, one class's courseware) added on top
 * of the content. The child fragments are created once, point back here through setTargetFragment,
 * and live in the same FragmentManager as this fragment. mOverlay tracks at most one overlay;
 * showOverlay closes the previous one by popping the back stack before adding the new one. Back
 * presses close the drawer first, then the overlay. The title-bar views are handed to
 * MainActivity2, and initViewPage lets the current page redraw the title only while no overlay is
 * shown.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.AlbumActivity;
import com.easemob.alading.activity.AlbumActivity2;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.view.PublicWay;

import java.util.ArrayList;

/**
 * 首页主体：标题栏、侧边栏（MainDrawerChildFragment）和内容区。内容区平时是首页分页
 * （MainViewPageMainFragment），搜索课件和班级课件作为覆盖页加在其上。
 * 这些 Fragment 都以本页为目标 Fragment，所以与本页放在同一个 FragmentManager（Activity 的）中。
 */
public class MainFragment extends BaseOprationFragmentV4 implements View.OnClickListener {

	/**
	 * Set in onAttach by a cast, so any host that is not MainActivity2 fails with
	 * ClassCastException.
	 */
	private MainActivity2 mActivity;
	private DrawerLayout mDrawerLayout;
	private ImageView mUserImage;
	private ImageView mSearchImage;
	private MainDrawerChildFragment mDrawerFragment;
	private MainViewPageMainFragment mViewPageFragment;
	/** 覆盖在分页之上的页面（搜索或班级课件），没有时为 null */
	private BaseOprationFragmentV4 mOverlay;
	/** true 时标题左侧图标是返回键，false 时是头像（打开侧边栏） */
	private boolean userImFlag;
	/**
	 * Built on the first showPop call and reused after that.
	 */
	private PopupWindow pop;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity2) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_layout, null);
		mDrawerLayout = (DrawerLayout) view.findViewById(R.id.main_drawer_layout);
		mUserImage = (ImageView) view.findViewById(R.id.main_title_user_image);
		mSearchImage = (ImageView) view.findViewById(R.id.main_title_search);
		// Gives the title-bar views to the activity; the pages later change the title through
		// MainActivity2's fields.
		mActivity.setTitleInit(mUserImage, mSearchImage, (RelativeLayout) view.findViewById(R.id.main_title_rl),
				(RelativeLayout) view.findViewById(R.id.main_title_rl_all));
		mUserImage.setOnClickListener(this);
		mSearchImage.setOnClickListener(this);
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// 每次打开侧边栏时刷新用户信息（余额、头像等）
				if (mDrawerFragment != null && mDrawerFragment.getView() != null) {
					mDrawerFragment.initViewData();
				}
			}
		});
		// The children are created and committed only the first time the view is made; when the
		// view is recreated the same instances are kept and no transaction runs.
		// commitAllowingStateLoss does not throw if state was already saved.
		if (mDrawerFragment == null) {
			mDrawerFragment = new MainDrawerChildFragment();
			mDrawerFragment.setTargetFragment(this, 0);
			mViewPageFragment = new MainViewPageMainFragment();
			mViewPageFragment.setTargetFragment(this, 0);
			getAvailFragmentManager().beginTransaction()
					.replace(R.id.main_drawer_fl, mDrawerFragment)
					.replace(R.id.main_fragment_fl, mViewPageFragment)
					.commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The drawer is refreshed on resume only once its view exists.
		if (mDrawerFragment != null && mDrawerFragment.getView() != null) {
			mDrawerFragment.initViewData();
		}
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		// Returns the manager this fragment itself is in, so the children and their target links
		// share one manager.
		return getFragmentManager();
	}

	/**
	 * 分页（而不是覆盖页）在前台时，由当前分页重建标题栏
	 */
	public void initViewPage() {
		// Does nothing while detached, before the view exists, or while an overlay is showing, so
		// the page cannot overwrite the overlay's title.
		if (!isAdded() || mUserImage == null || mOverlay != null) {
			return;
		}
		ViewGroup.LayoutParams params = mUserImage.getLayoutParams();
		// Restores the icon to the size kept in mActivity.title_image ([0] width, [1] height)
		// before the page draws its title.
		params.width = mActivity.title_image[0];
		params.height = mActivity.title_image[1];
		mUserImage.setLayoutParams(params);
		mViewPageFragment.initTitle();
	}

	public boolean hasOverlay() {
		return mOverlay != null;
	}

	/**
	 * 把标题栏高度设为 rlDp，图标设为 imageDp 见方（单位 dp）
	 */
	public static void reSetUserImageViewDisplay(RelativeLayout rl, int rlDp, ImageView image, int imageDp) {
		ViewGroup.LayoutParams rlParams = rl.getLayoutParams();
		rlParams.height = ScreenUtils.dip2px(PublicApplication.getInstance(), rlDp);
		rl.setLayoutParams(rlParams);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = ScreenUtils.dip2px(PublicApplication.getInstance(), imageDp);
		params.height = params.width;
		image.setLayoutParams(params);
	}

	public void setUserImFlag(boolean createFlag) {
		userImFlag = createFlag;
	}

	/**
	 * Order matters: the old overlay is popped first, then the field is set, then the new page is
	 * added to the content container on top of the pager.
	 */
	private void showOverlay(BaseOprationFragmentV4 fragment) {
		closeOverlay();
		mOverlay = fragment;
		fragment.setTargetFragment(this, 0);
		add(fragment, R.id.main_fragment_fl);
	}

	/**
	 * The field is cleared before the top back-stack entry is popped, so hasOverlay reports false
	 * from then on.
	 */
	private void closeOverlay() {
		if (mOverlay != null) {
			mOverlay = null;
			getAvailFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * 离开课堂时点了“课件”：显示该班级的课件
	 */
	public void setCourwareAllFragment(String roomId, boolean isTeacher) {
		closeDrawer();
		CourwareFormClassFragment fragment = new CourwareFormClassFragment();
		fragment.setRoomId(roomId);
		fragment.setIsTeacher(isTeacher);
		showOverlay(fragment);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	public void userExit() {
		closeDrawer();
		mActivity.UserExit();
	}

	/**
	 * 修改头像：拍照（结果由 MainActivity2 请求码 1 处理）或从相册选一张
	 */
	public void showPop() {
		if (pop == null) {
			View popupView = mActivity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
			final LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
			pop = new PopupWindow(mActivity);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(popupView);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.item_popupwindows_camera) {
						mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
					} else if (v.getId() == R.id.item_popupwindows_Photo) {
						Intent intent = new Intent(mActivity, AlbumActivity2.class);
						intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_MALLOWCHOESNUM, 1);
						intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG, "mainFragment");
						mActivity.startActivityForResult(intent, 0);
					}
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			};
			popupView.findViewById(R.id.parent).setOnClickListener(listener);
			popupView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(listener);
			popupView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(listener);
			popupView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(listener);
			popupView.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.activity_translate_in));
		}
		// Anchored to this fragment's root view and shown at the bottom of the screen.
		pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 相册选好的头像：交给 MainActivity2 的消息 1 上传
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on the album's result code with a non-empty "imagepath" list. PublicWay.cls is
		// set first so that selectAndNotify reports to the activity.
		if (resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE && data != null && data.getExtras() != null) {
			ArrayList<String> paths = data.getExtras().getStringArrayList("imagepath");
			if (paths != null && paths.size() > 0) {
				PublicWay.cls = mActivity;
				AlbumActivity.selectAndNotify(paths);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when the press was used up. The overlay is closed only when its own
		// onBackPressed returns true; false lets the caller handle the press.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			closeDrawer();
			return true;
		}
		if (mOverlay != null && mOverlay.onBackPressed()) {
			closeOverlay();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchImage) {
			closeDrawer();
			showOverlay(new SearchCoursewareFragment());
		} else if (v == mUserImage) {
			// When the flag is set, the icon works as a back button instead of opening the drawer.
			if (userImFlag) {
				onBackPressed();
			} else if (mDrawerLayout != null) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
