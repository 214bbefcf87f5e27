/*
 * Shows a two-column grid of rooms fetched page by page from RoomData.getAllRoom. It supports
 * pull-to-refresh and loads the next page when scrolling ends at the last item. A NoDataFragment
 * placeholder goes into nodata_fl when a request fails or returns no rows. onResume refreshes from
 * page 1 and schedules another refresh two minutes later through h2, and onPause cancels that.
 * requestSeq and loading drop responses from older refreshes and allow one page request at a time.
 * Tapping a room shows a toast or opens RoomMainActivity, and the InitTitle methods fill the
 * host's title bar.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.activity.DlsqActivity;
import com.easemob.alading.activity.JssqActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.adapter.ChoisenessAdapter;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.interfacelist.MyItemClickListener;
import com.easemob.alading.model.data.ChiosenessRoomInfoData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.HeaderGridView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoisenessFragment extends BaseOprationFragmentV4 implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MyItemClickListener, InitTitle {

	private HeaderGridView mGv;
	private Resources res;
	private List<ChiosenessRoomInfoData> list = new ArrayList<ChiosenessRoomInfoData>();
	private SwipeRefreshLayout swipe;
	/**
	 * The next page to request; starts at 1 and is set from the server's pageNo plus one.
	 */
	private int nowPage;
	/**
	 * -1 until a response reports totalPages, meaning the page count is not known yet.
	 */
	private int totalPage;
	private MainActivity2 mActivity;
	private ChoisenessAdapter mAdapter;
	private Fragment mTag;
	public SparseArrayCompat<ImageView> listImage = new SparseArrayCompat<ImageView>();
	public int mPageSelect = 0;
	private SharedPreferences sharedPreferences;
	private String globalId;
	// Identifies the current refresh cycle; responses from an older cycle are ignored.
	private int requestSeq;
	// True while a page request is pending.
	private boolean loading;

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity2, otherwise this cast throws; globalId is read once here
		// and is empty when not stored.
		mActivity = (MainActivity2) activity;
		res = mActivity.getResources();
		sharedPreferences = mActivity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		globalId = sharedPreferences.getString("globalId", "");
		// The target fragment set by whoever created this one; isToast, the position-1 click and
		// initLeft all read it.
		mTag = getTargetFragment();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choiseness_fragment_layout, null);
		nowPage = 1;
		totalPage = -1;
		mGv = (HeaderGridView) view.findViewById(R.id.choiseness_gv);
		mAdapter = new ChoisenessAdapter();
		mGv.setAdapter(mAdapter);
		mGv.setNumColumns(2);
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.choiseness_swipe_ly);
		mGv.setOnScrollListener(this);
		swipe.setOnRefreshListener(this);
		swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mGv.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onRefresh() {
		// Drops any pending auto-refresh first, so only one two-minute timer exists after this
		// call.
		h2.removeMessages(3);
		list.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		nowPage = 1;
		totalPage = -1;
		// Bumping the sequence makes callbacks of requests sent before this refresh return early.
		// Clearing loading lets the new page-1 request go out even while an old one is still
		// pending.
		requestSeq++;
		loading = false;
		getRoomData();
		// refresh again automatically after two minutes
		h2.sendEmptyMessageDelayed(3, 60000 * 2);
	}

	/**
	 * Message 3 is the auto-refresh tick. It calls onRefresh, which schedules the next tick, so
	 * refreshes repeat every 120000 ms until a message removal stops them.
	 */
	private Handler h2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3)
				onRefresh();
		}
	};

	private void getRoomData() {

		try {
			// Stops once every page is loaded. With totalPage 3, a response with pageNo 3 sets
			// nowPage to 4, and the next call only ends the spinner. While totalPage is -1 the
			// request always proceeds.
			if (totalPage != -1 && totalPage < nowPage) {
				swipe.setRefreshing(false);
				return;
			}
			// A pending request blocks another, so repeated scroll events cannot fetch the same
			// page twice.
			if (loading)
				return;
			loading = true;
			// Captures the refresh cycle this request belongs to, for the check in both callbacks.
			final int seq = requestSeq;
			RoomData.getAllRoom("8", nowPage + "", globalId, Controller.peekInstance().getOrgDataId(), new CallBack<JsonElement>() {

				@Override
				public void onCallBack(JsonElement result) {
					// Responses that arrive after detach or after a newer refresh are dropped
					// without touching views or the list; loading is left as the newer cycle set
					// it.
					if (!isAdded() || seq != requestSeq)
						return;
					loading = false;
					try {
						JSONObject json = new JSONObject(result.toString());
						if (json == null) {
							ShowNodataFragment(R.id.nodata_fl);
							swipe.setRefreshing(false);
							return;
						}
						// A missing or null code, or code 0, counts as success.
						if (json.isNull("code") || json.get("code").toString().equals("0")) {
							if (json.has("totalPages")) {
								totalPage = json.getInt("totalPages");
							}
							if (json.has("pageNo")) {
								// The server's page number plus one becomes the next page to
								// request; for example, pageNo 2 gives nowPage 3.
								nowPage = json.getInt("pageNo") + 1;
							}
							if (json.has("rows")) {
								List<ChiosenessRoomInfoData> newList = JSON.parseArray(json.getString("rows"), ChiosenessRoomInfoData.class);
								// The placeholder follows the latest page alone: an empty page
								// shows it even if earlier pages filled the list.
								if (newList.size() > 0) {
									RemoveNodataFragment(R.id.nodata_fl);
								} else {
									ShowNodataFragment(R.id.nodata_fl);
								}
								// Rows are appended, so the list grows across pages until
								// onRefresh clears it.
								list.addAll(newList);
								if (mAdapter != null) {
									mAdapter.setData(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// Any failure code ends the spinner and shows the placeholder; loading
							// was already cleared above, so a later scroll can retry.
							if (!json.isNull("code") && !json.get("code").toString().equals("0")) {
								swipe.setRefreshing(false);
							}
							ShowNodataFragment(R.id.nodata_fl);
							return;
						}
						swipe.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(String ex) {
					if (!isAdded() || seq != requestSeq)
						return;
					loading = false;
					ShowNodataFragment(R.id.nodata_fl);
					swipe.setRefreshing(false);
				}
			});
		} catch (Exception e) {
			// Reached when getAllRoom throws before a callback is queued; clearing loading lets a
			// later scroll or refresh try again.
			loading = false;
			swipe.setRefreshing(false);
			e.getMessage();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// getChildAt takes a child index, and when firstVisibleItem is 0, index 0 is the top
		// child. Pull-to-refresh is therefore enabled only when the grid is at its very top;
		// elsewhere a downward swipe just scrolls the grid.
		View firstView = view.getChildAt(firstVisibleItem);
		if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0))
			swipe.setEnabled(true);
		else
			swipe.setEnabled(false);
	}

	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Asks for the next page when scrolling stops with the last item in view; getRoomData
			// itself rejects the call if a request is pending or no pages remain.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				getRoomData();
			}
		}
	}

	int countTest = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChiosenessRoomInfoData data = list.get(position);
		if (data != null)
			if ("0".equals(data.buyFlag)) {
				if (isToast())
					ToastUtils.getToastUtils().showToast(mActivity, "你进错教室了，去找自己的班级吧！！");
			} else if ("1".equals(data.buyFlag)) {
				enterRoom(data.id + "");
			}

	}

	protected void enterRoom(final  String roomId) {
		RoomData.findRoomByRoomId(roomId, new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {
				if (!isAdded())
					return;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result.toString());
						// Success uses the same code rule as the room list. The room object is
						// parsed from the whole response, and openStyle is copied into openstly; a
						// missing openStyle key makes getString throw, which lands in the toast
						// below.
						if (json.isNull("code") || json.get("code").toString().equals("0")) {
							if (json != null) {
								try {
									UserFootPrintData roomInfo = JSON.parseObject(json + "", UserFootPrintData.class);
									roomInfo.openstly = json.getString("openStyle");
									Intent intent = new Intent();
									intent.setClass(PublicApplication.getApplicationInstens(), RoomMainActivity.class);
									intent.putExtra("roomId", roomId);
									// userId is read again from the userinfo preferences at click
									// time, not taken from globalId.
									intent.putExtra("userId",
											PublicApplication.getApplicationInstens().getSharedPreferences("userinfo", Activity.MODE_PRIVATE)
											.getString("globalId", ""));
									intent.putExtra("openSource", "");
									intent.putExtra("UserFootPrintData", roomInfo);
									// Started from the host activity, so the result for request
									// code 117 arrives in MainActivity2's onActivityResult, not in
									// this fragment.
									mActivity.startActivityForResult(intent, 117);
								} catch (Exception e) {
									if (isToast())
										ToastUtils.getToastUtils().showToast(mActivity, "房间数据异常");
								}
								
							}
						} else {
							// A failure code shows the server's msg text as the toast.
							if (isToast())
								ToastUtils.getToastUtils().showToast(mToastContext, json.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			
			@Override
			public void onError(String ex) {
				if (!isAdded())
					return;
				if (isToast())
					ToastUtils.getToastUtils().showToast(mActivity, "房间数据异常");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1 and restarts the two-minute cycle that onPause stopped.
		onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing every message on h2 stops the auto-refresh while the fragment is paused.
		h2.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemClick(int position) {
		// Positions 0 to 2 open fixed screens; other positions are ignored.
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(PublicApplication.getApplicationInstens(), AnnouncementActivity.class);
			startActivity(intent);
		} else if (position == 1) {
			// Position 1 opens JssqActivity only when the target is a MainViewPageMainFragment
			// whose IsTeacher is false; in every other case a toast is shown instead.
			if (mTag instanceof MainViewPageMainFragment && !((MainViewPageMainFragment) mTag).IsTeacher) {
				Intent intent = new Intent();
				intent.setClass(PublicApplication.getApplicationInstens(), JssqActivity.class);
				startActivity(intent);
			} else {
				if (isToast())
					ToastUtils.getToastUtils().showToast(mActivity, "请确认您是否已经是老师了");
			}
		} else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(PublicApplication.getApplicationInstens(), DlsqActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void initLeft() {
		// The avatar is loaded only when imagepath is non-empty.
		if (!TextUtils.isEmpty(mActivity.imagepath))
		GlideHelper.peekInstance().getUrlBitmap2(mActivity, mActivity.imagepath, mActivity.title_image, mActivity.mTitleUserUserImage, R.drawable.index_logo, true);
		mActivity.setUserImFlag(false);
		// Needs mTag and its own target fragment to be set, with that target being a MainFragment,
		// or this line throws.
		mActivity.mTitleUserUserImage.setOnClickListener((MainFragment) mTag.getTargetFragment());
	}

	@Override
	public void initCenter() {
		// The title container is cleared before the centered 18sp white label is added, so
		// repeated calls do not stack labels.
		mActivity.mTitleRl.removeAllViews();
		TextView tv = new TextView(mActivity);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setTextColor(res.getColor(R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		tv.setText("全部");
		mActivity.mTitleRl.addView(tv);
	}

	@Override
	public void initRight() {
		if (mActivity.mTitleSearchImage.getVisibility() == View.GONE)
			mActivity.mTitleSearchImage.setVisibility(View.VISIBLE);
	}

	private boolean isToast() {
		// Toasts are allowed only when the target is a MainViewPageMainFragment whose current item
		// is 1; with any other target or item this fragment stays silent.
		return ((mTag instanceof MainViewPageMainFragment) && ((MainViewPageMainFragment) mTag).getmNowCurrentItem() == 1);
	}
}
