/*
 * Drives the overlay controls of one user tile: a nickname, a gift button and video and camera
 * buttons whose visibility depends on the type of view set through setBelongstoView, so that view
 * must be set before onCreateView runs. queryUsername binds the tile to a user by searching
 * mActivity.yhList, which fills in the nickname, the gift map and the videoOpen state. onClick
 * acts on that state: closing video sends LIBPDU_CLOSE_USER_MEDIA through RoomMainActivity.mcu,
 * and switching cameras restarts mActivity.shc on the bound SurfaceView. Every click, handled or
 * not, blocks further clicks until hand re-enables them one second later.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.util.ToastUtils;

import java.util.Map;

/*
 * 用户的操作fragment （包括发礼物，开启和关闭）
 */
public class UserOprationFragment extends BaseOprationFragment implements View.OnClickListener {

	private LinearLayout mOpretionLl;
	private ImageView mSendGift;
	private TextView mUserNickName;
	private Map<String, String> viewUserMap;
	private ImageView mVideoChange;
	private ImageView mCameraChange;
	// 位置对应的其它信息，但是不一定是操作者
	String currLayoutUserId;
	// 摄像头动作判断
	private boolean videoOpen = false;
	private boolean audioOpen = false;
	private boolean cameraLocation = true; // true 对应后置摄像头 反之前置摄像头
	// 绑定的视图
	private View layout;
	boolean onClickFlag = true;
	private String userGlobalId;

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	public void setBelongstoView(View v) {
		layout = v;

	}

	public View getBelongstoView() {
		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Reads the local user's id from the private "userinfo" preferences; it is "" when absent
		// and is compared with mActivity.globalId in onClick.
		SharedPreferences sp = activity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		userGlobalId = sp.getString("globalId", "");

	}

	public boolean OpretionLlIsGone() {

		// Before onCreateView, mOpretionLl is null, so this reports false rather than treating the
		// row as hidden.
		if (mOpretionLl != null && mOpretionLl.getVisibility() == View.GONE) {
			return true;
		}
		return false;
	}

	public void setNickName(String nickName) {

		// Requires onCreateView to have run, since mUserNickName is only assigned there.
		mUserNickName.setText(nickName);

	}

