/*
 * Shows the user's class screen: a paged list of rooms the user has joined, plus a header card for
 * the room the user created when the stored roleId is "4". Each resume, pull-to-refresh or
 * two-minute timer tick runs refresh(). It bumps a request sequence number, clears the list, and
 * posts message 99 so getMyJoinRoom loads page 1 after 200 ms; scrolling to the bottom loads the
 * next page. Replies tagged with an older sequence are dropped, so a stale page never mixes into a
 * fresh list. Error toasts appear only while the parent pager shows its first item, and the title
 * bar is filled only when the parent reports this page as current.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.activity.DlsqActivity;
import com.easemob.alading.activity.JssqActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.adapter.MyClassAdapter;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.interfacelist.MyItemClickListener;
import com.easemob.alading.model.data.MyRoomInfoData;
import com.easemob.alading.model.data.RoomInfoData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassFragment extends BaseOprationFragmentV4 implements MyItemClickListener,InitTitle,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {
	public static final String TAG="MyClassFragment";
	private MainActivity2 mActivity;
	private List<RoomInfoData> list = new ArrayList<RoomInfoData>();//list只放我参加的房间
	private MyClassAdapter adapter;
	private ListView mLv;
	public SparseArrayCompat<ImageView> listImage = new SparseArrayCompat<ImageView>();
	public SwipeRefreshLayout swipe;
	private Resources res;
	/**
	 * Width and height pair, both set from the same my_class_image dimension in onAttach.
	 */
	private int[] whs;
	/**
	 * -1 means the page count is not known yet; getMyJoinRoom only stops paging once a reply has
	 * set it.
	 */
	private int totalPages;
	/**
	 * One-based number of the next page to request, taken from the server's pageNo plus one after
	 * each reply.
	 */
	private int nextPageNo;
	private int pageSize;
	/**
	 * True while a join-room request is in flight, so scroll events cannot start a second one.
	 */
	private boolean isLoading;
	/**
	 * Incremented by refresh(); each request captures the current value and ignores its reply if
	 * the value has moved on.
	 */
	private int requestSeq;
	/**
	 * Target fragment captured at attach; every use goes through an instanceof check, so a missing
	 * or different target just disables toasts and title setup.
	 */
	private Fragment mTag;
	/**
	 * The header card view for the created room, looked up once in onCreateView and reused by
	 * initHeadRoom.
	 */
	private View view;


	private TextView mMyClassClassTxt;
	private View mMyClassLL;
	private boolean isTeacher;
	private Random random;
	private RoomInfoData mMyFriendRoom;
	private MyRoomInfoData myRoomInfoData;
	private SharedPreferences sharedPreferences;
	public int mPageSelect = 0;
	float y = 0.0F;
	
	public static final int MESSAGE_TAG = 1;

	@Override
	protected FragmentManager getAvailFragmentManager() {
		// Gives the base class this fragment's child manager, so fragments it shows are nested
		// inside this fragment.
		return getChildFragmentManager();
	}

	boolean flag1 = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		random = new Random();
		// The host must be a MainActivity2, or this cast throws; the title-bar methods below use
		// its public fields.
		mActivity = (MainActivity2) activity;
		res = mActivity.getResources();
		sharedPreferences = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		mTag = getTargetFragment();
		sharedPreferences.getString("roleId", "");
		
		whs = new int[]{res.getDimensionPixelSize(R.dimen.my_class_image), res.getDimensionPixelSize(R.dimen.my_class_image)};
		
	}

	/**
	 * Starts at 1 because Random.nextInt needs a positive bound before the first reply sets the
	 * real page count.
	 */
	private int myFriendCount = 1;
	private void findMyFriendRoom() {
		String globalId = sharedPreferences.getString("globalId", "");
		// With a page size of 1, each page holds one room, so a random page picks a random friend
		// room. For example, totalPages 5 gives nextInt(5) in 0..4, which becomes page 1..5.
		String pageNo = "" + (random.nextInt(myFriendCount)+1);
		String pageSize = "1";
		RoomData.findRoomForMyFriend(globalId, pageSize, pageNo, new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement e) {
				// The reply can arrive after the fragment is detached, when its views and toast
				// context are no longer usable.
				if(!isAdded()){
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(e.toString());
					if (jsonObject == null) {
						return;
					}
					Log.e(TAG, "findRoomForMyFriend="+jsonObject);
					// A missing, null or "0" code counts as success; any other code shows the
					// server's msg.
					if (jsonObject.isNull("code") || jsonObject.get("code").toString().equals("0")) {
						if (jsonObject.has("body")) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("body");
							if (jsonObject2.has("totalPages")) {
								// Kept for the next call, so the random page stays within the
								// range the server reported.
								myFriendCount = jsonObject2.getInt("totalPages");
							}
							if (jsonObject2.has("rows")) {
								List<RoomInfoData> parseArray = JSON.parseArray(jsonObject2.getString("rows"), RoomInfoData.class);
								if (parseArray != null && parseArray.size() > 0) {
									mMyFriendRoom = parseArray.get(0);
								}
							}
						}
						initHeadRoom();
					} else { 
						if (isToast()) {
							ToastUtils.getToastUtils().showToast(mToastContext, jsonObject.getString("msg"));
						}
					}

				} catch (Exception e1) {
					String message = e1.getMessage();
				}
			}
			@Override
			public void onError(String result) {
			}
		});
		
	}

	private void findMyRoom() {
		// The whole reply object is parsed into MyRoomInfoData, so its room fields sit at the top
		// level of the response.
		RoomData.findRoomByGlobalId(sharedPreferences.getString("globalId", ""), new  CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement e) {
				if(!isAdded()){
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(e.toString());
					if (jsonObject == null) {
						return;
					}
					if (jsonObject.isNull("code") || jsonObject.get("code").toString().equals("0")) {
						myRoomInfoData = JSON.parseObject(jsonObject.toString(),MyRoomInfoData.class);
					} else {
						if (isToast()) {
							ToastUtils.getToastUtils().showToast(mToastContext, jsonObject.getString("msg"));
						}
					}

				} catch (Exception e1) {
				}
				// Runs after success, error code or parse failure alike, so the header always
				// reflects whatever myRoomInfoData currently holds.
				initHeadRoom();
			}


			@Override
			public void onError(String result) {
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
		// Only the page the parent pager reports as current may rebuild the shared title bar.
		if (mTag instanceof MainViewPageMainFragment && ((MainViewPageMainFragment)mTag).getNowFragment()) {
			initLeft();
			initRight();
			initCenter();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Tablets and phones use different layouts that share the same view ids.
		if (Controller.peekInstance().isHoneycombTablet(mActivity)){
			view = inflater.inflate(R.layout.my_class_fragment_layout, null);
		} else	{
			view = inflater.inflate(R.layout.my_class_fragment_layout_phone, null);
		}
		// Paging state and the list are reset because the view can be recreated while this
		// fragment instance, and its fields, survive.
		totalPages = -1;
		nextPageNo = 1;
		pageSize = 10;
		list.clear();
		mLv = (ListView) view.findViewById(R.id.myclass_lv);
		mLv.setFocusable(false);
		adapter = new MyClassAdapter(mActivity);
		mLv.setAdapter(adapter);
		mMyClassClassTxt = (TextView) view.findViewById(R.id.my_class_class_txt);
		mMyClassLL = view.findViewById(R.id.my_class_class_ll);
		// 对单独的item 进行操作
		this.view = view.findViewById(R.id.my_class_item);
		// 下拉刷新
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.my_class_swipe_ly);
		swipe.setOnRefreshListener(this); 
		swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mLv.setOnScrollListener(this);
		// On first creation isTeacher is still false, so the header section stays hidden until
		// refresh() reads the role.
		initHeadRoom();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initHeadRoom() {
		//第一块区域显示我创建的房间；如果角色是学生，这里直接让其消失
		if (isTeacher) {
			mMyClassLL.setVisibility(View.VISIBLE);
			// A teacher with no loaded room keeps the section visible but hides the card itself.
			if (myRoomInfoData != null) {
				mMyClassClassTxt.setText("我创建的房间");
				mMyClassClassTxt.setOnClickListener(null);
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				}
				ImageView imageView = (ImageView) view.findViewById(R.id.my_class_image);
				TextView startTime = (TextView) view.findViewById(R.id.my_class_start_time);
				TextView title = (TextView) view.findViewById(R.id.myclass_title);
				TextView name = (TextView) view.findViewById(R.id.myclass_teacher_name);
				TextView level = (TextView) view.findViewById(R.id.myclass_teacher_level);
				TextView type = (TextView) view.findViewById(R.id.myclass_class_type);
				TextView count = (TextView) view.findViewById(R.id.myclass_class_count);
				TextView validTime = (TextView) view.findViewById(R.id.myclass_valid_time);
				TextView renew = (TextView) view.findViewById(R.id.myclass_renew);
				final Button goto_space = (Button) view.findViewById(R.id.my_class_goto_space);
				final Button goto_class = (Button) view.findViewById(R.id.my_class_goto_class);
				TextView isfree = (TextView) view.findViewById(R.id.my_class_is_free);
				isfree.setVisibility(View.GONE);
				// The image URL is the uds_ip string resource plus "/upload/" plus the room's
				// imagePath, with jx_img as the placeholder.
				GlideHelper.peekInstance().getFileBitmap(PublicApplication.getApplicationInstens(), 
						PublicApplication.getApplicationInstens().getString(R.string.uds_ip)+"/upload/"+myRoomInfoData.imagePath,
						imageView,R.drawable.jx_img,true);
				

				startTime.setText(TextUtils.isEmpty(myRoomInfoData.startTime)?"开课时间待定":myRoomInfoData.startTime);			
				title.setText(myRoomInfoData.roomName);
				name.setText(myRoomInfoData.nickName);
				level.setText(myRoomInfoData.level+"级");
				type.setText(myRoomInfoData.tag);
				String countStr = ""+myRoomInfoData.count;
				// The prefix "参加人数:" is 5 characters, so it is colored black over 0..5 and the
				// count orange after it. For example, count 12 makes a 7-character string with
				// orange over 5..7.
				SpannableString sp = new SpannableString("参加人数:"+countStr);  
				sp.setSpan(new ForegroundColorSpan(res.getColor(R.color.black)),0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange)),5, countStr.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				count.setText(sp);
				validTime.setVisibility(View.GONE);
				renew.setVisibility(View.GONE);
				goto_space.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PublicApplication.getApplicationInstens(), RoomInfoActivity.class);
						intent.putExtra("roomId", ""+ myRoomInfoData.id);
						intent.putExtra("globalId", ""+ myRoomInfoData.globalId);
						mActivity.startActivity(intent);
					}
				});
				
				goto_class.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(""+ myRoomInfoData.id)) {
							enterRoom(""+ myRoomInfoData.id);
						}else{
							Toast.makeText(PublicApplication.getApplicationInstens(), "数据异常", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			} else {
				view.setVisibility(View.GONE);
			}
			
		} else {
			mMyClassLL.setVisibility(View.GONE);
			
		}
	}
	
	
	/**
	 * Looks up the room synchronously; a null result does nothing. On success it copies openStyle
	 * into openstly, which the bean parse does not fill, and starts RoomMainActivity for result
	 * with request code 117 through the activity.
	 */
	protected void enterRoom(String roomid1) {
		JSONObject jsonObject = RoomData.findRoomByRoomId(roomid1, PublicApplication.getApplicationInstens());
        if (jsonObject != null) {
        	try {
        		UserFootPrintData roominfo = JSON.parseObject("" + jsonObject, UserFootPrintData.class);
        		roominfo.openstly = jsonObject.getString("openStyle");
				
				Intent intent = new Intent();
                intent.setClass(PublicApplication.getApplicationInstens(), RoomMainActivity.class);
                intent.putExtra("roomId", roomid1);
                intent.putExtra("userId", PublicApplication.getApplicationInstens().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("globalId", ""));
                intent.putExtra("openSource",  "");
                intent.putExtra("UserFootPrintData", roominfo);
                mActivity.startActivityForResult(intent, 117);
			} catch (Exception e) {
				Toast.makeText(PublicApplication.getApplicationInstens(), "房间数据异常", Toast.LENGTH_SHORT).show();
			}
		}
		
    }
	
	
	public void getMyJoinRoom() {
		try {
			// Stops once every page is loaded. For example, with totalPages 3 and nextPageNo 4,
			// nothing is requested.
			if (totalPages < nextPageNo && totalPages != -1) {
				return;
			}
			if (isLoading) {
				return;
			}
			isLoading = true;
			// Captures the sequence so a refresh() during the request makes this reply stale.
			final int seq = requestSeq;
			String globalId = sharedPreferences.getString("globalId", "");
			RoomData.findMyJoinRoom(globalId, "" + pageSize, "" + nextPageNo, new  CallBack<JsonElement>() {
				@Override
				public void onCallBack(JsonElement e) {
					// Stale replies return without touching isLoading, since refresh() already
					// reset it for the newer request.
					if (seq != requestSeq) {
						return;
					}
					isLoading = false;
					if(!e.isJsonObject()==true){
						return;
					}
					JsonObject json = (JsonObject) e;
					// A "code" field marks an error envelope. A success reply has no code and
					// carries totalPages, pageNo and rows at the top level.
					if (json.has("code")) {
						int code = json.get("code").getAsInt();
						if (code != 0) {
							String msg = json.get("msg").getAsString();
							if (isToast()) {
								ToastUtils.getToastUtils().showToast(mToastContext, msg);
							}
							ShowNodataFragmentThis();
						}
						swipe.setRefreshing(false);
					} else {
						JSONObject jsonObject1;
						try {
							jsonObject1 = new JSONObject(json.toString());
							totalPages = jsonObject1.getInt("totalPages");
							nextPageNo = jsonObject1.getInt("pageNo") + 1;
							List<RoomInfoData> parseArray = JSON.parseArray(jsonObject1.getString("rows"), RoomInfoData.class);

							// Rows are appended, so each page extends the list until refresh()
							// clears it.
							list.addAll(parseArray);
							if (list.size()>0) {
								RemoveNodataFragmentThis();
							}else {
								ShowNodataFragmentThis();
							}
							if (adapter != null) {
								adapter.setData(list);
								adapter.notifyDataSetChanged();
							}
							swipe.setRefreshing(false);
						} catch (JSONException e1) {
							ShowNodataFragmentThis();
							swipe.setRefreshing(false);
						}

					}
				}
				
				@Override
				public void onError(String result) {
					if (seq != requestSeq) {
						return;
					}
					isLoading = false;
					ShowNodataFragmentThis();
					swipe.setRefreshing(false);
				}
			});
		}catch(Exception e) {
			// Covers failures raised while the request is being set up, so the loading flag and
			// spinner do not stay stuck.
			isLoading = false;
			ShowNodataFragmentThis();
			swipe.setRefreshing(false);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; this also restarts the two-minute timer that onPause cancelled.
		refresh();
	}

	@Override
	public void refresh() {
		// Drops any pending timer before posting a new one, so only one periodic refresh is ever
		// queued.
		messageHandler.removeMessages(3);
		// Invalidates any in-flight page request before the list is cleared.
		requestSeq++;
		isLoading = false;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		String roleId = sharedPreferences.getString("roleId", "");
		// roleId "4" marks a teacher: the parent pager is told, and the created room is fetched
		// for the header.
		if ("4".equals(roleId)) {
			this.isTeacher = true;
			if (mTag instanceof MainViewPageMainFragment) {
				((MainViewPageMainFragment)mTag).setUserIsTeacher(isTeacher);
			}
			findMyRoom();
		}
		totalPages = -1;
		nextPageNo = 1;
		// Page 1 loads after 200 ms, and message 3 brings refresh() back in 120000 ms, which
		// reposts itself and so repeats every two minutes.
		messageHandler.sendEmptyMessageDelayed(99, 200);
		messageHandler.sendEmptyMessageDelayed(3, 1000*60*2);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic refresh while the screen is not visible.
		messageHandler.removeMessages(3);
	}

	/**
	 * Message 3 runs a full refresh; message 99 loads the next page of joined rooms.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				refresh();
				break;
			case 99:
				getMyJoinRoom();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(int position) {
		// Positions 0, 1 and 2 open the announcement, JssqActivity and DlsqActivity screens;
		// position 1 shows a toast instead for teachers.
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(PublicApplication.getApplicationInstens(), AnnouncementActivity.class);
			startActivity(intent);
		} else if (position == 1) {
			//我要入驻
			if (!isTeacher) {
				Intent intent = new Intent();
				intent.setClass(PublicApplication.getApplicationInstens(), JssqActivity.class);
				startActivity(intent);
			} else {
				if (isToast()) {
					ToastUtils.getToastUtils().showToast(mActivity, "请确认您是否已经是老师了");
				}
			}
		} else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(PublicApplication.getApplicationInstens(), DlsqActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void initLeft() {
		//这里纯数据显示
		if(!TextUtils.isEmpty(mActivity.imagepath)){
			// Loads the user image from the activity's image path when set, otherwise shows
			// index_logo.
			GlideHelper.peekInstance().getUrlBitmap2(mActivity, mActivity.imagepath, mActivity.title_image, mActivity.mTitleUserUserImage, R.drawable.index_logo,true);
		}else{
			GlideHelper.peekInstance().getIdBitmap(mActivity, R.drawable.index_logo, mActivity.mTitleUserUserImage, R.drawable.index_logo);
		}
		mActivity.setUserImFlag(false);
		// Clicks go to the parent pager's own target fragment, which must be a MainFragment for
		// this cast to succeed.
		mActivity.mTitleUserUserImage.setOnClickListener((MainFragment)mTag.getTargetFragment());
	}
	
	@Override
	public void initCenter() {
		// Clears whatever the previous page put in the title area before adding this page's
		// centered title.
		mActivity.mTitleRl.removeAllViews();
		TextView mTitleTv = new TextView(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mTitleTv.setLayoutParams(lp);
		mTitleTv.setTextColor(res.getColor(R.color.white));
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleTv.setGravity(Gravity.CENTER);
		mTitleTv.setText("我的班级");
		mActivity.mTitleRl.addView(mTitleTv);
	}
	
	@Override
	public void initRight() {
		// Makes the search icon visible again in case another page hid it.
		if (mActivity.mTitleSearchImage.getVisibility() == View.GONE) {
			mActivity.mTitleSearchImage.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onRefresh() {
			refresh();
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the last row visible, the next page is requested; the guards
		// in getMyJoinRoom ignore calls while loading or past the last page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			//最后一个子项可见了
			getMyJoinRoom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh is enabled only when the list is at its very top, so a downward drag in
		// mid-list scrolls instead of refreshing.
		View firstView = view.getChildAt(firstVisibleItem);
		if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
			swipe.setEnabled(true);
		} else {
			swipe.setEnabled(false);
		}
	}
	
	private void ShowNodataFragmentThis(){
		// The no-data screen appears only for an empty list and a non-teacher role, since teachers
		// still have the header section.
		if (list.size() == 0 && !"4".equals(sharedPreferences.getString("roleId", ""))) {
			ShowNodataFragment(R.id.nodata_fl_myclass);
		}
	}
	
	private void RemoveNodataFragmentThis(){
		RemoveNodataFragment(R.id.nodata_fl_myclass);
	}

	@Override
	public boolean onBackPressed(){
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, consuming every touch event passed here.
		return true;
	}

	private boolean isToast() {
		// True only when the parent pager exists and sits on item 0, so pages that are not showing
		// raise no toasts.
		return (mTag instanceof MainViewPageMainFragment) && (((MainViewPageMainFragment)mTag).getmNowCurrentItem()==0);
	}
}
