/*
 * Shows the home tabs in a ViewPager whose four pages are created once in onAttach and all kept
 * alive. Tab clicks and swipes both end in onPageSelected, which stores the index in
 * mNowCurrentItem, recolours the tabs, rebuilds the banner for the new page and asks that page to
 * redraw the title bar. The banner over the first two pages takes its images and start position
 * from that page and writes the position back on each swipe, so each page keeps its own banner
 * position.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.adapter.MyViewPageAdapter;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.interfacelist.MyItemClickListener;

/**
 * 首页的分页：0 我的班级、1 全部、2 课件、3 关注。每页以本页为目标 Fragment，
 * 所以各页与本页放在同一个 FragmentManager 中；本页的目标是 MainFragment。
 */
public class MainViewPageMainFragment extends BaseOprationFragmentV4 implements ViewPager.OnPageChangeListener, View.OnClickListener {

	public boolean IsTeacher;
	private int mNowCurrentItem = 0;
	/**
	 * Created in onAttach only while null, so a later attach reuses the same four instances and
	 * their state.
	 */
	private Fragment[] pages;
	private ViewPager mViewPager;
	private TextView[] tabs = new TextView[4];
	/** 第 0、1 页上方的横幅：网站公告、我要入驻、申请代理，点击交给该页的 onItemClick */
	private ViewPager mBanner;
	private static final int[] BANNERS = {R.drawable.banner_notice, R.drawable.banner_teacher, R.drawable.banner_agent};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (pages == null) {
			pages = new Fragment[]{new MyClassFragment(), new ChoisenessFragment(), new CourwareFragment(), new MyFollowFragment()};
			for (Fragment page : pages) {
				page.setTargetFragment(this, 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_viewpage_fragment_layout, null);
		view.setOnTouchListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.main_viewpage_vp);
		// An offscreen limit of count minus one (3 here) keeps every page's view alive at once.
		mViewPager.setOffscreenPageLimit(pages.length - 1);
		// The adapter always hands back the fixed instances from pages, in the manager this
		// fragment lives in.
		mViewPager.setAdapter(new FragmentPagerAdapter(getAvailFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		mViewPager.addOnPageChangeListener(this);
		int[] ids = {R.id.main_viewpage_tab0, R.id.main_viewpage_tab1, R.id.main_viewpage_tab2, R.id.main_viewpage_tab3};
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = (TextView) view.findViewById(ids[i]);
			// The tag holds the tab index, which onClick passes to the pager.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
		}
		// After the view is recreated, the pager returns to the last selected tab.
		mViewPager.setCurrentItem(mNowCurrentItem);
		showTabs();
		mBanner = (ViewPager) view.findViewById(R.id.main_viewpage_banner);
		mBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stores the banner position in the current page; only these two page types have a
				// banner.
				if (pages[mNowCurrentItem] instanceof MyClassFragment) {
					((MyClassFragment) pages[mNowCurrentItem]).mPageSelect = position;
				} else if (pages[mNowCurrentItem] instanceof ChoisenessFragment) {
					((ChoisenessFragment) pages[mNowCurrentItem]).mPageSelect = position;
				}
			}
		});
		showBanner();
		// 第一页在分页测量时才加入，它在 onStart 中建的标题没有参与那次布局，布局后再建一次
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so initTitle runs once, after the first layout
				// pass.
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initTitle();
			}
		});
		return view;
	}

	/**
	 * 当前页是我的班级或全部时，横幅显示该页的图片（listImage）并从它上次的位置（mPageSelect）开始
	 */
	private void showBanner() {
		// Pages 2 and 3 give no image list, so the banner is hidden for them. Entries already in
		// the list are kept, and new ones are added from index images.size() up to 3: an empty
		// list gets all three images, a list of one gets indices 1 and 2. The page is cast to
		// MyItemClickListener and a new adapter is set each time.
		Fragment page = pages[mNowCurrentItem];
		SparseArrayCompat<ImageView> images = page instanceof MyClassFragment ? ((MyClassFragment) page).listImage
				: page instanceof ChoisenessFragment ? ((ChoisenessFragment) page).listImage : null;
		mBanner.setVisibility(images == null ? View.GONE : View.VISIBLE);
		if (images == null) {
			return;
		}
		for (int i = images.size(); i < BANNERS.length; i++) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(BANNERS[i]);
			images.put(i, image);
		}
		MyViewPageAdapter adapter = new MyViewPageAdapter(getActivity(), images);
		adapter.setOnListener((MyItemClickListener) page);
		mBanner.setAdapter(adapter);
		mBanner.setCurrentItem(page instanceof MyClassFragment ? ((MyClassFragment) page).mPageSelect
				: ((ChoisenessFragment) page).mPageSelect);
	}

	private void showTabs() {
		for (int i = 0; i < tabs.length; i++) {
			// Orange for the current tab, grey for the rest.
			tabs[i].setTextColor(i == mNowCurrentItem ? 0xffff8800 : 0xff666666);
		}
	}

	/**
	 * 用当前页重建标题栏
	 */
	public void initTitle() {
		if (pages == null) {
			return;
		}
		Fragment page = pages[mNowCurrentItem];
		// Only an attached page with a view that implements InitTitle is asked to redraw, always
		// in the order left, right, centre.
		if (page.isAdded() && page.getView() != null && page instanceof InitTitle) {
			((InitTitle) page).initLeft();
			((InitTitle) page).initRight();
			((InitTitle) page).initCenter();
		}
	}

	public int getmNowCurrentItem() {
		return mNowCurrentItem;
	}

	/**
	 * 第一页（我的班级）是否正显示在首页前台
	 */
	public boolean getNowFragment() {
		// True only when page 0 is current and the MainFragment target shows no overlay; with any
		// other target only the index is checked.
		Fragment main = getTargetFragment();
		return mNowCurrentItem == 0 && (!(main instanceof MainFragment) || !((MainFragment) main).hasOverlay());
	}

	public void setUserIsTeacher(boolean isTeacher) {
		IsTeacher = isTeacher;
	}

	@Override
	public void onClick(View v) {
		// The pager calls onPageSelected when the page actually changes.
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageSelected(int position) {
		mNowCurrentItem = position;
		showTabs();
		showBanner();
		initTitle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getFragmentManager();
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
