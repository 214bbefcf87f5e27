/*
 * Decides on each resume whether the current user goes straight into a room or first sees an entry
 * card. The room owner, users with roleId "7" and room managers go straight in through the host
 * activity. Managers are found once in onAttach by matching globalId against the room's manager
 * list. For open styles "0" and "1", a background thread looks up the user's join status and posts
 * 1 or 2 to messageHandler. Message 1 removes this fragment and builds the room view, message 2
 * turns the card into an experience or join offer, and any other open style shows the access-code
 * form.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceFragment extends BaseOprationFragment implements
		View.OnClickListener {

	private RoomMainActivity activity;

	private TextView mTitle;

	private TextView mClassTitle;

	private TextView mTeacherName;

	private TextView studentCount;

	private Button mGotoClass;

	private UserFootPrintData mRoomData;

	private ImageView mDelet;

	private String mUserGlobalId;

	private View mRlText, tv_text;

	private View mAppointmentrl;

	private EditText appointment_ed;

	private String openStyle;

	private Button buttonCancel;
	/**
	 * Values stored in EXPERIENCE_JOIN for the offer the card shows; -1 means neither has been set
	 * yet.
	 */
	private static int EXPERIENCE_FLAG = 1;

	private static int JOIN_FLAG = 2;
	private int EXPERIENCE_JOIN = -1;

	public void setTitle(String title, String buttonName) {
		mTitle.setText(title);
		mGotoClass.setText(buttonName);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the lookup threads post
	 * here instead of touching views themselves.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the fragment is removed are dropped, because the views
			// and activity may be gone.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.removeExperienceFragment();
				activity.initCreatView();
				break;
			case 2:
				// Style "0" shows the experience offer; style "1" hides the access-code form and
				// shows the join offer. Both point the button at onClick.
				if (openStyle.equals("0")) {
					setTitle("1豆畅学", "立即体验");
					mRlText.setVisibility(View.VISIBLE);
					EXPERIENCE_JOIN = EXPERIENCE_FLAG;
					mGotoClass.setOnClickListener(ExperienceFragment.this);
				} else if (openStyle.equals("1")) {

					if (mAppointmentrl.getVisibility() == View.VISIBLE)
						mAppointmentrl.setVisibility(View.GONE);
					mRlText.setVisibility(View.VISIBLE);
					setTitle("加入课程", "立即参加");
					EXPERIENCE_JOIN = JOIN_FLAG;
					mGotoClass.setOnClickListener(ExperienceFragment.this);
				}
				break;
			}
		};
	};

	private Boolean isManage = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (RoomMainActivity) activity;
		// Arguments must carry a UserFootPrintData under this key; onResume shows a data-error
		// toast when it is null.
		mRoomData = (UserFootPrintData) getArguments().getParcelable(
				"UserFootPrintData");
		sharedPreferences = activity.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		mUserGlobalId = sharedPreferences.getString("globalId", "");
		// 判断当前用户是否为该房间的管理员
		JSONObject jsonObject = RoomData.findManageByRoomId(
				this.activity.roomId, this.activity);
		// Each row holds a manager's globalId; the first one equal to the user's globalId sets
		// isManage and ends the loop.
		if (jsonObject != null && jsonObject.has("rows")) {
			try {
				JSONArray myArray = jsonObject.getJSONArray("rows");
				for (int i = 0; i < myArray.length(); i++) {
					JSONObject tt = myArray.getJSONObject(i);
					if (tt != null && tt.has("globalId")) {
						String temp = tt.getString("globalId");
						if (mUserGlobalId.equals(temp)) {
							isManage = true;
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		return false;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	private SharedPreferences sharedPreferences;

	private void openStlye() {

		// Stored in a field because the handler and sqlJoin read it later.
		openStyle = mRoomData.openstly;
		// Owner, role "7" or manager skip every check and enter the room at once.
		if (sharedPreferences.getString("globalId", "").equals(
				mRoomData.globalId)
				|| sharedPreferences.getString("roleId", "").equals("7")
				|| isManage) {
			activity.removeExperienceFragment();
			activity.initCreatView();
		} else {

			// Styles "0" and "1" both run the same lookup; sqlJoin and the handler then branch on
			// openStyle.
			if (openStyle.equals("0")) {

				sqlJoin();

			} else if (openStyle.equals("1")) {

				sqlJoin();

			} else {

				// When the code form is already visible with text entered, checkAuth runs before
				// the form is shown again.
				if (mAppointmentrl.getVisibility() == View.VISIBLE
						&& !TextUtils.isEmpty(appointment_ed.getText()
								.toString())) {
					checkAuth(false);
				}
				mTitle.setText("私密教室，需授权码方能进入！");
				mRlText.setVisibility(View.GONE);
				mAppointmentrl.setVisibility(View.VISIBLE);
			}

		}

	}
	/**
	 * 判断是否加入这个课程
	 */
	private void sqlJoin() {
		// The lookup runs off the calling thread and reports only through messageHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					JSONObject object = RoomData.findMyJoinRoom(sharedPreferences.getString(
							"globalId", ""), mRoomData.roomId,
							PublicApplication.getApplicationInstens(), "1", "1");
					if (object != null) {

						// Sends 1 when joinType is 0, or when it is 1 in a style-"0" room. Sends 2
						// when joinType is 1 in a style-"1" room; e.g. style "1" with joinType 1
						// shows the join offer. A null reply also sends 2, while other replies and
						// any exception send nothing.
						if ((object.has("joinType")&&object.getInt("joinType")==0)||(openStyle.equals("0")&&object.getInt("joinType")==1)) {
							messageHandler
									.sendEmptyMessage(1);

						} else if (object.has("joinType") && object.getInt("joinType")==1&&openStyle.equals("1")) {
							messageHandler
									.sendEmptyMessage(2);
						}
						
					}else{
						messageHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
				}

			}
		}).start();

	}

	private void sqlJoin2() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					JSONObject object = RoomData.findMyJoinRoom(sharedPreferences.getString(
							"globalId", ""), mRoomData.roomId,
							PublicApplication.getApplicationInstens(), "1", "1");
					// getString also turns a numeric joinType 0 into "0"; any other reply sends
					// nothing.
					if (object != null && object.has("joinType")
							&& "0".equals(object.getString("joinType"))) {
						messageHandler
								.sendEmptyMessage(1);
					} 
				} catch (Exception e) {
				}

			}
		}).start();

	}
	/**
	 * 判断是否加入这个课程
	 */
	private void sqlJoin3() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					JSONObject object = RoomData.findMyJoinRoom(sharedPreferences.getString(
							"globalId", ""), mRoomData.roomId,
							PublicApplication.getApplicationInstens(), "1", "1");
					// Same test as sqlJoin2, but a reply without joinType 0 shows the not-joined
					// toast instead of sending nothing.
					if (object != null && object.has("joinType")
							&& "0".equals(object.getString("joinType"))) {
						messageHandler
								.sendEmptyMessage(1);
					} else {
						ToastUtils.getToastUtils().showToast(mActivity, "尚未加入课程");
					}
				} catch (Exception e) {
				}

			}
		}).start();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.experience_layout, null);
		mTitle = (TextView) view.findViewById(R.id.experience_layout_title);
		mClassTitle = (TextView) view
				.findViewById(R.id.experience_layout_class_title);
		mTeacherName = (TextView) view
				.findViewById(R.id.experience_layout_teacher_name);
		studentCount = (TextView) view
				.findViewById(R.id.experience_layout_student_count);
		mGotoClass = (Button) view.findViewById(R.id.experience_layout_goto_class);
		mDelet = (ImageView) view.findViewById(R.id.experience_layout_delet);
		mRlText = view.findViewById(R.id.rl_text);
		tv_text = view.findViewById(R.id.tv_text);

		mAppointmentrl = view.findViewById(R.id.experience_layout_appointment_rl);
		appointment_ed = (EditText) view
				.findViewById(R.id.experience_layout_appointment_ed);
		buttonCancel = (Button) view
				.findViewById(R.id.experience_layout_appointment_button_cancel);
		buttonsure = (Button) view
				.findViewById(R.id.experience_layout_appointment_button_sure);

		buttonsure.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// Starts empty; openStlye or the handler fills it in after resume.
		mTitle.setText("");
		mClassTitle.setText(mRoomData.roomName);
		mTeacherName.setText("老师：" + mRoomData.teacherName);
		studentCount.setText("参加人数：" + mRoomData.count + "个");
		// onTouch returns true, so touches on the card are consumed rather than passed on.
		view.setOnTouchListener(this);
		mDelet.setOnClickListener(this);
		return view;
	}

	private Button buttonsure;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.experience_layout_appointment_button_cancel:
			if (activity != null)
				activity.finish();
			break;
		case R.id.experience_layout_appointment_button_sure:
			checkAuth(true);
			break;

		case R.id.experience_layout_goto_class:
			Intent info = new Intent();
			info.setClass(activity, RoomInfoActivity.class);
			info.putExtra("roomId", mRoomData.roomId);
			// The room's userId travels under the key "globalId".
			info.putExtra("globalId", mRoomData.userId);
			info.putExtra("from", "experience");
			startActivity(info);
			if (activity != null)
				activity.finish();
			break;
		case R.id.experience_layout_delet:
			if (activity != null)
				activity.finish();
			break;
		default:
			break;
		}
	}

	private void checkAuth(boolean toast) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment repeats the ownership check and the
		// join lookup.
		if (mRoomData != null) {
			openStlye();
		} else {
			ToastUtils.getToastUtils().showToast(activity, "数据异常");
		}
	}

}
