/*
 * Builds a side drawer that shows the signed-in user's avatar, nickname, level and role above a
 * list of menu entries that open other screens. initViewData looks up the user by the ticketId
 * stored in the "userinfo" preferences, fills the entry list from a string array chosen by role,
 * and then calls initView to push the data into the views and adapter, so onCreateView must have
 * run first. List clicks are routed by entry name through chooseStartActivity, and most actions
 * only take effect when the target fragment is a MainFragment, which also closes the drawer. The
 * nickname can be edited in place, checked locally, and sent as an asynchronous update.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.AqzxActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.MessageActivity;
import com.easemob.alading.activity.MyOrderActivity;
import com.easemob.alading.activity.MyZdActivity;
import com.easemob.alading.activity.SystemActivity;
import com.easemob.alading.activity.WdhzActivity;
import com.easemob.alading.activity.XqbgActivity;
import com.easemob.alading.adapter.MainChildLeftAdapter;
import com.easemob.alading.data.UserData;
import com.easemob.alading.model.data.MainChildItemData;
import com.easemob.alading.model.data.MyInfoData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckString;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 侧边滑动栏
 */
public class MainDrawerChildFragment extends BaseOprationFragmentV4 implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView mUserImage;
	private ImageView mEditUserName;
	private TextView mUserName;
	private ImageView mSystem;
	private ImageView mExit;
	private ListView mChildLv;
	private TextView mUserLevel;
	/**
	 * Set by casting in onAttach, so the host activity must be a MainActivity2.
	 */
	private MainActivity2	mActivity;
	private Button mSaveUserName;
	private EditText mUserEdit;
	private RelativeLayout mInfoLy;
	private TextView mUserRole;
	private View mUserNameEditLayout;//用户修改userName视图
	private MainChildLeftAdapter adapter;
	/**
	 * Menu entries shared with the adapter and indexed by onItemClick; initViewData rebuilds it.
	 */
	private List<MainChildItemData> list = new ArrayList<MainChildItemData>();
	/**
	 * Parsed user record; stays null until a lookup returns a parsable body.
	 */
	private MyInfoData mMyInfo;
	private SharedPreferences sharedPreferences;
	/**
	 * Captured once in onAttach; the click handlers use this copy, while initView reads
	 * getTargetFragment() again.
	 */
	private Fragment mTagFragment;//记录当前的目标Fragment对象
	private Resources res;
	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(MainActivity2) activity;
		res = mActivity.getResources();
		mTagFragment = getTargetFragment();
		// Holds the ticketId and globalId read here, and receives the nickName and money values
		// written back by this class.
		sharedPreferences = activity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root gets no layout params from a container.
		View rootView = inflater.inflate(R.layout.main_drawer_child_layout, null);
		// onTouch always returns true, so touches on the drawer are consumed and do not reach
		// views underneath.
		rootView.setOnTouchListener(this);
		mUserImage = (ImageView) rootView.findViewById(R.id.drawer_child_tx);
		mEditUserName = (ImageView) rootView.findViewById(R.id.drawer_child_edit);
		mUserName = (TextView) rootView.findViewById(R.id.drawer_child_userName);
		mSystem = (ImageView) rootView.findViewById(R.id.drawer_child_system);
		mExit = (ImageView) rootView.findViewById(R.id.drawer_child_exit);
		mUserLevel = (TextView) rootView.findViewById(R.id.drawer_child_level);
		mUserRole = (TextView) rootView.findViewById(R.id.drawer_child_role);
		mSaveUserName = (Button) rootView.findViewById(R.id.drawer_child_savauserNameBtn);
		mUserEdit	= (EditText) rootView.findViewById(R.id.drawer_child_userNameEdit);
		mUserNameEditLayout = rootView.findViewById(R.id.drawer_child_userNameEditLayout);
		mChildLv = (ListView) rootView.findViewById(R.id.drawer_child_lv);
		mInfoLy = (RelativeLayout) rootView.findViewById(R.id.drawer_child_info_ly);
		mInfoLy.setOnClickListener(this);
		mChildLv.setOnItemClickListener(this);
		// The adapter starts empty; entries arrive only when initView hands it the list.
		adapter = new MainChildLeftAdapter(this);
		mChildLv.setAdapter(adapter);
		initOnclick();
		return rootView;
	}
	private void initView() {
		if (mMyInfo != null) {
			// Avatar URL is the uds_ip string resource, then "/upload/", then imagePath; for
			// example, imagePath "a.png" gives "<uds_ip>/upload/a.png".
			String d =mActivity.getString(R.string.uds_ip)+"/upload/"+mMyInfo.imagePath;
			mActivity.setImagePath(d);
			// The image path is set on the activity before MainFragment.initViewPage runs.
			Fragment mTagFrgment = getTargetFragment();
			if (mTagFrgment instanceof MainFragment) {
				((MainFragment)mTagFrgment).initViewPage();
			}
			//显示头像图像
			GlideHelper.peekInstance().getFileBitmap(mActivity, d, mUserImage,R.drawable.default1, true);
			mUserName.setText(mMyInfo.nickName);
			mUserLevel.setText(mMyInfo.level+"级");
			// The role label prefers orgAlisa when it is non-empty and otherwise falls back to
			// roleName.
			mUserRole.setText(!TextUtils.isEmpty(mMyInfo.orgAlisa)?mMyInfo.orgAlisa:mMyInfo.roleName);
			
			// The adapter receives the same list instance that onItemClick indexes, so positions
			// line up.
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}
	public void initViewData() {
		// The lookup is synchronous; a null result posts message 1 to the application's handler
		// and returns without touching any view.
		JSONObject result = UserData.findUserByTid(sharedPreferences.getString("ticketId", ""), PublicApplication.getApplicationInstens());
		if(result == null){
			PublicApplication.getApplicationInstens().handler.sendEmptyMessage(1);
			return;
		}else{
			// If the body fails to parse, mMyInfo keeps whatever value it held before.
			if (result !=null && result.has("body")) {
				try {
					mMyInfo = JSON.parseObject(result.getString("body"),MyInfoData.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (mMyInfo != null) {
			String[] stringArray;
			// roleId 5 selects the right_drawer_list_for_child array; any other role selects the
			// parents array.
			if (mMyInfo.roleId == 5) {
				stringArray = res.getStringArray(R.array.right_drawer_list_for_child);
			}else{
				stringArray = res.getStringArray(R.array.right_drawer_list_for_parents);
			}
			// Cleared before rebuilding so that repeated calls do not duplicate entries.
			list.clear();
			for (String tag : stringArray) {
				MainChildItemData itemData;
				// The 余额 entry carries the money value as text with flag 0, for example money 12.5
				// gives "12.5"; every other entry gets "-1" and -1.
				if ("余额".equals(tag)) {
					if (mMyInfo!=null) {
						itemData = MainChildItemData.creat(tag, mMyInfo.money+"", false,0);
					}else{
						itemData = MainChildItemData.creat(tag, "0", false,0);
					}
				}else{
					itemData = MainChildItemData.creat(tag, "-1", false,-1);
				}
				if (itemData !=null) {
					list.add(itemData);
				}
			}
		}
		// Runs even when no user was loaded, but initView does nothing while mMyInfo is null.
		initView();
	}
	/**
	 * Re-fetches the user only to store the current money in preferences; it neither rebuilds the
	 * list nor refreshes the views.
	 */
	public void refreshAccount(){
		JSONObject result = UserData.findUserByTid(sharedPreferences.getString("ticketId", ""), PublicApplication.getApplicationInstens());
		if (result !=null && result.has("body")) {
			try {
				mMyInfo = JSON.parseObject(result.getString("body"),MyInfoData.class);
				mActivity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE).edit().putString("money", mMyInfo.money+"").commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The info area and the list get their listeners in onCreateView; these four controls are
	 * wired here.
	 */
	private void initOnclick() {
		mEditUserName.setOnClickListener(this);
		mSystem.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mSaveUserName.setOnClickListener(this);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the name text and its edit icon for the edit layout; isGoneEdUserNamely reverses
		// this.
		case R.id.drawer_child_edit://编辑
			mUserNameEditLayout.setVisibility(View.VISIBLE);
			mUserName.setVisibility(View.GONE);
			mEditUserName.setVisibility(View.GONE);
			break;
		case R.id.drawer_child_info_ly://点击ly区域隐藏改名edit键
			isGoneEdUserNamely();
			break;
		case R.id.drawer_child_system://系统
			Intent intent = new Intent();
			intent.setClass(PublicApplication.getApplicationInstens(), SystemActivity.class);
			startActivity(intent);
			// Settings always opens, but the drawer closes only when the target is a MainFragment.
			if (mTagFragment instanceof MainFragment) {
				((MainFragment)mTagFragment).closeDrawer();
			}
			break;
		case R.id.drawer_child_exit://退出帐户
			if (mTagFragment instanceof MainFragment) {
				((MainFragment)mTagFragment).userExit();
			}
			break;
		case R.id.drawer_child_savauserNameBtn://更改用户姓名
			// The trimmed text must be non-empty, at most 10 characters, and pass
			// CheckString.checkName; otherwise a toast appears and nothing is sent.
			final String text = mUserEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.getToastUtils().showToast(mToastContext, "请输入昵称，不得有空格");
				return;
			}else if (text.length()>10) {
				ToastUtils.getToastUtils().showToast(mToastContext, "昵称最长10个字符");
				return;
			}else if (!CheckString.checkName(text)) {
				ToastUtils.getToastUtils().showToast(mToastContext, "用户名称只能包含中英文和数字");
				return;
			}
			// An update is sent only when the text differs from the displayed name; entering "Tom"
			// while "Tom" is shown produces the same-name toast instead.
			if (!text.equals(mUserName.getText().toString())) {
				UserData.update(sharedPreferences.getString("ticketId", ""),
						sharedPreferences.getString("globalId", ""),
						mUserEdit.getText().toString(), null, null,null,null,new CallBack<JsonElement>() {

							@Override
							public void onCallBack(JsonElement obj) {
								// The reply can arrive after the fragment has been detached; this
								// guard keeps the handler away from views and mActivity in that
								// case.
								if (!isAdded()) {
									return;
								}
								if (obj == null) {
									ToastUtils.getToastUtils().showToast(mActivity, "网络不给力，修改失败");
								}else if (obj instanceof JsonObject) {
									JsonObject jsonObj = (JsonObject) obj;
									if (jsonObj.has("code")) {
										// Code 0 stores the nickname in preferences, updates the
										// view and mMyInfo, and leaves edit mode; any other code
										// shows the server's msg if one is present, otherwise a
										// generic failure toast.
										if (jsonObj.get("code").getAsInt() ==0 ) {//修改成功
											mActivity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE).edit().putString("nickName", text).commit();
											mUserName.setText(text);
											mMyInfo.nickName=text;
											mUserNameEditLayout.setVisibility(View.GONE);
											mUserName.setVisibility(View.VISIBLE);
											mEditUserName.setVisibility(View.VISIBLE);
										} else if (jsonObj.has("msg")){
											ToastUtils.getToastUtils().showToast(mActivity, jsonObj.get("msg").getAsString());
										}else{
											ToastUtils.getToastUtils().showToast(mActivity, "网络不给力，修改失败");
										}
									}else{
										ToastUtils.getToastUtils().showToast(mActivity, "网络不给力，修改失败");
									}
								}else{
									ToastUtils.getToastUtils().showToast(mActivity, "网络不给力，修改失败");
								}
							}
							@Override
							public void onError(String msg) {
							}
				});
			}else{
				ToastUtils.getToastUtils().showToast(mActivity, "新昵称与原昵称相同");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 隐藏改名编辑键
	 */
	public void isGoneEdUserNamely() {
		// Acts only while the edit layout is visible, so clicking the info area outside edit mode
		// does nothing.
		if (mUserNameEditLayout.getVisibility() == View.VISIBLE) {
			mUserNameEditLayout.setVisibility(View.GONE);
			mUserName.setVisibility(View.VISIBLE);
			mEditUserName.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The entry name, not the position, decides the action.
		chooseStartActivity(list.get(position).itemName);
	}
	/**
	 * 用以跳转到对应的activity中
	 * @param str
	 * 关键字
	 */
	private void chooseStartActivity(String str){
		//仅在目标Fragment为MainFragment时起作用
		if (mTagFragment instanceof MainFragment) {
			// Matching uses the exact display strings from the role arrays, so renaming an array
			// item changes which branch it reaches.
			if("余额".equals(str)){//余额
			}else if ("修改头像".equals(str)) {
				((MainFragment)mTagFragment).showPop();
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("安全中心".equals(str)) {
				Intent intent = new Intent();
				intent.setClass(mActivity, AqzxActivity.class);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("学情报告".equals(str)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mActivity, XqbgActivity.class);
				// The whole user record is passed as a Parcelable under the key "myInfoData".
				bundle.putParcelable("myInfoData", mMyInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("我的订单".equals(str)) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MyOrderActivity.class);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("我的账单".equals(str)) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MyZdActivity.class);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("我的孩子".equals(str)) {
				Intent intent = new Intent();
				intent.setClass(mActivity, WdhzActivity.class);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else if ("消息中心".equals(str)) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MessageActivity.class);
				startActivity(intent);
				((MainFragment)mTagFragment).closeDrawer();
			}else {
				// Any name not matched above shows a data-error toast.
				ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "列表数据异常");
			}
		}
	}
	/**
	 * 关闭侧边栏
	 */
	public void closeDraw() {
		// The instanceof check already rejects null; isAdded keeps the call from running once the
		// fragment has left its activity.
		if (isAdded() && mTagFragment !=null && mTagFragment instanceof MainFragment) {
			((MainFragment)mTagFragment).closeDrawer();
		}
	}
	@Override
	public boolean onBackPressed() {
		// Returns false, so this fragment never handles a back press itself.
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch delivered to the root view.
		return true;
	}
}