	// 只生成 图片 昵称和 操作键
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_opration_f_layout, null);
		mSendGift = (ImageView) (view.findViewById(R.id.user_opration_send_gift));
		mUserNickName = (TextView) (view.findViewById(R.id.user_opration_user_nickname));
		mVideoChange = (ImageView) (view.findViewById(R.id.user_opration_video_change));
		mCameraChange = (ImageView) (view.findViewById(R.id.user_opration_camera_change));
		mOpretionLl = (LinearLayout) (view.findViewById(R.id.opretion_ll));

		mVideoChange.setOnClickListener(this);
		mCameraChange.setOnClickListener(this);
		mSendGift.setOnClickListener(this);
		initView();
		// 初始隐藏昵称
		hideNickName();
		return view;
	}

	private void showNickName() {
		if (mUserNickName != null) {
			mUserNickName.setVisibility(View.VISIBLE);
		}
	}

	private void hideNickName() {
		if (mUserNickName != null) {
			mUserNickName.setVisibility(View.GONE);
		}
	}

	private void showOther() {
		mOpretionLl.setVisibility(View.VISIBLE);
	}

	private void hideOther() {

		mOpretionLl.setVisibility(View.GONE);
	}

	public void showAll() {
		showNickName();
		showOther();
	}

	public void showOpretion() {

	}

	public void hideAll() {
		hideNickName();
		hideOther();

	}

	// 根据所属视图的类型设置按钮的显示
	private void initView() {
		// A layout that is none of these types, or is null, leaves the XML default visibility of
		// all three buttons; in every case the operation row starts hidden.
		if (layout instanceof LinearLayout || layout instanceof RelativeLayout) {
			mVideoChange.setVisibility(View.GONE);
			mCameraChange.setVisibility(View.GONE);
		} else if (layout instanceof SurfaceView) {
			mSendGift.setVisibility(View.GONE);
			mVideoChange.setVisibility(View.VISIBLE);
			mCameraChange.setVisibility(View.VISIBLE);
		}
		mOpretionLl.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	public void closeVideo() {

		videoOpen = false;
		mVideoChange.setImageResource(R.drawable.sxt_bai);
		if (mActivity.shc != null) {
			mActivity.shc.stop();
		}
		// Replaces the live preview with a placeholder background and marks the bound view with
		// the tag "1".
		layout.setBackgroundResource(R.drawable.c4);
		layout.setTag("1");
	}

	@Override
	public void onClick(View v) {

		// Clicks arriving within a second of the previous one are rejected here and do not restart
		// the throttle.
		if (!onClickFlag) {
			ToastUtils.getToastUtils().showToast(mActivity, "慢一点，别激动");
			return;
		}
		String cou = getSurfaceUserId();
		switch (v.getId()) {
		case R.id.user_opration_send_gift:
			if (viewUserMap != null) {

				mActivity.openGiftWindow(viewUserMap);
			}
			break;
		case R.id.user_opration_video_change:
			if (videoOpen) {

				closeVideo();
				// If the locally stored id matches the activity's globalId, the close request
				// targets this tile's user id; otherwise it targets the id under "globalId" in the
				// activity's preferences. Either id must be numeric for parseInt.
				if (userGlobalId.equals(mActivity.globalId)) {// 自己的话，发送关闭请求
					UserMedia m = new UserMedia();
					m._mediaType = MediaType.COMMON_VIDEO;// 视频
					if (!TextUtils.isEmpty(cou)) {
						m._userid = Integer.parseInt(cou);
						RoomMainActivity.mcu.MediaControlUnit_sendMsg(
								PduType.LIBPDU_CLOSE_USER_MEDIA, m);
					} else {
						ToastUtils.getToastUtils().showToast(mActivity,
								"未能查到用户ID");
					}
				} else {// 别人的话，发送关闭自己的请求
					UserMedia m = new UserMedia();
					m._mediaType = MediaType.COMMON_VIDEO;// 视频
					m._userid = Integer.parseInt(mActivity.sharedPreferences
							.getString("globalId", ""));
					RoomMainActivity.mcu.MediaControlUnit_sendMsg(
							PduType.LIBPDU_CLOSE_USER_MEDIA, m);
					mActivity.shc.stop();
				}
			} else {
				ToastUtils.getToastUtils().showToast(mActivity, "正在关闭自己的摄像头请稍等");
			}
			break;

		case R.id.user_opration_camera_change:
			// 已经开启
			if (videoOpen) {

				// If shc holds no camera, an open request for mcu.userId is sent before the
				// preview is restarted.
				if (mActivity.shc.getCamera() == null) {

					UserMedia m = new UserMedia();
					m._mediaType = MediaType.COMMON_VIDEO;// 视频
					// 传的是自己的id
					m._userid = Integer
							.parseInt(RoomMainActivity.mcu.userId);
					RoomMainActivity.mcu.MediaControlUnit_sendMsg(
							PduType.LIBPDU_OPEN_USER_MEDIA, m);
				}
				mActivity.shc.stop();
				mActivity.shc.StopThread();

				// Each press alternates shc.num between 1 and 0 and swaps the qh1 and qh icons;
				// clearing the background removes the placeholder set by closeVideo so the
				// restarted preview shows on the SurfaceView.
				if (cameraLocation) {
					mCameraChange.setBackgroundResource(R.drawable.qh1);
					// 前置
					mActivity.shc.num = 1;
					layout.setBackgroundResource(0);
					mActivity.shc
							.setSurfaceView((SurfaceView) layout);
					mActivity.shc.initCamera();
					cameraLocation = false;
				} else {
					mCameraChange.setBackgroundResource(R.drawable.qh);
					mActivity.shc.num = 0;
					layout.setBackgroundResource(0);
					mActivity.shc
							.setSurfaceView((SurfaceView) layout);
					mActivity.shc.initCamera();
					cameraLocation = true;
				}

				// 设置变量
				videoOpen = true;
				mVideoChange.setImageResource(R.drawable.sxt_huang);

			} else {
				ToastUtils.getToastUtils().showToast(mActivity,
						"您已经或者正在关闭自己的摄像头，无法切换摄像头");
			}
			break;
		}
		// Runs after every branch, including the toast-only ones, so any click starts the
		// one-second lockout.
		onClickFlag = false;
		hand.sendEmptyMessageDelayed(1, 1000);
	}

	// 记录当前触摸的小view 的id
	private String getSurfaceUserId() {
		return currLayoutUserId;
	}

	public void queryUsername(String touchview) {
		queryUsername(touchview, false);
	}

	// flag 为 true 时直接按摄像头已开启显示
	public void queryUsername(String touchview, boolean flag) {
		// An empty id only changes the label; currLayoutUserId, viewUserMap and videoOpen keep
		// their earlier values.
		if (TextUtils.isEmpty(touchview)) {
			mUserNickName.setText("未知");
		} else {

			if (mActivity != null) {
				if (mActivity.yhList == null) {
					mUserNickName.setText("未知");
				} else {
					// Clears the previous tile's map and state before searching, so a failed
					// lookup never reuses another user's gift target.
					currLayoutUserId = touchview;
					viewUserMap = null;
					mUserNickName.setText("未知");
					videoOpen = flag;
					mVideoChange.setImageResource(flag ? R.drawable.sxt1 : R.drawable.sxt);
					// The first matching entry wins. When nothing matches, viewUserMap stays null
					// and the camera state follows flag alone.
					for (Map<String, String> map : mActivity.yhList) {// 查找昵称
						if (touchview.equals(map.get("globalId"))) {
							// An empty alias shows the userName alone; otherwise both are shown,
							// e.g. alias "A" and userName "B" give "A(B)".
							mUserNickName
									.setText(TextUtils.isEmpty(map.get("alias")) ? map
											.get("userName")
											: map.get("alias")
													+ "("
													+ map.get("userName") + ")");
							viewUserMap = map;
							// 查询当前的摄像头占用情况
							String state = map.get("sxtF");
							String sl = map.get("mkfF");
							// The camera counts as open when the user's sxtF entry is "1" or when
							// the caller forces it with flag.
							if ("1".equals(state) || flag) {
								videoOpen = true;
								mVideoChange.setImageResource(R.drawable.sxt1);
							} else {

								videoOpen = false;
								mVideoChange.setImageResource(R.drawable.sxt);
							}
							break;
						}
					}
				}
			} else {
				mUserNickName.setText("未知");
			}

		}

	}

	public void showOpretion(boolean isShowing) {
		if (mOpretionLl != null) {
			showNickName();
			// The nickname is shown in both cases; only the operation row follows isShowing.
			if (isShowing) {

				mOpretionLl.setVisibility(View.VISIBLE);
			} else {
				mOpretionLl.setVisibility(View.GONE);
			}
			int v = mOpretionLl.getVisibility();

		}
	}

	/**
	 * 
	 * 重置图片
	 */
	public void resetIcon() {
		// Resets to the qh icon with cameraLocation true, so the next camera switch selects num 1.
		mCameraChange.setBackgroundResource(R.drawable.qh);
		cameraLocation = true;
	}

	/**
	 * 设置摄像头已开启的图标
	 */
	public void setSXTbg() {

		// Marks video open without contacting the camera or the server, which lets the close and
		// switch buttons act.
		videoOpen = true;
		mVideoChange.setImageResource(R.drawable.sxt1);
	}

	public void test() {

		// Performs the same restart as the num 1 branch of the camera switch, but leaves
		// cameraLocation and the icons unchanged.
		mActivity.shc.stop();
		mActivity.shc.StopThread();

		mActivity.shc.num = 1;
		layout.setBackgroundResource(0);
		mActivity.shc
				.setSurfaceView((SurfaceView) layout);
		mActivity.shc.initCamera();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. On
	 * the delayed message it drops every pending message and re-enables clicks.
	 */
	public Handler hand = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hand.removeCallbacksAndMessages(null);
			onClickFlag = true;
		};
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
