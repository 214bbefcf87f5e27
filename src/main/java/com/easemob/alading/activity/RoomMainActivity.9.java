package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.easemob.alading.R;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.event.BottomLayoutOnTouch;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.fragment.BaseFragment;
import com.easemob.alading.fragment.UserOprationFragment;
import com.easemob.alading.fragment.kjSlippageFragment;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UiVideoData;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.utils.BitmapUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.SubImageView;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.HashMap;
import java.util.Map;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener, CallbackBundle, IViewController {

	public static SharedPreferences sharedPreferences;

	public LinearLayout teacherMainLayout;

	public LinearLayout studentsMainLayout;

	public SubImageView mSubImageView;

	public static MediaControlUnit mcu;

	public StatusControlUnit statusControl;

	public LinearLayout layoutLeftTop;

	public RelativeLayout layoutLeftBtm;

	public LinearLayout layoutCenterBtm;
	public LinearLayout layoutRightBtm;
	public LinearLayout layoutRightTopTwe;
	public RelativeLayout layoutRightTopOne;
	public LinearLayout layoutBtm;

	String currFileName;

	String currFileType;

	RelativeLayout sharingNameLayout;

	public RelativeLayout mainSurfaceviewLayout;

	// 布局编号与用户操作界面的对应
	Map<Integer, UserOprationFragment> layoutFragmentId;

	private kjSlippageFragment kjSlippageFragment;

	public SurfaceHolderCallback shc;

	public SharedOnclick sk;

	public String roomId;

	public String globalId;

	// 当前身份
	public String roleId;

	public boolean isAssistant = false;

	public FrameLayout surfaceview7_fl;

	// 是否处于预览状态, false 表示开课状态
	public boolean isPreview = true;

	// SurfaceView 与其用户操作界面的对应
	public Map<SurfaceView, UserOprationFragment> surFraMap = new HashMap<SurfaceView, UserOprationFragment>();

	// 主屏幕视频框
	public SurfaceView parentSurfaceView;

	// 副屏幕
	public SurfaceView studentsSurfaceView;

	private boolean mAudioModel;

	/**
	 * 为各个布局创建用户操作界面并建立对应关系
	 */
	public void initFrameLayout() {
		// Slots 1 to 5 map to containers surfaceview1, 2, 4, 5 and 6. Slot 3 is the left-bottom
		// layout in surfaceview4_fl. The student and main surfaces are keyed by SurfaceView in
		// surFraMap instead, so they have no number here.
		layoutFragmentId = new HashMap<Integer, UserOprationFragment>();

		UserOprationFragment rightTopOneFragment = new UserOprationFragment();
		rightTopOneFragment.setBelongstoView(layoutRightTopOne);
		replace(R.id.surfaceview1_fl, rightTopOneFragment);
		layoutFragmentId.put(1, rightTopOneFragment);

		UserOprationFragment rightTopTweFragment = new UserOprationFragment();
		rightTopTweFragment.setBelongstoView(layoutRightTopTwe);
		replace(R.id.surfaceview2_fl, rightTopTweFragment);
		layoutFragmentId.put(2, rightTopTweFragment);

		UserOprationFragment studentsFragment = new UserOprationFragment();
		studentsFragment.setBelongstoView(studentsSurfaceView);
		replace(R.id.surfaceview3_fl, studentsFragment);
		surFraMap.put(studentsSurfaceView, studentsFragment);

		UserOprationFragment leftBtmFragment = new UserOprationFragment();
		leftBtmFragment.setBelongstoView(layoutLeftBtm);
		replace(R.id.surfaceview4_fl, leftBtmFragment);
		layoutLeftBtm.setOnTouchListener(new BottomLayoutOnTouch(this, leftBtmFragment));
		layoutFragmentId.put(3, leftBtmFragment);

		UserOprationFragment centerBtmFragment = new UserOprationFragment();
		centerBtmFragment.setBelongstoView(layoutCenterBtm);
		replace(R.id.surfaceview5_fl, centerBtmFragment);
		layoutCenterBtm.setOnTouchListener(new BottomLayoutOnTouch(this, centerBtmFragment));
		layoutFragmentId.put(4, centerBtmFragment);

		UserOprationFragment rightBtmFragment = new UserOprationFragment();
		rightBtmFragment.setBelongstoView(layoutRightBtm);
		replace(R.id.surfaceview6_fl, rightBtmFragment);
		layoutRightBtm.setOnTouchListener(new BottomLayoutOnTouch(this, rightBtmFragment));
		layoutFragmentId.put(5, rightBtmFragment);

		UserOprationFragment parentFragment = new UserOprationFragment();
		parentFragment.setBelongstoView(parentSurfaceView);
		replace(R.id.surfaceview7_fl, parentFragment);
		surFraMap.put(parentSurfaceView, parentFragment);
	}

	private void add(Fragment fragment, int containerId) {
		FragmentManager fm = getFragmentManager();
		fm.findFragmentById(containerId);
		// The result of findFragmentById is not used. Because replace is used, any fragment
		// already in the container is swapped out.
		fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	private void remove(int containerId) {
		FragmentManager fm = getFragmentManager();
		Fragment targetFragment = fm.findFragmentById(containerId);
		// Only BaseFragment subclasses are removed. Any other fragment in the container stays.
		if (targetFragment != null && targetFragment instanceof BaseFragment) {
			fm.beginTransaction().remove(targetFragment).commitAllowingStateLoss();
		}
	}

	public void replace(int id, BaseFragment fragment) {
		// An exception from the transaction is caught and not rethrown, so the caller cannot tell
		// whether the fragment was attached.
		try {
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(id, fragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("RoomMainActivity", "收到共享刷新消息");
		// Returning false leaves the message marked as not handled.
		return false;
	}

	public void hideLayout() {
		layoutRightTopTwe.setVisibility(View.GONE);
		layoutLeftBtm.setVisibility(View.GONE);
		layoutCenterBtm.setVisibility(View.GONE);
		layoutRightBtm.setVisibility(View.GONE);
		layoutRightTopOne.setVisibility(View.GONE);
		layoutBtm.setVisibility(View.GONE);
	}

	public void showLayout() {
		layoutRightTopTwe.setVisibility(View.VISIBLE);
		layoutLeftBtm.setVisibility(View.VISIBLE);
		layoutCenterBtm.setVisibility(View.VISIBLE);
		layoutRightBtm.setVisibility(View.VISIBLE);
		layoutRightTopOne.setVisibility(View.VISIBLE);
		layoutBtm.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据不同的编号切换对应布局的显示状态
	 * 
	 * @param action
	 *            0 为主显示区域, 1~5 为各个小布局
	 */
	@SuppressLint("ResourceAsColor")
	public void showOrHideLayout(int action, boolean flag) {

		Log.e("showOrHideLayout", action + "**" + flag);
		switch (action) {
		case 0:
			if (flag) {
				// 当展示大白纸时,需要更改teacherMainLayout对应的宽高
				ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Integer division runs before the multiply, so the size rounds down to a multiple
				// of 2. For example, a width of 1001 gives 333 * 2 = 666, not 667. The same
				// formula is used in startOrStopCamera and startClassroom, so all three stay the
				// same size.
				layoutParams.width = screenWidth / 3 * 2;
				layoutParams.height = screenHeight / 3 * 2;

				layoutLeftTop.setBackgroundColor(getResources().getColor(R.color.azure));
				mainSurfaceviewLayout.setLayoutParams(layoutParams);
				mainSurfaceviewLayout.setVisibility(View.VISIBLE);
				mSubImageView.setVisibility(View.GONE);
				if (isTeacher() || isAssistant) {
					teacherMainLayout.setVisibility(View.VISIBLE);
					// mainSurfaceviewLayout was made visible just above, but on both branches it
					// ends up GONE while the white paper is shown.
					mainSurfaceviewLayout.setVisibility(View.GONE);
					// teacherMainLayout gets the same LayoutParams object that
					// mainSurfaceviewLayout uses. studentsMainLayout keeps its own size.
					teacherMainLayout.setLayoutParams(layoutParams);
				} else {
					studentsMainLayout.setVisibility(View.VISIBLE);
					mainSurfaceviewLayout.setVisibility(View.GONE);

				}
			} else {
				teacherMainLayout.setVisibility(View.GONE);
				studentsMainLayout.setVisibility(View.GONE);
				mainSurfaceviewLayout.setVisibility(View.VISIBLE);
				layoutLeftTop.setBackgroundResource(0);
			}
			break;
		case 1:
			// Here flag true hides the slot and false shows it. While a slot is hidden its tag is
			// null and its background is c9. While shown its tag is 0 and its background is
			// cleared.
			if (flag) {
				showOrHideFragment(1, false);
				layoutRightTopOne.setTag(null);
				layoutRightTopOne.setBackgroundResource(R.drawable.c9);

			} else {

				showOrHideFragment(1, true);
				layoutRightTopOne.setTag(0);
				layoutRightTopOne.setBackgroundResource(0);
			}

			break;
		case 2:

			if (flag) {
				showOrHideFragment(2, false);
				layoutRightTopTwe.setTag(null);
				layoutRightTopTwe.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(2, true);
				layoutRightTopTwe.setTag(0);
				layoutRightTopTwe.setBackgroundResource(0);
			}

			break;
		case 3:

			if (flag) {
				showOrHideFragment(3, false);
				layoutLeftBtm.setTag(null);
				layoutLeftBtm.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(3, true);
				layoutLeftBtm.setTag(0);
				layoutLeftBtm.setBackgroundResource(0);
			}

			break;
		case 4:
			if (flag) {
				showOrHideFragment(4, false);
				layoutCenterBtm.setTag(null);
				layoutCenterBtm.setBackgroundResource(R.drawable.c9);

			} else {
				showOrHideFragment(4, true);
				layoutCenterBtm.setTag(0);
				layoutCenterBtm.setBackgroundResource(0);
			}

			break;
		case 5:
			if (flag) {
				showOrHideFragment(5, false);
				layoutRightBtm.setTag(null);
				layoutRightBtm.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(5, true);
				layoutRightBtm.setTag(0);
				layoutRightBtm.setBackgroundResource(0);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * true 代表隐藏
	 * 
	 * @param isHide
	 */
	public void hideTeacherFragment(int flag, boolean isHide) {
		if (flag == 1) {
			Fragment fragment = surFraMap.get(parentSurfaceView);
			if (fragment != null) {
				if (isHide) {
					UserOprationFragment uoFragment = (UserOprationFragment) fragment;
					uoFragment.hideAll();
				} else {
					UserOprationFragment uoFragment = (UserOprationFragment) fragment;
					uoFragment.showAll();
					uoFragment.resetIcon();
				}
			}
		}
	}

	/**
	 * 操作 UserOprationFragment 布局内摄像头的显示和隐藏
	 * 
	 * @param index
	 *            布局编号 1~5
	 * @param isShow
	 *            true 代表显示
	 */
	private void showOrHideFragment(int index, boolean isShow) {
		Fragment fragment = layoutFragmentId.get(index);
		if (fragment != null) {
			if (isShow) {
				UserOprationFragment uoFragment = (UserOprationFragment) fragment;
				uoFragment.showAll();
			} else {
				UserOprationFragment uoFragment = (UserOprationFragment) fragment;
				uoFragment.hideAll();
				// Only slot 1, and only when mcu reports a teacher, also closes the video when
				// hidden. Other slots just hide their controls.
				if (mcu != null && mcu.isTeacher() && index == 1) {
					uoFragment.closeVideo();
				}
			}
		}
	}

	/**
	 * 启动关闭和启动摄像头
	 * 
	 * @param index
	 * @param flag
	 *            true 开启 ， false 关闭
	 */
	public void startOrStopCamera(int index, boolean flag) {

		switch (index) {
		case 0:
			if (flag) {
				ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				layoutParams.width = screenWidth / 3 * 2;
				layoutParams.height = screenHeight / 3 * 2;
				mainSurfaceviewLayout.setLayoutParams(layoutParams);

				mainSurfaceviewLayout.setVisibility(View.VISIBLE);

				isPreview = false;
				// 老师正常打开 视屏
				UiVideoData uivideo = new UiVideoData();
				uivideo._mediatype = MediaType.COMMON_VIDEO;
				// The "globalId" preference must hold a decimal integer. If it is missing, the ""
				// default makes parseInt throw NumberFormatException. The static sharedPreferences
				// must also be set before this runs.
				uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
				shc = SurfaceHolderCallback.getSurfaceHolderCallback(parentSurfaceView, true, uivideo, mcu);
				shc.startcamera();
			}
			break;
		// 主屏幕摄像头
		case 1:
			if (flag) {

				// A teacher always gets a new callback on the main surface, and the old surface is
				// hidden first. Other roles rebind an existing callback to parentSurfaceView and
				// only build one when none exists yet.
				if (isTeacher() || shc == null) {
					UiVideoData uivideo = new UiVideoData();
					uivideo._mediatype = MediaType.COMMON_VIDEO;
					uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));

					if (shc != null) {
						shc.hideSurfaceView();
					}
					shc = SurfaceHolderCallback.getSurfaceHolderCallback(parentSurfaceView, false, uivideo, mcu);

					shc.startcamera();
				} else {
					shc.setSurfaceView(parentSurfaceView);
					if (parentSurfaceView.getVisibility() == View.GONE) {
						parentSurfaceView.setVisibility(View.VISIBLE);
					}
					shc.startcamera();
				}

				// In audio mode the video is still started, but only the c9 background is applied.
				// The fragments and z-order stay unchanged.
				if (!mAudioModel) {
					parentSurfaceView.setZOrderMediaOverlay(true);
					parentSurfaceView.setVisibility(View.VISIBLE);
					layoutRightTopOne.setBackgroundResource(0);
					parentSurfaceView.setBackgroundResource(0);

					Fragment teaCameraFragment = surFraMap.get(parentSurfaceView);
					if (teaCameraFragment != null && teaCameraFragment instanceof UserOprationFragment) {
						// 查询用户
						if (isTeacher()) {
							UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
							uoFragment.queryUsername(globalId);
						} else {
							UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
							uoFragment.queryUsername(sharedPreferences.getString("globalId", ""));
						}
						if (surfaceview7_fl.getVisibility() == View.GONE) {
							surfaceview7_fl.setVisibility(View.VISIBLE);
						}
						UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
						uoFragment.showAll();
						uoFragment.setSXTbg();
						// Slot 1 controls are hidden so they do not overlap the controls on the
						// main surface.
						Fragment layoutCameraFragment = layoutFragmentId.get(1);
						if (layoutCameraFragment != null) {
							((UserOprationFragment) layoutCameraFragment).hideAll();
						}
					}
				} else {
					parentSurfaceView.setBackgroundResource(R.drawable.c9);
				}

			}// 关闭主屏幕摄像头
			else {

				if (!mAudioModel) {
					Fragment fragment = surFraMap.get(parentSurfaceView);
					if (fragment != null && fragment instanceof UserOprationFragment) {
						UserOprationFragment uoFragment = (UserOprationFragment) fragment;
						uoFragment.hideAll();
					}

					Fragment layoutCameraFragment = layoutFragmentId.get(1);
					if (layoutCameraFragment != null) {
						((UserOprationFragment) layoutCameraFragment).hideAll();
					}
					parentSurfaceView.setVisibility(View.GONE);
					layoutRightTopOne.setBackgroundResource(R.drawable.c9);
					// The order is stop, reset the shared callback, then drop the reference. This
					// makes the next start build a fresh callback instead of reusing a stopped
					// one.
					if (shc != null) {
						shc.stopClass();
					}
					SurfaceHolderCallback.resetShc();
					shc = null;
				}

			}
			break;
		// 副屏幕(学生)摄像头
		case 2:
			if (flag) {
				// This reuses whatever callback exists, including one bound to the main surface.
				// It is moved onto studentsSurfaceView.
				if (shc == null) {
					UiVideoData uivideo = new UiVideoData();
					uivideo._mediatype = MediaType.COMMON_VIDEO;
					uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
					shc = SurfaceHolderCallback.getSurfaceHolderCallback(studentsSurfaceView, false, uivideo, mcu);

					shc.startcamera();
				} else {
					shc.setSurfaceView(studentsSurfaceView);
					if (studentsSurfaceView.getVisibility() == View.GONE) {
						studentsSurfaceView.setVisibility(View.VISIBLE);
					}
					shc.startcamera();
				}

				if (!mAudioModel) {
					Fragment experienceFragment = surFraMap.get(studentsSurfaceView);
					if (experienceFragment != null && experienceFragment instanceof UserOprationFragment) {
						UserOprationFragment uoFragment = (UserOprationFragment) experienceFragment;
						// 查询用户
						uoFragment.queryUsername(sharedPreferences.getString("globalId", ""));
						uoFragment.showAll();
					}

					Fragment switchUsers = layoutFragmentId.get(3);
					if (switchUsers != null) {
						((UserOprationFragment) switchUsers).hideAll();
					}

					studentsSurfaceView.setZOrderMediaOverlay(true);
					studentsSurfaceView.setVisibility(View.VISIBLE);
					studentsSurfaceView.setBackgroundResource(0);
					layoutLeftBtm.setBackgroundResource(0);
				} else {
					studentsSurfaceView.setBackgroundResource(R.drawable.c9);
				}

			} else {
				// mAudioModel 为 true 时不改动界面的显示
				if (!mAudioModel) {
					Fragment rencentFragment = surFraMap.get(studentsSurfaceView);
					if (rencentFragment != null && rencentFragment instanceof UserOprationFragment) {
						((UserOprationFragment) rencentFragment).hideAll();
					}

					Fragment experienceFragment = layoutFragmentId.get(3);
					if (experienceFragment != null) {
						((UserOprationFragment) experienceFragment).hideAll();
					}
					studentsSurfaceView.setVisibility(View.GONE);
					layoutLeftBtm.setBackgroundResource(R.drawable.c9);
					if (shc != null) {
						shc.stopClass();
					}
					// This follows the same stop, reset, clear order as closing the main camera.
					SurfaceHolderCallback.resetShc();
					shc = null;
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取当前摄像头状态，具体返回见下。
	 * 
	 * @return
	 */
	public int getCurrCameraPosition() {
		// 0 表示老师摄像头
		// 1 表示助教或其他身份
		// 2 表示学生身份(roleId 为 "2")
		if (shc == null || shc.getCamera() == null) {
			// -1 is returned both when there is no callback and when the callback holds no camera.
			return -1;// 当前没有摄像头
		}
		// teacherFlag is checked before any role, so a teacher callback returns 0 whatever roleId
		// is.
		if (shc.teacherFlag) {
			return 0;
		} else {

			if (isAssistant) {
				return 1;
			} else {
				if ("2".equals(roleId)) {
					return 2;
				} else {
					return 1;
				}
			}
		}
	}

	/**
	 * 关闭当前页面并重新打开房间
	 */
	public void reloadActivity() {
		// The activity finishes before the room is opened again with "0" as the third argument.
		// That keeps the old instance from staying under the new one.
		finish();

		new OpenRoomClickListener(RoomMainActivity.this, roomId, "0", globalId).onClick(null);
	}

	/**
	 * 开始上课
	 * */
	public void startClassroom(boolean isClosePath) {

		// 首先改变有效显示区域中的相关显示
		ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		layoutParams.width = screenWidth / 3 * 2;
		layoutParams.height = screenHeight / 3 * 2;

		mainSurfaceviewLayout.setLayoutParams(layoutParams);

		mainSurfaceviewLayout.setVisibility(View.VISIBLE);

		isPreview = false;

		// The heartbeat is started before the class status is sent.
		HeartbeatController.getInstence().startHeartBeat(false);

		// 设置课程开始
		statusControl.startClass();

	}

	/**
	 * 打开自己的音视频，并设置默认的共享白纸
	 */
	public void startClassForACK() {

		UserMedia userMedia = new UserMedia();
		// One UserMedia is sent twice. Only _mediaType changes between the video and the audio
		// request, and video goes first.
		userMedia._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));

		// 先打开视屏
		userMedia._mediaType = MediaType.COMMON_VIDEO;
		mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);

		// 再打开音频
		userMedia._mediaType = MediaType.COMMON_AUDIO;
		mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);

		// 设置默认的共享白纸张
		sk.sendGXMode(BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper), "whitepaper");

		// The tag "1" marks that the default white paper is being shared.
		sharingNameLayout.setTag("1");

	}

	/**
	 * 配置分享
	 */
	public void shareConfig() {
		// This turns on the share library's debug mode for every share from here on.
		Config.DEBUG = true;
		UMShareAPI.get(this);
	}

	private String openStyle;

	public CustomShareListener mCustomShareListener;

	/**
	 * 设置分享内容
	 */
	public void setShareContent() {

		// roleId must not be null, because it is compared with equals below. "1" selects the
		// teacher text, "2" the student text, and anything else the other text.
		String url = getResources().getString(R.string.share_url) + "/PcWeb/classRoom.html?roomId=" + roomId + "&openStyle=" + openStyle;
		UMWeb web = new UMWeb(url);
		web.setTitle("星光课堂");
		UMImage image = new UMImage(this, R.drawable.xxdd_logo);
		web.setThumb(image);
		if (roleId.equals("1")) {
			web.setDescription(teacherShareStr);
		} else if (roleId.equals("2")) {
			web.setDescription(studentShareStr);
		} else {
			web.setDescription(otherShareStr);
		}
		// This depends on registShare having created mShareAction. It opens the platform panel,
		// whereas the overload below shares directly through the action passed in.
		mShareAction.withMedia(web);
		mShareAction.open();
	}

	String teacherShareStr;
	String studentShareStr;
	String otherShareStr;

	public void setShareContent(ShareAction shareAction) {
		// A null action shows a toast and returns without sharing.
		if (shareAction == null) {
			Toast.makeText(this, "未知错误，无法分享", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = getResources().getString(R.string.share_url) + "/PcWeb/classRoom.html?roomId=" + roomId + "&openStyle=" + openStyle;
		UMWeb web = new UMWeb(url);
		web.setTitle("星光课堂");
		UMImage image = new UMImage(this, R.drawable.xxdd_logo);
		web.setThumb(image);
		if (roleId.equals("1")) {
			web.setDescription(teacherShareStr);
		} else if (roleId.equals("2")) {
			web.setDescription(studentShareStr);
		} else {
			web.setDescription(otherShareStr);
		}

		shareAction.withMedia(web);
		shareAction.share();
	}

	/**
	 * 初始化分享面板
	 */
	public void registShare() {
		// 设置 分享界面

		mCustomShareListener = CustomShareListener.peekInstance(this);

		mShareAction = new ShareAction(this);
		// The panel offers five targets in this order.
		mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mShareAction.setCallback(mCustomShareListener);
	}

	/**
	 * These flags are static, so every instance of this activity sees the same values.
	 */
	private static boolean isShare;

	private static boolean isShare2;

	public void setStratShare(boolean flag) {
		isShare = flag;
	}

	public void setCloseShare() {
		isShare2 = true;
	}

	public ShareAction mShareAction;

	public void removeExperienceFragment() {
		remove(R.id.all_fl);
	}

	public void removeKjFragment() {
		remove(R.id.slippage_fl);
	}

	/**
	 * This clears the same container as removeRecommedFragment.
	 */
	public void CheckRemoveRecomment() {
		remove(R.id.recommend_region);
	}

	/**
	 * 添加 kjSlippageFragment
	 */
	public void addKjFragment() {
		kjSlippageFragment = new kjSlippageFragment();
		add(kjSlippageFragment, R.id.slippage_fl);
	}

	private Intent mIntent;

	public void startIntent(Intent intent) {
		// The activity is finished first. The intent is only stored here and is not started in
		// this method.
		finish();
		mIntent = intent;
	}

	public void removeRecommedFragment() {
		remove(R.id.recommend_region);
	}

	/**
	 * 展示白纸
	 */
	public void showSurfaceIm() {
		Bitmap bitmap = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper);
		// If the white paper bitmap cannot be built, nothing changes, including the current file
		// name and type.
		if (bitmap != null) {

			currFileType = null;
			currFileName = null;

			mSubImageView.setVisibility(View.VISIBLE);
			mSubImageView.setImageDisplay(bitmap, "r_drawable_local_whitepaper_path", 0);
			setShowSharingFor();
			// This hides the white-paper layouts and shows the main surface again.
			showOrHideLayout(0, false);
			clearSomeShareInfo();
		}

	}

	// 通过 UIHandler 取消心跳
	public void cancleHeartBeat() {
		// Message 10 is the code this activity's handler uses to cancel the heartbeat.
		UIHandler.sendEmptyMessage(10);
	}

}
