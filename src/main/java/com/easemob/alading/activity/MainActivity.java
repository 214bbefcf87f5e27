/*
 * Runs the home screen as a four-page ViewPager: a featured room list, the user's joined rooms,
 * the teacher's own room panel and a lazily built WebView page. onCreate binds the tab bar and the
 * static "userinfo" preferences, then inflates the pages, each of the first three with a left
 * drawer filled from the user record. A short background thread then posts to UIHandler, whose
 * default branch runs initEvent, which wires the tabs, loads the lists through initData and
 * restores the page named in the static curr_page. The back key and finish() share the isExit flag
 * to require a second press within two seconds. The WebView gets this activity as its "android"
 * script object, so the @JavascriptInterface methods read the same preferences.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.JoinPublicRoomChat;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.LvAdapter;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.data.UserData;
import com.easemob.alading.event.IndexListListener;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.model.data.AppInsideMessage;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ImageLoader;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CircleImageView;
import com.easemob.alading.view.LoadMoreListView;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.Res;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页，包括四个tab
 * 
 */
public class MainActivity extends BaseActivity implements OnClickListener,
		IViewController {
	/**
	 * Log tag used when the activity is destroyed.
	 */
	private static final String TAG = "MainActivity";
	// 控件
	private LinearLayout ll_popup;  //拍照选项
	/**
	 * Tab containers in pager order: this one selects page 0, then pages 1, 2 and 3; onClick
	 * switches on their view ids.
	 */
	private LinearLayout mTabWeiXin;
	private LinearLayout mTabAddress;
	private LinearLayout mTabFrd;
	private LinearLayout mTabSetting;		
	ImageView editImg;

	/**
	 * Tab icons; resetImg gives all four the unselected drawable and the chosen tab then gets its
	 * highlighted one.
	 */
	private ImageButton mWeiXinImg;
	private ImageButton mAddressImg;
	private ImageButton mFrdImg;
	private ImageButton mSettingImg;

	/**
	 * Tab labels for pages 0 to 3; color btn2 marks the selected tab and btn1 the others.
	 */
	private TextView jx;
	private TextView jr;
	private TextView cj;
	private TextView fj;
	/**
	 * Reassigned by each initView(View) call, so after initViewPage it holds the view found in the
	 * third page.
	 */
	private ImageView tx; // user 头像

	/**
	 * Rebuilt by each initView(View) call; the click handlers read this field when clicked, so
	 * every page's photo button shows the popup built last.
	 */
	private PopupWindow pop = null;

	/**
	 * Fixed list of the four page views; the pager adapter below hands them out by position.
	 */
	private ViewPager mViewPager;
	private List<View> mViews = new ArrayList<View>();
	private PagerAdapter mPagerAdapter;

	/**
	 * Teacher room page, filled asynchronously in initData and updated when the nickname is saved.
	 */
	View tab03;
	/**
	 * Page holding the WebView, which init() looks up on first use.
	 */
	View tab04;

	/**
	 * Created in initData over jxlist; UIHandler message 1 asks it to redraw.
	 */
	public LvAdapter.JxAdapter jxadapter;
	/**
	 * Each map holds up to two rooms: keys without a suffix for the even-indexed row and keys
	 * ending in "1" for the following odd row.
	 */
	public List<Map<String, Object>> jxlist; // 解析ListView数据
	/**
	 * 解析室
	 */
	public LoadMoreListView jxlv; // 解析 ListView
	/**
	 * 解析下拉
	 */
	public SwipeRefreshLayout swip;

	/**
	 * 听课ListView数据
	 */
	public List<Map<String, Object>> jrlist;

	/**
	 * Stays null until the joined-room query succeeds in initData; resetJxlist only pushes new
	 * data when it exists.
	 */
	public LvAdapter.JrAdapter jradapter;

	public LoadMoreListView jrlv;
	/**
	 * 听课下拉
	 */
	public SwipeRefreshLayout jrswip;

	/**
	 * Both are read from preferences in onCreate; userName holds the stored globalId and is what
	 * the room queries receive.
	 */
	public String userName; // 登录名
	public String userPwd; // 密码

	/**
	 * Root layout, also the anchor the photo popup is shown against.
	 */
	private View parentView;

	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000001;

	/**
	 * Main-thread handler: 1 redraws the featured list, -1 ends the two-second exit window, and
	 * any other value runs the deferred startup in initEvent.
	 */
	public Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				jxadapter.notifyDataSetChanged();
				break;
			case -1:
				// Posted by finish() two seconds after the first back press, so a later press
				// starts a new window.
				isExit=false;
				break;
			default:
				// Reached by message 2 from onCreate's thread; the featured tab is highlighted and
				// the loading view swapped for the list only after initEvent returns.
				initEvent();
				mWeiXinImg.setImageResource(R.drawable.jx);
				jx.setTextColor(getResources().getColor(R.color.btn2));
				wait.setVisibility(View.GONE);
				jxlv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * 判断是否退出程序的线程标识
	 */
	private boolean isExit = false;


	/**
	 * Handler for message 1, which uploads a picked album image as the avatar, and message 2,
	 * which tears down the public room chat when logging out.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 上传临时报存文件
				if (Bimp.tempSelectBitmap.size() == 1) {

					// The check above admits exactly one selected image, so this loop runs once.
					for (int ii = 0; ii < Bimp.tempSelectBitmap.size(); ii++) {
						Map<String, String> textMap = new HashMap<String, String>();
						textMap.put("strParamName", "strParamValue");
						// 添加图片参数
						Map<String, File> fileparams = new HashMap<String, File>();
						File file = new File(Bimp.tempSelectBitmap.get(ii)
								.getImagePath());
						// The multipart key is the part after the last '/', e.g.
						// "/sdcard/pic/a.jpg" gives "a.jpg".
						String imageName = Bimp.tempSelectBitmap.get(ii)
								.getImagePath()
								.substring(
										Bimp.tempSelectBitmap.get(ii)
												.getImagePath()
												.lastIndexOf("/") + 1);
						fileparams.put(imageName, file);
						String response;
						try {
							// The server reply is parsed as JSON and must carry "filename"; any
							// failure in upload, parsing or update is dropped by the empty catch.
							response = HTTPUtil.upFile(textMap, fileparams,
									context);// 上传头像
							JSONObject json = new JSONObject(response);

							// The new file name goes in the sixth argument of UserData.update,
							// with ticketId and globalId from preferences first.
							UserData.update(
									sharedPreferences
											.getString("ticketId", ""),
									sharedPreferences
											.getString("globalId", ""),
									null, null, null,
									json.getString("filename"), null,null);
							// Storing the name as "imagePath" keeps the cached profile in step
							// with the upload; the camera path in onActivityResult does not do
							// this.
							Editor edit = sharedPreferences.edit();
							edit.putString("imagePath",
									json.getString("filename")
											.toString());
							edit.commit();

						} catch (Exception e) {
						}

					}
				}
				break;
			case 2:
				try {
					// Sent from the logout confirmation just before this activity finishes.
					JoinPublicRoomChat.getJoinPublicRoomChat().Destory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			// The base handler runs after the switch for every message.
			super.handleMessage(msg);
		}

	};

	
	/**
	 * Back is consumed here and sent to onBackPressed, whose default leads to the overridden
	 * finish(); any other key returns false so it is not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MainActivity.this.onBackPressed();
			return true;

		default:
			break;
		}
		return false;
	}


	/**
	 * The first call only sets isExit, shows a toast and schedules message -1 after 2000 ms.
	 * Example: press at 0 s shows the toast, a press at 1.5 s finishes, but a press at 2.5 s finds
	 * the flag cleared and shows the toast again.
	 */
	@Override
	public void finish() {
		if (!isExit) {
			isExit = true;
			ToastUtils.getToastUtils().showToast(MainActivity.this, "再按一次退出");
			UIHandler.sendEmptyMessageDelayed(-1, 2000);
		} else {
			super.finish();
		}
	}


	int currNum = 1;
	int lastItem;
	JSONObject json;
	private ImageView nodata;

	/**
	 * Set to this activity in onCreate; listeners, adapters and the WebView script bridge all use
	 * it.
	 */
	Context context;
	/**
	 * One drawer per page for the first three pages; hd, hd2 and hd3 are the matching update dots
	 * in each drawer.
	 */
	private DrawerLayout drawerLayout;
	private LinearLayout leftDrawerLayout;
	private LinearLayout rightDrawerLayout;
	private DrawerLayout drawerLayout2;
	private LinearLayout leftDrawerLayout2;
	private DrawerLayout drawerLayout3;
	private LinearLayout leftDrawerLayout3;
	private ImageView hd;
	private ImageView hd2;
	private ImageView hd3;

	/**
	 * Static handle to the "userinfo" preferences, assigned in initView(); every read in onCreate
	 * depends on that call coming first.
	 */
	static SharedPreferences sharedPreferences;
	private RelativeLayout sreahPhoto;
	/**
	 * Loading view in the first page, hidden by UIHandler once startup finishes.
	 */
	LinearLayout wait;

	/**
	 * Detaches from Controller, frees the WebView if it was built, and clears curr_page so a new
	 * instance opens on its default page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Controller.peekInstance().DestroyMainController();
		Controller.peekInstance().unregisterMainController(this);
		if (wv != null) {
			wv.destroy();
		}
		MainActivity.curr_page = null;
		Log.e(TAG, "我被杀死了");

	}

	/**
	 * 检测是否改变别名
	 * 
	 * @param alias
	 */
	public void checkisOnec(String alias) {
		// Keeps the alias stored in "AliasInfo" in step with the given one: empty input does
		// nothing; no stored alias saves and adds it; a different stored alias is saved over,
		// removed and the new one added; an equal one changes nothing.
		if (!TextUtils.isEmpty(alias)) {
			SharedPreferences sPreferences = getSharedPreferences("AliasInfo",
					Context.MODE_PRIVATE);
			String olAlias = sPreferences.getString("Alias", "");
			if (TextUtils.isEmpty(olAlias) == false
					&& alias.equals(olAlias) == false) {
				// 保存别名
				sPreferences.edit().putString("Alias", alias).commit();
				PublicApplication.getApplicationInstens()
						.removeAlias(olAlias);
				PublicApplication.getApplicationInstens()
						.addAlias(alias);
			} else if (TextUtils.isEmpty(olAlias) && !alias.equals(olAlias)) {
				sPreferences.edit().putString("Alias", alias).commit();
				PublicApplication.getApplicationInstens()
						.addAlias(alias);
			}
		}
	}

	/**
	 * Order matters: the window feature before setContentView, initView before any preference
	 * read, and initViewPage before the deferred initEvent that uses its views.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentView = getLayoutInflater().inflate(R.layout.xxdd_main_layout,
				null);
		setContentView(parentView);
		context = this;
		// Assigns the static preferences and tab views that the next lines and initViewPage read.
		initView();

		userName = sharedPreferences.getString("globalId", "");
		userPwd = sharedPreferences.getString("password", "");

		// ----------手机通信应用程序----------//
		Controller.peekInstance().registerMainController(this);
		// Registers this activity with Controller so messages reach handleMessage below; onDestroy
		// undoes both calls.
		Controller.peekInstance().setMainController(userName);

		// The alias checked is the user's globalId.
		checkisOnec(sharedPreferences.getString("globalId", ""));

		// Needs sharedPreferences and context, both set above.
		initViewPage();

		// 登录过程打开页面
		new Thread() {
			@Override
			public void run() {
				try {
					// The short sleep lets onCreate return before message 2 reaches UIHandler, so
					// initEvent and its data loading run from a later main-loop message.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				UIHandler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * 拍照返回后上传头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request is handled; the camera's "data" extra is a small thumbnail
		// bitmap that is saved and then uploaded as the avatar.
		switch (requestCode) {

		case TAKE_PICTURE:
			// 照相返回
			if (resultCode == RESULT_OK) {
				String timeStamp = String.valueOf(System.currentTimeMillis());
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.get("data");
				FileUtils.saveBitmap(bitmap, timeStamp);
				// The path is rebuilt from the same timestamp passed to saveBitmap, e.g. timestamp
				// 12345 gives SDPATH + "12345.jpg", and that name is the upload key.
				String saveUrl = FileUtils.SDPATH + timeStamp + ".jpg";

				Map<String, String> textMap = new HashMap<String, String>();
				textMap.put("strParamName", "strParamValue");
				// 添加图片参数
				Map<String, File> fileparams = new HashMap<String, File>();
				File file = new File(saveUrl);
				String imageName = timeStamp + ".jpg";
				fileparams.put(imageName, file);
				String response;
				try {
					// Parse, upload and update errors are all dropped by the empty catch, leaving
					// the old avatar in place.
					response = HTTPUtil.upFile(textMap, fileparams, context);// 上传头像

					JSONObject json = new JSONObject(response);
					// 上传图片
					UserData.update(
							sharedPreferences.getString("ticketId", ""),
							sharedPreferences.getString("globalId", ""), null,
							null, null, json.getString("filename"),
							null,null);

				} catch (Exception e) {

				}

			}
			break;
		}
	}

	/**
	 * Deferred startup run by UIHandler: wires tab clicks and page changes, loads all list data,
	 * then restores a pending page; any exception shows a "system error" toast.
	 */
	private void initEvent() {
		try {

			mTabWeiXin.setOnClickListener(this);
			mTabAddress.setOnClickListener(this);
			mTabFrd.setOnClickListener(this);
			mTabSetting.setOnClickListener(this);
			// Page positions 0 to 3 map to curr_page values "1" to "4", the same codes selectPage
			// takes.
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					switch (mViewPager.getCurrentItem()) {
					case 0:
						MainActivity.curr_page = "1";
						resetImg();
						mWeiXinImg.setImageResource(R.drawable.jx);
						jx.setTextColor(getResources().getColor(R.color.btn2));
						break;
					case 1:
						MainActivity.curr_page = "2";
						resetImg();
						mAddressImg.setImageResource(R.drawable.jr);
						jr.setTextColor(getResources().getColor(R.color.btn2));
						break;
					case 2:
						MainActivity.curr_page = "3";
						resetImg();
						mFrdImg.setImageResource(R.drawable.cj);
						cj.setTextColor(getResources().getColor(R.color.btn2));
						break;
					case 3:
						MainActivity.curr_page = "4";
						resetImg();
						mSettingImg.setImageResource(R.drawable.nearby);
						fj.setTextColor(getResources().getColor(R.color.btn2));
						// init builds and loads the WebView only on its first call; later visits
						// keep the page already loaded.
						init(context.getString(R.string.web_ip)+"/K12Phone/nearby.html");
						break;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Runs after the listeners are set, so a slow or failed load still leaves tabs usable.
			initData();
			// A page code left in the static field is applied once and cleared so it is not
			// applied again.
			if(MainActivity.curr_page != null){
				selectPage(Integer.valueOf(MainActivity.curr_page));
				MainActivity.curr_page = null;
			}
		} catch (Exception e) {
			ToastUtils.getToastUtils().showToast(MainActivity.this,
					"系统异常");
		}
	}
	
	/**
	 * Set in onPause and consumed in onResume, so the joined-room list is reloaded each time the
	 * activity comes back.
	 */
	private boolean refresh = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(refresh){
			refresh = false;
			resetJxlist();
		}
		// Delay of 100 ms before message 7 lets pageHandler apply any page code set while this
		// activity was hidden.
		pageHandler.sendEmptyMessageDelayed(7, 100);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		refresh = true;
	}
	
	/**
	 * Reloads the joined-room list, not the featured one, with the same query and row format as
	 * the second section of initData; keep the two in step.
	 */
	private void resetJxlist(){
		try {
			JSONObject orderRet = RoomData.findMyJoinRoom(userName, context,"5", "1");
			if(orderRet != null){
				// A reply with no "code" or with code "0" counts as success; otherwise its "msg"
				// is shown.
				if (orderRet.isNull("code")|| orderRet.get("code").toString().equals("0")) {
					// Clearing first keeps repeated resumes from duplicating rows.
					jrlist.clear();
					JSONArray rows = (JSONArray) orderRet.get("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject arr = (JSONObject) rows.get(i);
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("id",arr.get("id"));
						maps.put("roomId",arr.get("roomId"));
						maps.put("orderId",arr.get("orderId"));
						maps.put("image", arr.get("imagePath"));// 图片
						maps.put("roomName", arr.get("roomName"));
						// A missing openStyle defaults to 0, which the adapter and room opener
						// receive.
						if(!arr.isNull("openStyle")){
							maps.put("openStyle", arr.get("openStyle"));
						}
						else{
							maps.put("openStyle", 0);
						}
						maps.put("globalId",arr.get("globalId"));
						
						// The teacher label uses nickName, then phone; with both null the map gets
						// no "nickName" key.
						if(!arr.isNull("nickName"))
							maps.put("nickName", "老师："+arr.get("nickName"));
						else if(!arr.isNull("phone"))
							maps.put("nickName", "老师："+arr.get("phone"));
							
						// Display strings are built here, e.g. level 3 becomes "3级" and count 20
						// becomes "参加人数:20".
						maps.put("level", arr.get("level")+"级");// 级别
						maps.put("count", "参加人数:"+arr.get("count"));// 人数
						maps.put("endDate", "有效期至:"+arr.get("endDate"));// 有效期
						maps.put("joinType",arr.get("joinType"));
						jrlist.add(maps);
					}
					if(jradapter != null){

						jradapter.setDataList(jrlist);
						jradapter.notifyDataSetChanged();
					}				
				}else{
					ToastCommom.createToastConfig().ToastShow(context,"" + orderRet.getString("msg"));
				}
              
				// An empty result hides the list and shows the no-data image, even when the reply
				// was an error.
				if(jrlist.size()==0){
					jrswip.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}else{
					jrswip.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					// Paging is wired only while more pages remain, e.g. pageNo 1 of totalPages 3
					// attaches the listener, while 1 of 1 or totalPages 0 calls setTextView.
					if (orderRet.getInt("pageNo") != orderRet.getInt("totalPages") && orderRet.getInt("totalPages") != 0) {
						IndexListListener jrListener = new IndexListListener(this,"jr");
						jrlv.setLoadMoreListen(jrListener);
						jrswip.setOnRefreshListener(jrListener);
						// 设置下拉刷新的按钮的颜色
						jrswip.setColorSchemeResources(
								android.R.color.holo_blue_light,
								android.R.color.holo_red_light,
								android.R.color.holo_orange_light,
								android.R.color.holo_green_light);
					} else {
						jrlv.setTextView();
					}
				}
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Three independent sections, each in its own try, so a failure in one does not stop the next:
	 * featured rooms, joined rooms, then the teacher room panel.
	 */
	private void initData() {

		/** 解析数据加载开始 **/
		// A failed featured query leaves this section only; the sections below still load.
		featured: try {
			JSONObject orders = RoomData.findAllRoom(context, "8", "1",userName);
			// A null reply leaves the labelled block without an exception, skipping adapter and
			// paging setup for this list.
			if(orders == null)
				break featured;
			// A present non-zero code means the query returned nothing usable.
			if (!orders.isNull("code")&& !orders.get("code").toString().equals("0")) {
				ToastCommom.createToastConfig().ToastShow(MainActivity.this,"没有数据啦！~~");
				break featured;
			}
			// Pairing: even index i starts a new map with plain keys, odd index i adds
			// "1"-suffixed keys and appends it. Example: five rows give maps {0,1}, {2,3} and {4};
			// four rows give {0,1} and {2,3}.
			Map<String, Object> map = new HashMap<String, Object>();
			JSONArray rows = (JSONArray) orders.get("rows");

			for (int i = 0; i < rows.length(); i++) {
				JSONObject arr = (JSONObject) rows.get(i);
				if (i == 0) {
					map.put("dl", R.drawable.daili);
				}
				if (i % 2 == 0) {
					map = new HashMap<String, Object>();
					map.put("image", arr.has("imagePath") ? arr.get("imagePath") : "");// 图片
					map.put("title", arr.has("roomName") ? arr.get("roomName") : "");
					map.put("status", arr.has("status") ? arr.get("status") : "0");// 状态
					if(!arr.isNull("openStyle")){
						map.put("openStyle", arr.get("openStyle"));
					}
					else{
						map.put("openStyle", 0);
					}
					map.put("globalId", arr.has("globalId") ? arr.get("globalId") : "");
					map.put("roomId", arr.has("id") ? arr.get("id") : "");
					map.put("count", arr.has("count") ? arr.getString("count") : "0");// 人数
					map.put("tag", arr.has("tag") ? arr.get("tag") : "");// 标签
					map.put("startTime", arr.has("startTime") ? arr.get("startTime") : "");
					map.put("level", arr.has("level") ?arr.getString("level") : "0");// Level
					// An odd row count leaves the last even row unpaired, so it is appended here
					// on its own.
					if ((i + 1) == rows.length())
						jxlist.add(map);
				} else {
					map.put("image1", arr.has("imagePath") ? arr.get("imagePath") : "");// 图片
					map.put("title1", arr.has("roomName") ? arr.get("roomName") : "");
					map.put("status1", arr.has("status") ? arr.get("status") : "0");// 状态
					if(!arr.isNull("openStyle")){
						map.put("openStyle1", arr.get("openStyle"));
					}
					else{
						map.put("openStyle1", 0);
					}
					map.put("globalId1", arr.has("globalId") ? arr.get("globalId") : "");
					map.put("roomId1", arr.has("id") ? arr.get("id") : "");
					map.put("count1", arr.has("count") ?arr.getString("count") : "0");// 人数
					map.put("tag1", arr.has("tag") ? arr.get("tag") : "");// 标签
					map.put("startTime1", arr.has("startTime") ? arr.get("startTime") : "");
					map.put("level1",arr.has("level") ? arr.getString("level") : "0");// Level
					jxlist.add(map);
				}
			}
			// The adapter keeps this list; later paging code and UIHandler message 1 rely on it.
			jxadapter = new LvAdapter.JxAdapter(jxlist, this);

			// 为ListView绑定适配器
			jxlv.setAdapter(jxadapter);

			// Unlike the joined list, only pageNo and totalPages are compared here; equal values
			// turn off pull-to-refresh.
			if (orders.getInt("pageNo") != orders.getInt("totalPages")) {
				IndexListListener myListener = new IndexListListener(MainActivity.this,"jx");
				jxlv.setLoadMoreListen(myListener);
				swip.setOnRefreshListener(myListener);
				// 设置下拉刷新的按钮的颜色
				swip.setColorSchemeResources(
						android.R.color.holo_blue_light,
						android.R.color.holo_red_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_green_light);
			} else {
				swip.setEnabled(false);
				jxlv.setTextView();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 解析数据加载结束 **/

		/** 听课数据加载开始 **/
		try {
			// Same query and row layout as resetJxlist; this first load also creates the adapter.
			JSONObject orderRet = RoomData.findMyJoinRoom(userName, context,
					"5", "1");
			if (orderRet != null) {
				if (orderRet.isNull("code")
						|| orderRet.get("code").toString().equals("0")) {

						JSONArray rows = (JSONArray) orderRet.get("rows");

					for (int i = 0; i < rows.length(); i++) {
						JSONObject arr = (JSONObject) rows.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",arr.get("id"));
						map.put("roomId",arr.get("roomId"));
						map.put("orderId",arr.get("orderId"));
						map.put("image", arr.get("imagePath"));// 图片
						map.put("roomName", arr.get("roomName"));
						if(!arr.isNull("openStyle")){
							map.put("openStyle", arr.get("openStyle"));
						}
						else{
							map.put("openStyle", 0);
						}
						map.put("globalId",arr.get("globalId"));
						
						if(!arr.isNull("nickName"))
							map.put("nickName", "老师："+arr.get("nickName"));
						else if(!arr.isNull("phone"))
							map.put("nickName", "老师："+arr.get("phone"));
						//级别
						map.put("level", arr.get("level")+"级");
						//参加人数 
						map.put("count", "参加人数:"+arr.get("count"));
						//有效期至
						map.put("endDate", "有效期至:"+arr.get("endDate"));				
						map.put("joinType", arr.get("joinType"));
						jrlist.add(map);
					}

					// Created only on a successful reply; on an error reply jradapter stays null.
					jradapter = new LvAdapter.JrAdapter(jrlist,MainActivity.this);
					jrlv.setAdapter(jradapter);
				} else {
					ToastCommom.createToastConfig().ToastShow(MainActivity.this,"" + orderRet.getString("msg"));
				}

				// Empty list shows the no-data image; otherwise paging is wired if more pages
				// remain, else pull-to-refresh is turned off.
				if (jrlist.size() == 0) {
					jrswip.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				} else if (orderRet.getInt("pageNo") != orderRet.getInt("totalPages") && orderRet.getInt("totalPages") != 0) {
					IndexListListener jrListener = new IndexListListener(this,"jr");
					jrlv.setLoadMoreListen(jrListener);
					jrswip.setOnRefreshListener(jrListener);
					// 设置下拉刷新的按钮的颜色
					jrswip.setColorSchemeResources(
							android.R.color.holo_blue_light,
							android.R.color.holo_red_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_green_light);
				} else {
					jrswip.setEnabled(false);
					jrlv.setTextView();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 听课数据加载结束 **/

		/** 教授信息开始 **/
		try {
			// Role "4" shows the room panel and loads the room asynchronously; any other role
			// shows the application section whose button opens JssqActivity.
			if (sharedPreferences.getString("roleId", "").equals("4")) {
				tab03.findViewById(R.id.sqLayout).setVisibility(View.GONE);
				tab03.findViewById(R.id.roomLayout).setVisibility(View.VISIBLE);
				// The panel is filled inside this callback, so it stays blank until the reply
				// arrives; onError does nothing.
				RoomData.findRoomByGlobalId(userName,new CallBack<JsonElement>() {								
					@Override
					public void onCallBack(JsonElement roomjson) {
						// The raw reply is shown as a toast on every call.
						ToastCommom.createToastConfig().ToastShow(MainActivity.this, "根据用户ID查询房间请求结果：" + roomjson);
						try {
							JSONObject json = new JSONObject(roomjson.toString());
							if(json == null){
								return;
							}
							// A present non-zero code shows "msg"; otherwise the room fields below
							// are filled.
							if (!json.isNull("code")
									&& !json.get("code").toString().equals("0")) {
								ToastCommom
										.createToastConfig()
										.ToastShow(context,
												json.getString("msg"));

							} else {// 根据用户ID查询房间请求            
								if (json.isNull("code")
										|| json.get("code").toString()
												.equals("0")) {

									// cachePath gives null when imagePath would leave the cache
									// folder, and then no image is loaded.
									String roomCacheFile = cachePath(json.get("imagePath")
											.toString());
									if (roomCacheFile != null) {
										// Image URL is uds_ip + "/upload/" + imagePath, cached at
										// the local path from cachePath.
										ImageLoader.getBitmap(
												context.getString(R.string.uds_ip)
														+ "/upload/"
														+ json.get("imagePath")
																.toString(),
												(ImageView) tab03
														.findViewById(R.id.image),
												roomCacheFile);
									}
									((TextView) tab03
											.findViewById(R.id.roomName))
											.setText(json.get("roomName")
													.toString());
									if(!json.isNull("nickName"))
										((TextView) tab03
											.findViewById(R.id.nickName))
											.setText("老师:" + json.get("nickName").toString());
									else if(!json.isNull("phone"))
										((TextView) tab03
												.findViewById(R.id.nickName))
												.setText("老师:" + json.get("phone").toString());
									((TextView) tab03
											.findViewById(R.id.level))
											.setText(json.get("level")
													.toString() + "级");
									((TextView) tab03
											.findViewById(R.id.count))
											.setText("参加人数:" + json.get("count")
													.toString());
									// Status "0" is normal, "1" frozen and shown in red, "2" live;
									// any other value leaves the layout's text unchanged.
									if (json.get("status").toString().equals("0")) {

										((TextView) tab03
												.findViewById(R.id.status))
												.setText("状态:正常");
									} else if (json.get("status").toString()
											.equals("1")) {

										((TextView) tab03
												.findViewById(R.id.status))
												.setText("状态:冻结");
										((TextView) tab03
												.findViewById(R.id.status))
												.setTextColor(getResources()
														.getColor(R.color.red));
									} else if (json.get("status").toString()
											.equals("2")) {
										((TextView) tab03
												.findViewById(R.id.status))
												.setText("状态:正在直播");
									}
									// The synopsis is HTML whose images are fetched by imgGetter
									// while Html.fromHtml runs; without a synopsis only scrolling
									// is set.
									if (!json.isNull("roomSynopsis")) {
										((TextView) tab03
												.findViewById(R.id.roomSynopsis))
												.setText(Html.fromHtml(json
														.get("roomSynopsis")
														.toString(),
														imgGetter, null));
									} else {
										((TextView) tab03
												.findViewById(R.id.roomSynopsis))
												.setMovementMethod(ScrollingMovementMethod
														.getInstance());
									}

								} else {
									ToastCommom
											.createToastConfig()
											.ToastShow(context,
													"" + json.getString("msg"));
								}
								// The edit button opens RoomInfoActivity with this reply's id and
								// globalId.
								tab03.findViewById(R.id.edit).setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(context,
														RoomInfoActivity.class);
												try {
													intent.putExtra("roomId",
															json.get("id")
																	.toString());
													intent.putExtra(
															"globalId",
															json.get("globalId")
																	.toString());
													startActivity(intent);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
								// The start button's behaviour is picked from the status text just
								// set: frozen rooms only get a toast, others get an
								// OpenRoomClickListener.
								if (((TextView) tab03
										.findViewById(R.id.status)).getText()
										.toString().equals("状态:冻结")) {
									tab03.findViewById(R.id.start)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															try {
																// The text is checked again at click time, so only a
																// still-frozen status shows the customer-service
																// toast.
																if (((TextView) tab03
																		.findViewById(R.id.status))
																		.getText()
																		.toString()
																		.equals("状态:冻结")) {
																	ToastCommom
																			.createToastConfig()
																			.ToastShow(
																					context,
																					"您的课堂已被冻结，如需解冻，请联系客服人员");

																}

															} catch (Exception e) {
																e.printStackTrace();
															}

														}
													});
								} else {
									// openStyle defaults to "0" when the reply lacks it, matching
									// the list defaults.
									tab03.findViewById(R.id.start)
											.setOnClickListener(
													new OpenRoomClickListener(
															context,json.get(
																			"id")
																	.toString(),
																	json.has("openStyle")? 
																	json.get("openStyle")
																	.toString() :"0",json.get("globalId")
																	.toString()));
								}

							}
						} catch (Exception e) {
							e.getMessage();
						}

					}

					@Override
					public void onError(String arg0) {

					}
				});

			} else {
				// Non-teacher roles see the application section instead of the room panel.
				tab03.findViewById(R.id.sqLayout).setVisibility(View.VISIBLE);
				tab03.findViewById(R.id.roomLayout).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception before the request, such as a missing view, also falls back to the
			// application section.
			tab03.findViewById(R.id.sqLayout).setVisibility(View.VISIBLE);
			tab03.findViewById(R.id.roomLayout).setVisibility(View.GONE);
			e.printStackTrace();
		}
		/** 教授信息结束 **/
	}

	/**
	 * Binds the tab bar views and assigns the static "userinfo" preferences; must run before
	 * anything reads sharedPreferences.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
		mTabWeiXin = (LinearLayout) findViewById(R.id.id_tab_weixin);
		mTabAddress = (LinearLayout) findViewById(R.id.id_tab_address);
		mTabFrd = (LinearLayout) findViewById(R.id.id_tab_frd);
		mTabSetting = (LinearLayout) findViewById(R.id.id_tab_fj);

		mWeiXinImg = (ImageButton) findViewById(R.id.id_tab_weixin_img);
		mAddressImg = (ImageButton) findViewById(R.id.id_tab_address_img);
		mFrdImg = (ImageButton) findViewById(R.id.id_tab_frd_img);
		mSettingImg = (ImageButton) findViewById(R.id.id_tab_fj_img);

		jx = (TextView) findViewById(R.id.jx);
		jr = (TextView) findViewById(R.id.jr);
		cj = (TextView) findViewById(R.id.cj);
		fj = (TextView) findViewById(R.id.fj);
		sharedPreferences = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

	}

	/**
	 * Wires one page's drawer: photo popup, navigation entries and logout. Called once for each of
	 * the first three pages, overwriting tx, pop and ll_popup each time.
	 */
	public void initView(View v) {
		Res.init(context);
		tx = (ImageView) v.findViewById(R.id.tx);
		// ------------------------------------------------//
		View popupView = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);

		// A background drawable plus outside-touchable lets a touch outside the popup dismiss it.
		pop = new PopupWindow(context);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_transparent));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popupView);

		RelativeLayout parent = (RelativeLayout) popupView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popupView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the popup's backdrop dismisses it and stops the slide animation.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Camera choice; the result comes back through onActivityResult.
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Album choice: the selection is reset and limited to one image, which handler case 1
		// requires before uploading.
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				PublicWay.num = 1;
				PublicWay.cls = context;
				Bimp.tempSelectBitmap.clear();// 新建图片存放结构
				Intent intent = new Intent(context, AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// ------------------------------------------------//
		sreahPhoto = (RelativeLayout) v.findViewById(R.id.sreahPhoto);
		// Slides the option panel in and shows the popup at the bottom of the root layout.
		sreahPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

		// Each remaining entry opens its own activity with an explicit intent; only myroomBtn also
		// clears the update dots first.
		v.findViewById(R.id.aqzx).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AqzxActivity.class);
				startActivity(intent);
			}
		});

		v.findViewById(R.id.czBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, RechargeActivity.class);
				startActivity(intent);
			}
		});
		v.findViewById(R.id.myroomBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Clears the update dots in all three drawers before the room list opens.
						hdShowOrHide(false);
						Intent intent = new Intent();
						intent.setClass(context, MyRoomActivity.class);
						startActivity(intent);
					}
				});
		v.findViewById(R.id.wdzd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MyZdActivity.class);
				startActivity(intent);
			}
		});
		v.findViewById(R.id.wddd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MyOrderActivity.class);
				startActivity(intent);
			}
		});
		v.findViewById(R.id.xxzx).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MessageActivity.class);
				startActivity(intent);
			}
		});
		v.findViewById(R.id.wdhz).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, WdhzActivity.class);
				startActivity(intent);
			}
		});

		v.findViewById(R.id.system).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, SystemActivity.class);
				startActivity(intent);
			}
		});

		v.findViewById(R.id.wgzd).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MyFollowRoomActivity.class);
				startActivity(intent);
			}
		});

		v.findViewById(R.id.wdzj).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, FootPrintsActivity2.class);
				startActivity(intent);
			}
		});
		v.findViewById(R.id.wdyk).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, AppiontmentActivity.class);
				startActivity(intent);
			}
		});
		// Logout confirmation: clears every "userinfo" value, starts LoginActivity in a fresh
		// task, tears down the public chat and finishes without the double-press prompt.
		v.findViewById(R.id.exit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is shown first and its window content then replaced with the custom
				// layout.
				final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
						.show();
				Window window = dlg.getWindow();
				// 设置窗口里的布局
				window.setContentView(R.layout.xxdd_shrew_dialog);
				// 文字
				((TextView) window.findViewById(R.id.title)).setText("是否退出？");
				// 确定
				window.findViewById(R.id.btn_ok).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Editor editor = sharedPreferences.edit();
								editor.clear();
								editor.commit();
								dlg.cancel();
								Intent intent = new Intent();
								// 切换后将task清除
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.setClass(context, LoginActivity.class);
								startActivity(intent);
								// 结束该页面
								Message message = Message.obtain();
								message.what = 2;
								handler.sendMessage(message);
								// With isExit already true, the overridden finish() calls the real
								// finish at once instead of showing the toast.
								isExit = true;
								MainActivity.this.finish();
							}
						});
				// 取消
				window.findViewById(R.id.btn_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dlg.cancel();
							}
						});
			}
		});
	}

	/**
	 * Refetches the user record after returning, refreshes all three drawers and caches money and
	 * agencyMoney as strings, which getUserMoney later hands to the web page.
	 */
	protected void onRestart() {
		super.onRestart();
		JSONObject userJson = UserData.findUserByTid(
				sharedPreferences.getString("ticketId", ""),MainActivity.this);
		if (userJson != null) {
			initWd(leftDrawerLayout, userJson);
			initWd(leftDrawerLayout2, userJson);
			initWd(leftDrawerLayout3, userJson);
			// A local handle to the same "userinfo" file, shadowing the static field.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			Editor edit = sharedPreferences.edit();
			try {
				// The double is stored as its string form, e.g. 12.5 becomes "12.5".
				edit.putString("money",
						userJson.getJSONObject("body").getDouble("money") + "");// 余额
				edit.putString("agencyMoney",
						userJson.getJSONObject("body").getDouble("agencyMoney")
								+ "");// 佣金
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills one drawer from the user record's "body" and wires its nickname editor. A null record
	 * clears the preferences and starts LoginActivity; initViewPage passes its lookup unchecked,
	 * so that happens once per drawer.
	 */
	private void initWd(LinearLayout layout,JSONObject userJson) {
		try {
			final EditText userNameEdit = (EditText) layout
							.findViewById(R.id.userNameEdit);
			final LinearLayout userNameEditLayout = (LinearLayout) layout
							.findViewById(R.id.userNameEditLayout);
			Button savaBtn = (Button) layout
							.findViewById(R.id.savauserNameBtn);
			if(userJson!=null){
				JSONObject body = userJson.getJSONObject("body");
				// The display name is nickName, or phone when nickName is null or empty; the edit
				// box starts with the same text.
				if (body.isNull("nickName")
						|| body.getString("nickName").equals("")) {
					((TextView) layout.findViewById(R.id.userName))
							.setText(body.getString("phone"));
					userNameEdit.setText(body.getString("phone"));
				} else {
					((TextView) layout.findViewById(R.id.userName))
							.setText(body.getString("nickName"));
					userNameEdit.setText(body.getString("nickName"));
				}

				final ImageView editImg = (ImageView) layout
								.findViewById(R.id.edit);
				// The pencil hides the name and itself and shows the editor.
				editImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						userNameEditLayout.setVisibility(View.VISIBLE);
						layout.findViewById(R.id.userName)
						.setVisibility(View.GONE);
						editImg.setVisibility(View.GONE);
					}
				});
				// Save rejects an empty name or one over nine characters, e.g. ten characters
				// shows the toast. It sends an update only when the text differs from the shown
				// name; the callback ignores the result.
				savaBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userNameEdit.getText().toString()
								.equals("")) {
							ToastCommom.createToastConfig().ToastShow(
									context,"请输入昵称！");
							return;
						}
						if (userNameEdit.getText().toString()
								.length() > 9) {
							ToastCommom.createToastConfig().ToastShow(
									context,  "昵称必须小于10位");
							return;
						}
						if (!userNameEdit
								.getText()
								.toString()
								.equals(((TextView) layout
										.findViewById(R.id.userName))
										.getText())) {
							UserData.update(
									sharedPreferences
									.getString("ticketId",
											""),
										sharedPreferences
										.getString("globalId",
												""),
												userNameEdit.getText()
												.toString(), null,
												null, null,null,
												new CallBack<JsonElement>() {
											@Override
											public void onCallBack(JsonElement chage_json_info) {
												try {
													JSONObject json = new JSONObject(
															chage_json_info.toString());
													if(json == null){
														return;
													}

												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											@Override
											public void onError(
													String error) {

											}
										});
						}

						((TextView) leftDrawerLayout
								.findViewById(R.id.userName))
								.setText(userNameEdit.getText()
										.toString());
						((EditText) leftDrawerLayout
								.findViewById(R.id.userNameEdit))
								.setText(userNameEdit.getText()
										.toString());
						((TextView) leftDrawerLayout2
								.findViewById(R.id.userName))
								.setText(userNameEdit.getText()
										.toString());
						((EditText) leftDrawerLayout2
								.findViewById(R.id.userNameEdit))
								.setText(userNameEdit.getText()
										.toString());
						((TextView) leftDrawerLayout3
								.findViewById(R.id.userName))
								.setText(userNameEdit.getText()
										.toString());
						((EditText) leftDrawerLayout3
								.findViewById(R.id.userNameEdit))
								.setText(userNameEdit.getText()
										.toString());
						// The name is mirrored into all three drawers above regardless of the
						// server reply and stored as nickName, which getNickName returns to the
						// web page.
						sharedPreferences.edit()
						.putString("nickName",	userNameEdit.getText().toString()).commit();
				
						// Only replaced when the room panel already shows a teacher, and set
						// without the "老师:" prefix used when the room loads.
						if(!TextUtils.isEmpty(((TextView) tab03
										.findViewById(R.id.nickName))
										.getText())){
							((TextView) tab03
											.findViewById(R.id.nickName))
									.setText(userNameEdit.getText().toString());
						}

						userNameEditLayout
						.setVisibility(View.GONE);
						layout
						.findViewById(
								R.id.userName)
								.setVisibility(
										View.VISIBLE);
						editImg
								.setVisibility(View.VISIBLE);
					}
				});
				// Avatar is cached and loaded like the room image.
				String userCacheFile = cachePath(body.get("imagePath")
								.toString());
				if (userCacheFile != null) {
					ImageLoader.getBitmap(
									context.getString(R.string.uds_ip)
									+ "/upload/"
									+ body.get("imagePath")
									.toString(),
									(CircleImageView) layout
									.findViewById(R.id.tx),
									userCacheFile);
				}
				((TextView) layout.findViewById(R.id.level)).setText(body
						.getString("level") + "级");
				((TextView) layout.findViewById(R.id.ye))
				.setText(body.get("money") + "星豆");
				((TextView) layout.findViewById(R.id.role)).setText(body
						.get("roleName").toString());
				// Role ids change drawer entries: 1 none, 2 hides the wdhz pair, 3 hides wsdlTxt
				// and my_txTxt, 4 hides wsdlTxt, 5 hides those and the wdhz pair, 6 shows qydlTxt;
				// a missing roleId throws and is caught below.
				if (body.getInt("roleId") == 1) {

				}else if (body.getInt("roleId") == 2) {
					layout.findViewById(R.id.wdhz).setVisibility(View.GONE);
					layout.findViewById(R.id.wdhzTxt).setVisibility(View.GONE);
				} else if (body.getInt("roleId") == 3) {
				
					layout.findViewById(R.id.wsdlTxt).setVisibility(
							View.GONE);
					layout.findViewById(R.id.my_txTxt).setVisibility(  
							View.GONE);
				} else if (body.getInt("roleId") == 4) {
				
					layout.findViewById(R.id.wsdlTxt).setVisibility(
							View.GONE);
				} else if (body.getInt("roleId") == 5) {
				
					layout.findViewById(R.id.wsdlTxt).setVisibility(
							View.GONE);
					layout.findViewById(R.id.my_txTxt).setVisibility(
							View.GONE);
				
					layout.findViewById(R.id.wdhzTxt).setVisibility(View.GONE);
					layout.findViewById(R.id.wdhz).setVisibility(View.GONE);
				} else if (body.getInt("roleId") == 6) {
				
					layout.findViewById(R.id.qydlTxt)
							.setVisibility(View.VISIBLE);
				}
			
			}else{
				// Without a user record the stored session is cleared and the user sent to login.
				Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				// 切换后将task清除
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the system camera; its thumbnail is handled in onActivityResult under TAKE_PICTURE.
	 */
	public void photo() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * Returns base + imagePath only when the canonical target lies strictly inside the canonical
	 * cache folder. Example: "a/b.png" returns the joined path, "../x.png" returns null, and an
	 * IOException also gives null.
	 */
	private static String cachePath(String imagePath) {
		String base = FileUtils.SDPATH + "files/";
		try {
			File dir = new File(base).getCanonicalFile();
			File target = new File(dir, imagePath).getCanonicalFile();
			if (target.getPath().startsWith(dir.getPath() + File.separator)) {
				return base + imagePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the four pages in order, wires each drawer's open button, fills the drawers from one
	 * user lookup and installs the pager adapter.
	 */
	private void initViewPage() {
		JSONObject userJson = UserData.findUserByTid(
				sharedPreferences.getString("ticketId", ""),MainActivity.this);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View tab01 = mLayoutInflater.inflate(R.layout.xxdd_jx_layout, null);
		rightDrawerLayout = (LinearLayout) tab01
				.findViewById(R.id.right_drawer_layout);
		wait = (LinearLayout) tab01.findViewById(R.id.wait);
		jxlv = (LoadMoreListView) tab01.findViewById(R.id.lv);
		swip = (SwipeRefreshLayout) tab01.findViewById(R.id.swip_index);
		jxlist = new ArrayList<Map<String, Object>>();

		tab01.findViewById(R.id.search).setOnClickListener(
				new MyOnClickListener());

		tab01.findViewById(R.id.types).setOnClickListener(
				new MyOnClickListener());
		
		
		drawerLayout = (DrawerLayout) tab01.findViewById(R.id.drawer_layout);
		 // Locked closed blocks swipe gestures, so the drawer opens only through the leftLayout
		 // button below.
		 drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		leftDrawerLayout = (LinearLayout) tab01
				.findViewById(R.id.left_drawer_layout);
		hd = (ImageView) leftDrawerLayout.findViewById(R.id.myroomBtn_wd_dian);

		tab01.findViewById(R.id.leftLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (drawerLayout.isDrawerOpen(leftDrawerLayout)) {
							drawerLayout.closeDrawer(leftDrawerLayout);
						} else {
							drawerLayout.openDrawer(leftDrawerLayout);
						}

					}
				});
		// Wires this page's drawer entries; initWd for all drawers runs after all three pages
		// exist.
		initView(tab01);
		View tab02 = mLayoutInflater.inflate(R.layout.xxdd_jr_layout, null);
		tab02.findViewById(R.id.search).setOnClickListener(
				new MyOnClickListener());
		jrlv = (LoadMoreListView) tab02.findViewById(R.id.lv);
		jrswip = (SwipeRefreshLayout) tab02.findViewById(R.id.swip_index);
		nodata = (ImageView) tab02.findViewById(R.id.nodata);
		jrlist = new ArrayList<Map<String, Object>>();
		drawerLayout2 = (DrawerLayout) tab02.findViewById(R.id.drawer_layout);
		 drawerLayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		leftDrawerLayout2 = (LinearLayout) tab02
				.findViewById(R.id.left_drawer_layout);
		hd2 = (ImageView) leftDrawerLayout2
				.findViewById(R.id.myroomBtn_wd_dian);

		tab02.findViewById(R.id.leftLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (drawerLayout2.isDrawerOpen(leftDrawerLayout2)) {
							drawerLayout2.closeDrawer(leftDrawerLayout2);
						} else {
							drawerLayout2.openDrawer(leftDrawerLayout2);
						}
					}
				});
		initView(tab02);
		/**
		 * 课堂
		 */
		
		if (Controller.peekInstance().isHoneycombTablet(this)) {
			tab03 = mLayoutInflater.inflate(R.layout.xxdd_cj_layout_tablet,
					null);
		} else {
			tab03 = mLayoutInflater.inflate(R.layout.xxdd_cj_layout, null);
		}
		tab03.findViewById(R.id.search).setOnClickListener(
				new MyOnClickListener());
		tab03.findViewById(R.id.sqBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context, JssqActivity.class);
						startActivity(intent);
					}
				});

		drawerLayout3 = (DrawerLayout) tab03.findViewById(R.id.drawer_layout);
		 drawerLayout3.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		leftDrawerLayout3 = (LinearLayout) tab03
				.findViewById(R.id.left_drawer_layout);
		hd3 = (ImageView) leftDrawerLayout3
				.findViewById(R.id.myroomBtn_wd_dian);

		tab03.findViewById(R.id.leftLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (drawerLayout3.isDrawerOpen(leftDrawerLayout3)) {
							drawerLayout3.closeDrawer(leftDrawerLayout3);
						} else {
							drawerLayout3.openDrawer(leftDrawerLayout3);
						}
					}
				});
		initView(tab03);
		// Called once per drawer with the same lookup result.
		initWd(leftDrawerLayout,userJson);
		initWd(leftDrawerLayout2,userJson);
		initWd(leftDrawerLayout3,userJson);
		// The WebView inside is built later by init, on the first visit to this page.
		tab04 = mLayoutInflater.inflate(R.layout.xxdd_tx_layout, null);

		mViews.add(tab01);
		mViews.add(tab02);
		mViews.add(tab03);
		mViews.add(tab04);

		// Fixed-view adapter: instantiateItem adds the stored view, destroyItem removes it, and
		// identity ties a view to its page.
		mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				container.addView(view);
				return view;
			}
		};
		mViewPager.setAdapter(mPagerAdapter);

	}

	/**
	 * Static page code "1" to "4" (position plus one). Set on tab selection, applied by initEvent
	 * and pageHandler message 7, cleared in onDestroy; being static, it outlives this instance.
	 */
	public static String curr_page;
	
	/**
	 * Built on first use by init; null until the fourth page is opened.
	 */
	WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {
		if (wv == null) {
			wv = (WebView) tab04.findViewById(R.id.webView);
			wv.addJavascriptInterface(context, "android");
			wv.loadUrl(url);
			wv.setWebViewClient(new WebClient(wv, context));
			wv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			// 设置WebView属性，能够执行Javascript脚本
			WebSettings webSettings = wv.getSettings();
			webSettings.setDefaultFontSize(12);
			// 设置支持JavaScript脚本
			webSettings.setJavaScriptEnabled(true);
		}
	}
	
	/**
	 * Script calls arrive off the main thread, so this posts to pageHandler, which reloads the
	 * page on the main thread.
	 */
	@JavascriptInterface
	public void back(){
		pageHandler.sendEmptyMessage(1);
	}
	
    /**
     * Message 7 applies a pending page code; any other value, as sent by back(), stops and reloads
     * the nearby page.
     */
    Handler pageHandler = new Handler(){
		public void handleMessage(Message mes){
			if(mes.what == 7){
				if(MainActivity.curr_page != null){
					selectPage(Integer.valueOf(MainActivity.curr_page));
					MainActivity.curr_page = null;
				}
			}else{
				wv.stopLoading();
				wv.loadUrl(getString(R.string.web_ip) + "/K12Phone/nearby.html");
			}
		}
	};

	/**
	 * 获取user 账号
	 */
	@JavascriptInterface
	public String getGlobalId() {
		// Read fresh from preferences on each call, so "" is returned after logout clears them.
		String globalId = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE).getString("globalId", "");
		return globalId;
	}

	/**
	 * 获取用户账户余额
	 */
	@JavascriptInterface
	public String getUserMoney() {
		// Returns the string cached in onRestart, or "" before any restart.
		String money = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("money", "");
		return money;
	}
	/**
	 * 获取用户昵称
	 */
	@JavascriptInterface
	public String getNickName() {
		String nickName = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickName", "");
		return nickName;
	}
	/**
	 * 提示给定的文本
	 */
	@JavascriptInterface
	public void alertInfo(String info) {
		// Shows script-supplied text as a toast.
		ToastCommom.createToastConfig().ToastShow(context, info.toString());
	}
	/**
	 * 打开房间
	 */
	@JavascriptInterface
	public void openRoom(String roomId,String openStyle) {
		// Opens a room for the current user with a null view, as if its listener had been clicked.
		new OpenRoomClickListener(context,roomId,openStyle,getGlobalId()).onClick(null);
	}

	/**
	 * Tab bar clicks set curr_page, move the pager and restyle the tabs; a page change also fires
	 * onPageSelected, which does the same work again.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.id_tab_weixin:
			curr_page = "1";
			mViewPager.setCurrentItem(0);
			resetImg();
			mWeiXinImg.setImageResource(R.drawable.jx);
			jx.setTextColor(getResources().getColor(R.color.btn2));
			break;
		case R.id.id_tab_frd:
			curr_page = "3";
			mViewPager.setCurrentItem(2);
			resetImg();
			mFrdImg.setImageResource(R.drawable.cj);
			cj.setTextColor(getResources().getColor(R.color.btn2));
			break;
		case R.id.id_tab_fj:
			curr_page = "4";
			mViewPager.setCurrentItem(3);
			resetImg();
			mSettingImg.setImageResource(R.drawable.nearby);
			fj.setTextColor(getResources().getColor(R.color.btn2));
			init(context.getString(R.string.web_ip)+"/K12Phone/nearby.html");
			break;
		case R.id.id_tab_address:
			curr_page = "2";
			mViewPager.setCurrentItem(1);
			resetImg();
			mAddressImg.setImageResource(R.drawable.jr);
			jr.setTextColor(getResources().getColor(R.color.btn2));
			break;

		}
	}
	
	/**
	 * Takes page codes 1 to 4; any other value changes nothing.
	 */
	private void selectPage(Integer page){
		switch(page){
		case 1: mViewPager.setCurrentItem(0);
			resetImg();
			mWeiXinImg.setImageResource(R.drawable.jx);
			jx.setTextColor(getResources().getColor(R.color.btn2));
			break;
		case 2:mViewPager.setCurrentItem(1);
			resetImg();
			mAddressImg.setImageResource(R.drawable.jr);
			jr.setTextColor(getResources().getColor(R.color.btn2));
			break;
		case 3:mViewPager.setCurrentItem(2);
			resetImg();
			mFrdImg.setImageResource(R.drawable.cj);
			cj.setTextColor(getResources().getColor(R.color.btn2));
			break;
		case 4:mViewPager.setCurrentItem(3);
			resetImg();
			mSettingImg.setImageResource(R.drawable.nearby);
			fj.setTextColor(getResources().getColor(R.color.btn2));
			break;
		}
	}

	/**
	 * Resets every tab to its unselected look and closes all three drawers, so switching tabs
	 * never leaves a drawer open.
	 */
	private void resetImg() {
		mWeiXinImg.setImageResource(R.drawable.jx1);
		mAddressImg.setImageResource(R.drawable.jr1);
		mFrdImg.setImageResource(R.drawable.cj1);
		mSettingImg.setImageResource(R.drawable.anearby);
		jx.setTextColor(getResources().getColor(R.color.btn1));
		jr.setTextColor(getResources().getColor(R.color.btn1));
		cj.setTextColor(getResources().getColor(R.color.btn1));
		fj.setTextColor(getResources().getColor(R.color.btn1));
		drawerLayout.closeDrawer(leftDrawerLayout);
		drawerLayout2.closeDrawer(leftDrawerLayout2);
		drawerLayout3.closeDrawer(leftDrawerLayout3);
	}


	/**
	 * Only the search id has a case; the types button is also given this listener, so its clicks
	 * do nothing here.
	 */
	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search:
				// 查询
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				startActivity(intent);
				break;
			}
		}

	}

	/**
	 * Controller messages: a class-space update shows the drawer dots; every message returns
	 * false.
	 */
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {

		case AppInsideMessage.CLASS_SPACE_HAS_UPDATA: {
			hdShowOrHide(true);
			break;
		}

		default:
			break;
		}
		return false;
	}

	/**
	 * Shows or hides the update dot in all three drawers together, touching only dots in the
	 * opposite state.
	 */
	private void hdShowOrHide(boolean f) {
		if (f) {
			if (hd.getVisibility() == View.GONE) {
				hd.setVisibility(View.VISIBLE);
			}
			if (hd2.getVisibility() == View.GONE) {
				hd2.setVisibility(View.VISIBLE);
			}
			if (hd3.getVisibility() == View.GONE) {
				hd3.setVisibility(View.VISIBLE);
			}
		} else {
			if (hd.getVisibility() == View.VISIBLE) {
				hd.setVisibility(View.GONE);
			}
			if (hd2.getVisibility() == View.VISIBLE) {
				hd2.setVisibility(View.GONE);
			}
			if (hd3.getVisibility() == View.VISIBLE) {
				hd3.setVisibility(View.GONE);
			}
		}
	}

	public void typesOnclick(View v) {

	}
    
	/**
	 * Called by Html.fromHtml for each image tag: the source is prefixed with share_url and read
	 * over the network on the calling thread, and null is returned on any failure.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			source = context.getString(R.string.share_url) + source;
			Log.i("RG", "source---?>>>" + source);
			URL url;
			try {
				url = new URL(source);
				Log.i("RG", "url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Bounds set to the intrinsic size give the image its natural size in the text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), // 调整大小
					drawable.getIntrinsicHeight());
			Log.i("RG", "url---?>>>" + url);
			return drawable;
		}

	};

}
