/*
 * Shows one paged courseware list in a ListView, loaded from RoomData by one of three request
 * kinds chosen by tag. refresh() empties the list, bumps loadSeq and asks for page 1, then
 * schedules itself again two minutes later through h2. Scrolling to the last row while idle asks
 * for the next page, which is appended. Every callback first drops its result if the fragment is
 * detached or loadSeq has moved on, so a page from an earlier refresh is never appended. The
 * parent fragment receives stopRefresh and swipe-enable calls, and for tag 3 a room lookup decides
 * whether long-press delete is allowed.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.adapter.CourwareAdapter;
import com.easemob.alading.data.CoursewareData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourwareChildFragment extends BaseOprationFragmentV4 implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemLongClickListener {

	private ListView mLv;
	private Activity mActivity;
	private Fragment mTag;
	private int tag = 1;// 1:推荐，2:我购买的，3:本班课件
	private CourwareAdapter mAdapter;
	private List<CourwareData> list = new ArrayList<CourwareData>();
	/**
	 * Next page number to request: set to 1 by refresh and afterwards to the server's pageNo plus
	 * one.
	 */
	private int nowPage;
	/**
	 * -1 means the page count is not known yet, so getRoomData always sends a request; once known,
	 * it stops when nowPage passes it.
	 */
	private int totalPage;
	private String mRoomId;
	private String globalId;
	private boolean isTeacher = false;
	/**
	 * Set while a request of the current generation is pending, so onScrollStateChanged does not
	 * start a second page load; cleared by each live callback and by refresh.
	 */
	private boolean isLoading = false;
	/**
	 * Generation counter captured by each request. Example: a request taken with seq 4 is in
	 * flight, refresh raises loadSeq to 5, and the seq-4 reply returns early instead of appending
	 * to the new list.
	 */
	private int loadSeq;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * 设置标签 1:推荐，2:我购买的 3:本班课件
	 * 
	 * @param tag
	 */
	public void SetTag(int tag) {
		this.tag = tag;

	}

	@Override
	public void refresh() {
		// Dropping pending messages first keeps a single timer; otherwise each onResume or swipe
		// refresh would add another two-minute chain.
		h2.removeCallbacksAndMessages(null);
		list.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		totalPage = -1;
		nowPage = 1;
		// Invalidates the callbacks of any request still in flight.
		loadSeq++;
		isLoading = false;
		// 根据标签请求不同的资源
		getRoomData();

		// h2 only reacts to what == 3, and its handler calls refresh again, which cancels and
		// reposts, giving a repeating cycle until onPause clears it.
		h2.sendEmptyMessageDelayed(3, 2 * 60 * 1000);
	}

	private void getRoomData() {
		try {
			// Example: with totalPages 3, the reply for page 3 sets nowPage to 4, so the next
			// bottom scroll only stops the spinner and sends nothing.
			if (totalPage != -1 && totalPage < nowPage) {
				stopRefresh();
				return;
			}
			isLoading = true;
			// Each callback compares this captured value with loadSeq to tell whether a refresh
			// happened since the request.
			final int seq = loadSeq;
			if (tag == 1) {
				RoomData.getCourwareRecommend("10", nowPage + "", globalId,
						new CallBack<JsonElement>() {

							@Override
							public void onError(String t) {
								// isAdded is checked because the reply can arrive after the
								// fragment left its parent, when the views and parent are no
								// longer usable.
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								shoeOrHideNodataFragment();
								stopRefresh();
							}

							@Override
							public void onCallBack(JsonElement rst) {
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								try {
									JSONObject jb = new JSONObject(rst
											.toString());
									if (jb == null) {
										stopRefresh();
										ShowNodataFragment(R.id.nodata_fl_courware);
										return;
									}
									// The reply counts as success when code is absent, JSON null,
									// or its text is "0".
									if (jb.isNull("code")
											|| jb.get("code").toString()
													.equals("0")) {
										// 获取总页数
										if (jb.has("totalPages")) {
											totalPage = jb.getInt("totalPages");
										}
										// 获取当前页
										if (jb.has("pageNo")) {
											// pageNo is the page just returned, so plus one is the
											// page to ask next; pageNo 2 gives nowPage 3.
											nowPage = jb.getInt("pageNo") + 1;
										}
										if (jb.has("rows")) {
											JSONArray array = jb
													.getJSONArray("rows");
											if (array != null) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject jo = (JSONObject) array
															.get(i);
													CourwareData cData = new CourwareData();
													cData.format(jo);
													// Pages accumulate in list; only refresh empties it.
													list.add(cData);
												}
											}
											if (mAdapter != null) {
												// The same list object is handed to the adapter on
												// every page.
												mAdapter.setData(list);
												mAdapter.notifyDataSetChanged();
											}
										}
										shoeOrHideNodataFragment();
									} else {
										shoeOrHideNodataFragment();
									}

								} catch (Exception e) {
									ShowNodataFragment(R.id.nodata_fl_courware);
									stopRefresh();
									e.printStackTrace();
								}

							}
						});

			} else if (tag == 2) {
				RoomData.findMyCourware(globalId, nowPage + "", "10",
						new CallBack<JsonElement>() {

							@Override
							public void onError(String t) {
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								shoeOrHideNodataFragment();
								stopRefresh();
							}

							@Override
							public void onCallBack(JsonElement rst) {
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								try {
									JSONObject jb = new JSONObject(rst
											.toString());
									if (jb == null) {
										stopRefresh();
										ShowNodataFragment(R.id.nodata_fl_courware);
										return;
									}
									if (jb.isNull("code")
											|| jb.get("code").toString()
													.equals("0")) {
										// 获取总页数
										if (jb.has("totalPages")) {
											totalPage = jb.getInt("totalPages");
										}
										// 获取当前页
										if (jb.has("pageNo")) {
											nowPage = jb.getInt("pageNo") + 1;
										}
										if (jb.has("rows")) {
											JSONArray array = jb
													.getJSONArray("rows");
											if (array != null) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject jo = (JSONObject) array
															.get(i);
													CourwareData cData = new CourwareData();
													cData.format(jo);
													// Only the bought-list request marks its items as
													// purchased.
													cData.purchase = true;
													list.add(cData);
												}
											}
											if (mAdapter != null) {
												mAdapter.setData(list);
												mAdapter.notifyDataSetChanged();
											}
										}
										shoeOrHideNodataFragment();
									} else {
										shoeOrHideNodataFragment();
										stopRefresh();
									}
								} catch (Exception e) {
									e.printStackTrace();
									shoeOrHideNodataFragment();
									stopRefresh();
								}

							}
						});
			} else if (tag == 3) {
				// The room listing asks for pages of 8 and takes an untyped CallBack, so rst
				// arrives as Object.
				RoomData.findCourwareByRoom("8", nowPage + "", "", mRoomId, globalId,
						new CallBack() {

							@Override
							public void onCallBack(Object rst) {
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								try {
									// A null reply only clears isLoading; the no-data view and
									// spinner are left as they are.
									if (rst != null) {

										JSONObject jb = new JSONObject(rst
												.toString());
										if (jb == null) {
											shoeOrHideNodataFragment();
											stopRefresh();
											return;
										}
										if (jb.isNull("code")
												|| jb.get("code").toString()
														.equals("0")) {
											// 获取总页数
											if (jb.has("totalPages")) {
												totalPage = jb
														.getInt("totalPages");
											}
											// 获取当前页
											if (jb.has("pageNo")) {
												nowPage = jb.getInt("pageNo") + 1;
											}
											if (jb.has("rows")) {
												JSONArray array = jb
														.getJSONArray("rows");
												if (array != null) {
													for (int i = 0; i < array
															.length(); i++) {
														JSONObject jo = (JSONObject) array
																.get(i);
														CourwareData cData = new CourwareData();
														cData.format(jo);
														list.add(cData);
													}
												}
												if (mAdapter != null) {
													mAdapter.setData(list);
													mAdapter.notifyDataSetChanged();
												}
											}
											shoeOrHideNodataFragment();
										} else {
											shoeOrHideNodataFragment();
											stopRefresh();
										}

									}
								} catch (Exception e) {
									shoeOrHideNodataFragment();
									stopRefresh();
								}

							}

							@Override
							public void onError(String t) {
								if (!isAdded() || seq != loadSeq) {
									return;
								}
								isLoading = false;
								shoeOrHideNodataFragment();
								stopRefresh();
							}
						});

			}
			stopRefresh();
		} catch (Exception e) {
			// Reached when issuing the request itself throws; the loading flag is cleared so
			// scrolling can try again.
			isLoading = false;
			shoeOrHideNodataFragment();
			stopRefresh();
			e.getMessage();
		}
	}

	// 每2分钟刷新一次
	private Handler h2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 3 is the one sent by refresh for the periodic reload.
			if (msg.what == 3) {
				refresh();
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts from page 1 and restarts the two-minute timer.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic reload while paused; onResume starts it again.
		h2.removeCallbacksAndMessages(null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The parent fragment hosts this one in its child manager. It receives stopRefresh and
		// setSwipeEnabled calls.
		mTag = getParentFragment();
		// The user id is read from the "userinfo" preferences with "" as default; it is sent with
		// every request and compared with the room creator.
		globalId = PublicApplication
				.getApplicationInstens()
				.getSharedPreferences("userinfo",
						PublicApplication.getApplicationInstens().MODE_PRIVATE)
				.getString("globalId", "");
	}

	public void SetRoomId(String id) {
		mRoomId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.courware_child_layout, null);
		mLv = (ListView) v.findViewById(R.id.courware_child_lv);
		mLv.setOnItemClickListener(this);
		mLv.setOnScrollListener(this);
		// The adapter is built with the current tag, so SetTag has to be called before the view is
		// created.
		mAdapter = new CourwareAdapter(tag);
		mLv.setAdapter(mAdapter);
		// Only the room listing gets long-press delete and the creator lookup.
		if (tag == 3) {
			mLv.setOnItemLongClickListener(this);
			try {
				RoomData.findRoomByRoomId(mRoomId,
						new CallBack<JsonElement>() {

							@Override
							public void onError(String t) {
							}

							@Override
							public void onCallBack(JsonElement rst) {
								if (!isAdded()) {
									return;
								}
								try {
									if (rst != null) {
										JSONObject jb = new JSONObject(rst
												.toString());
										if (jb.isNull("code")
												|| jb.get("code").toString()
														.equals("0")) {
											// 房间创建者可以删除课件
											if (jb != null
													&& jb.has("globalId")
													&& globalId
															.equals(jb.getString("globalId"))) {
												isTeacher = true;
												if (mAdapter != null) {
													mAdapter.setIsTeacher(isTeacher);
													mAdapter.notifyDataSetChanged();
												}
											}

										} else {
											if (isToast())
												ToastUtils
														.getToastUtils()
														.showToast(
																mToastContext,
																jb.getString("msg"));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到播放界面
		CourwareAdapter ad = (CourwareAdapter) parent.getAdapter();
		CourwareData data = ad.getItem(position);
		Intent in = new Intent();
		Bundle b = new Bundle();
		// The clicked item is passed to the player as a Parcelable under "CoursewareInfo".
		b.putParcelable("CoursewareInfo", data);
		in.putExtras(b);
		in.setClass(mActivity, CoursewarePlayActivity.class);
		startActivity(in);
	}

	int scrollState;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh is enabled only while the list sits at its top (first item 0 and its
		// view at top or absent); any other position disables it so the swipe does not fight list
		// scrolling.
		View firsChild = view.getChildAt(firstVisibleItem);
		if (firstVisibleItem == 0
				&& (firsChild == null || firsChild.getTop() == 0)) {
			if (mTag instanceof CourwareFormClassFragment) {
				((CourwareFormClassFragment) mTag).setSwipeEnabled(true);
			} else if (mTag instanceof CourwareFragment) {
				((CourwareFragment) mTag).setSwipeEnabled(true);
			}

		} else {
			if (mTag instanceof CourwareFormClassFragment) {
				((CourwareFormClassFragment) mTag).setSwipeEnabled(false);
			} else if (mTag instanceof CourwareFragment) {
				((CourwareFragment) mTag).setSwipeEnabled(false);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Next page loads when scrolling settles with the final row visible and no load
			// pending.
			if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 分页显示
				getRoomData();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only the room creator can delete; others get a permission toast.
		if (isTeacher) {
			CourwareAdapter ad = (CourwareAdapter) parent.getAdapter();
			final CourwareData data = ad.getItem(position);
			if (data != null) {
				final AlertDialog dlg = new AlertDialog.Builder(mActivity)
						.show();
				dlg.setCancelable(false);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.xxdd_shrew_dialog);
				((TextView) window.findViewById(R.id.title)).setText("确定删除此课件？");
				window.findViewById(R.id.btn_ok).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// A non-null result counts as success; the item is then removed
								// from the local list without reloading.
								String result = CoursewareData
										.deleteCourseware(mActivity, data.id);
								if (result != null) {
									// 返回成功
									list.remove(data);
									if (mAdapter != null) {
										mAdapter.setData(list);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									if (isToast())
										ToastUtils.getToastUtils().showToast(
												mActivity, "网络异常,删除失败,请检查网络");
								}
								dlg.dismiss();
							}
						});
				window.findViewById(R.id.btn_cancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
			} else {
				if (isToast())
					ToastUtils.getToastUtils().showToast(mActivity, "网络异常，请检查网络");
			}
		} else {
			if (isToast())
				ToastUtils.getToastUtils().showToast(mActivity, "无权限操作");
		}

		// Returning true consumes the long press so onItemClick is not fired as well.
		return true;
	}

	private void stopRefresh() {
		// Forwards to whichever of the two known parent types hosts this list; any other parent is
		// ignored.
		if (mTag instanceof CourwareFormClassFragment) {
			((CourwareFormClassFragment) mTag).stopRefresh();
		} else if (mTag instanceof CourwareFragment) {
			((CourwareFragment) mTag).stopRefresh();
		}
	}

	private void shoeOrHideNodataFragment() {
		// The no-data placeholder shows exactly when list is empty.
		if (list != null && list.size() != 0) {
			RemoveNodataFragment(R.id.nodata_fl_courware);
		} else {
			ShowNodataFragment(R.id.nodata_fl_courware);
		}
	}

	/**
	 * 是否可以toast
	 * 
	 * @return
	 */
	private boolean isToast() {
		// Toasts are shown only when the parent is MainViewPageMainFragment and its current page
		// is 2; with any other parent they are suppressed.
		if (mTag instanceof MainViewPageMainFragment) {
			if (((MainViewPageMainFragment) mTag).getmNowCurrentItem() == 2) {
				return true;
			}
		}
		return false;
	}
}
