/*
 * Tracks the classroom session state (whether class is running, who is sharing and who holds the
 * board) and turns status callbacks into UI changes. The static callback methods read and update
 * the instance held in RoomMainActivity.statusCallback, then post numbered messages to its Handler
 * h. handleMessage runs those messages on the handler's thread and changes views of the activity
 * rm or calls RoomMainActivity.mcu. Sharer and board-holder ids are kept as strings, with "-1"
 * meaning nobody. Both statusCallback and its rm must be set before callbacks arrive, because many
 * callbacks read statusCallback.rm directly.
 */
package com.easemob.alading.jni.imp;

import static com.easemob.alading.activity.RoomMainActivity.statusCallback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.rx.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类回调函数 状态流程控制
 */

public class StatusCallbackUnit {
	/**
	 * Public flag that goes true when a board writing starts (ss_start_tag, start_tag_ack) and
	 * false when it stops or the class stops.
	 */
	public boolean showShowingShare = false;
	/**
	 * User id from the last share approval seen in ss_reply_share, or the value given to
	 * setCurrAgrreShareUserId; it starts as "".
	 */
	private String teacherAgreeShare = "";
	/**
	 * Set by get_tag_users_ack: true when the server reports someone writing on the board, false
	 * otherwise; stopClass clears it.
	 */
	private boolean isUserScrawl = false;

	public String getTeacherAgreeShare() {
		return teacherAgreeShare;
	}

	private static final String TAG = "StatusCallbackUnit";
	private static final String TAG2 = "StatusCallbackUnit2";

	// 状态相关
	private boolean mTeacherIsLeave = true;
	/**
	 * Goes true on a class start (ss_start_class, start_class_ack with ack 0, get_class_state_ack
	 * with a non-zero state) and false on any stop.
	 */
	private boolean isStartClass = false;
	/**
	 * Id of the user whose screen is shared, as a string; "-1" means nobody, and callbacks compare
	 * it with userId + "".
	 */
	private String currShareUserId;
	/**
	 * Id of the board-writing holder as a string: "-1", a user id, or the class global id after a
	 * stop.
	 */
	private String currTagUserId;
	/**
	 * Local user's numeric id, compared with the user ids passed to the callbacks to tell "me"
	 * from others.
	 */
	private int mUserId;
	public void setCurrShareUserId(String currShareUserId) {
		this.currShareUserId = currShareUserId;
	}

	private boolean userIsTeacher = false;

	/**
	 * Id of the teacher or class now in session, or 0 when no class is running.
	 */
	private int mNowAttendClassTeacher = 0;

	public int getmNowAttendClassTeacher() {
		return mNowAttendClassTeacher;
	}

	/**
	 * Parses the string with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException. Callers pass "0" to reset or "" + id to set.
	 */
	public void setmNowAttendClassTeacher(String mNowAttendClassTeacher) {
		this.mNowAttendClassTeacher = Integer.parseInt(mNowAttendClassTeacher);

	}

	// 主界面相关

	RoomMainActivity rm;

	/**
	 * Starts with no sharer and no board holder ("-1" for both) and keeps the activity that every
	 * UI message is applied to.
	 */
	public StatusCallbackUnit(RoomMainActivity rm, boolean userIsTeacher,
			String globalId, int userId) {
		this.rm = rm;
		this.userIsTeacher = userIsTeacher;
		setCurrShareUserId("-1");
		setCurrTagUserId("-1");
		mUserId = userId;
	}

	/**
	 * Leaves rm null, so h drops every message it receives.
	 */
	public StatusCallbackUnit() {
	}

	/**
	 * 停止上课时重置状态
	 */
	public void stopClass() {
		// After a stop, the board holder falls back to the teacher's global id rather than "-1",
		// while the sharer is cleared to "-1".
		isStartClass = false;
		this.setmNowAttendClassTeacher("0");
		showShowingShare = false;
		isUserScrawl = false;
		setCurrShareUserId("-1");
		setCurrTagUserId(rm.getTeacherGlobalId());
	}

	/**
	 * True once the local user's share application has been sent; cancel, refusal, another user's
	 * approval and a share stop set it back to false.
	 */
	private boolean isApplicationShare = false;

	public boolean getisApplicationShare() {
		return isApplicationShare;
	}

	public void setIsApplicationShare(boolean isApplicationShare) {
		this.isApplicationShare = isApplicationShare;
	}

	public boolean getIsUserScrawl() {
		return isUserScrawl;
	}

	/**
	 * 提示
	 *
	 * @param msg
	 */
	private void startToast(final String msg) {
		// Reads the shared instance's rm rather than this.rm, and shows nothing when that activity
		// is gone.
		if (statusCallback.rm != null) {
			Toast.makeText(statusCallback.rm, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通知函数
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// After destroy() clears rm, any message still queued is dropped here.
			if (rm == null) {
				return;
			}

			switch (msg.what) {
			// Code 1 is posted by disconect_from_ss right after code 19, so the not-created flag
			// is set before the activity is finished.
			case 1:
				// 连接异常
				startToast("stausCall连接异常");
				if (statusCallback != null && statusCallback.rm != null) {
					statusCallback.rm.finish();
				}
				break;
			case 2:
				// 未知异常
				startToast("未知异常");
				break;
			case 3:
				// 共享申请发送失败
				startToast("共享申请发送失败，请重试");
				break;
			case 4:
				// 取消共享申请发送失败
				startToast("共享申请发送失败，请重试");
				break;
			case 5:
				// 共享失败
				startToast("共享失败");
				break;
			case 6:
				startToast("开课失败请检查是否已经开始上课或退出重试");
				break;
			case 7:
				// Puts the share button label back according to role; for students it also hides
				// the send-comment layout.
				if (rm.isTeacher()) {
					((TextView) rm.gxLayout.findViewById(R.id.gxTxt))
							.setText("教学教具");
				} else {
					((TextView) rm.gxLayout.findViewById(R.id.gxTxt))
							.setText("申请教具");
					rm.tzgxLayout.setVisibility(View.GONE);
				}
				break;
			case 8:
				// 老师没有上课不进行这个操作 修正老师的摄像头打开标识
				if (!mTeacherIsLeave) {
					if (RoomMainActivity.mcu != null) {
						RoomMainActivity.mcu.amendmentTeacherVideo();
					}
					rm.sk.showsurfaceP();
				}
				break;
			case 9:
				// 隐藏老师流
				rm.sk.hidesurfaceP();
				break;
			case 10:
				// 切换到可申请共享
				statusCallback.rm.sk.changeCancleToSqgx();
				break;
			case 11:
				// 取消状态
				statusCallback.rm.sk.changeSqgxToCancle();
				break;
			case 12:
				if (RoomMainActivity.mcu != null) {
					RoomMainActivity.mcu.notifyApplyList(msg);
				}
				break;
			case 13:
				// 强占获得状态
				if (msg.arg1 == -1) {
					// 拒绝申请
					if (rm != null) {
						((TextView) rm.gxLayout.findViewById(R.id.gxTxt))
								.setText("申请教具");
						if (msg.arg2 == 0) {
							startToast("拒绝申请");
						}
					}
				} else {
					// Granted (arg1 1): the approved user gets the sharing icon, the "choose tool"
					// label and the send-comment layout.
					if (rm != null) {
						((ImageView) rm.gxLayout.findViewById(R.id.gxImg))
								.setImageResource(R.drawable.gxz);
						((TextView) rm.gxLayout.findViewById(R.id.gxTxt))
								.setText("选择教具");
						rm.tzgxLayout.setVisibility(View.VISIBLE);

					}

				}
				break;
			case 14:
				// 停止观看教具统计
				if (RoomMainActivity.mcu != null) {
					// arg1 is the id of the user who stopped board writing; the full-screen button
					// is then shown again with the icon that matches tvo.isFullScreen.
					RoomMainActivity.mcu.userStopShareTag(msg.arg1);
				}
				if (rm != null && rm.mFullScreen != null) {
					if(rm.mFullScreen.getVisibility() == View.GONE){
						rm.mFullScreen.setVisibility(View.VISIBLE);
						rm.mFullScreen
						.setBackground(rm.tvo.isFullScreen ? rm
								.getResources().getDrawable(
										R.drawable.p_not_full_screen) : rm
								.getResources().getDrawable(
										R.drawable.p_full_screen));
					}
				}
				break;
			case 15:
				// 清理涂鸦
				clearBZ();
				break;
			case 16:
				// 开始通知显示教具信息
				if (RoomMainActivity.mcu != null) {
					RoomMainActivity.mcu.checkIsGetScreenMedia();
				}
				break;
			case 17:
				// 关闭自己打开申请共享的评论界面的发送评论按钮
				if (statusCallback.rm != null) {
					statusCallback.rm.tzgxLayout.setVisibility(View.GONE);
				}
				break;
			case 18:
				// 关闭自己打开的所有资源+隐藏自己的流
				if (RoomMainActivity.mcu != null) {
					RoomMainActivity.mcu.closerAllMyMedia();
				}
				break;
			case 19:
				// 页面出错或者信令服务器连接不正常//开始等待
				if (statusCallback.rm != null) {
					if (msg.arg1 == 1) {
						rm.isOkSS = true;
						rm.initUI();
					} else {
						rm.setSSCreat(false);
					}
				}
				break;
			case 20:
				// Runs on a new thread so that the 3-second wait does not block the handler. Both
				// branches end by requesting format108(108, globalId, -1); when a sharer is
				// recorded, mcu.isGetTag is first reset to false.
				new Thread() {
					@Override
					public void run() {
						if (RoomMainActivity.mcu != null) {
							if (getCurrShareUserId().equals("-1")) {

								try {
									Thread.sleep(3000);
									if (null != rm && null != rm.ar) {
										rm.format108(108, rm.globalId, -1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								if (RoomMainActivity.mcu == null) {
									return;
								}
								try {
									Thread.sleep(3000);
									if (RoomMainActivity.mcu != null) {
										RoomMainActivity.mcu.isGetTag = false;
										if (null != rm && null != rm.ar) {
											rm.format108(108, rm.globalId, -1);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				}.start();

				break;
			case 21:
				// 停止上课了停止所有应用资源
				if (RoomMainActivity.mcu != null) {
					RoomMainActivity.mcu.clearForStopClass();
				}
				break;
			case 22:
				// 移除照片与文件布局
				if (msg.arg1 == 1) {
					statusCallback.rm.addRecommedFragment();
				} else {
					statusCallback.rm.removeRecommedFragment();
				}
				break;
			case 23:
				// 允许申请板书了
				if (rm != null) {
					((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setTag(null);
					rm.bzLayout.setVisibility(View.VISIBLE);
					rm.tzbzLayout.setVisibility(View.GONE);
					if (RoomMainActivity.mcu != null) {
						if (!RoomMainActivity.mcu.isTeacher()) {
							((TextView) rm.bzLayout.findViewById(R.id.bzTxt))
									.setText("申请板书");
						} else {
							((TextView) rm.bzLayout.findViewById(R.id.bzTxt))
									.setText("板书");
						}
					}
					if(rm.getmBlackboardWritingFragment() != null){
						rm.getmBlackboardWritingFragment().showHideView(R.id.toplinearlayout, View.GONE);
						rm.getmBlackboardWritingFragment().showHideView(R.id.iv_isfullscreen, View.GONE);
						rm.mFullScreen.setVisibility(View.VISIBLE);
					}

				}
				break;
			case 34:
			case 24:
				break;
			case 25:
				// 老师停止上课了申请板书变可申请
				if (getCurrTagUserId().equals(mUserId + "")) {
					// 申请板书可用

					rm.format103And102(102, 0);
				}
				break;
			case 26:
				// 发送上课的时候获取的数据
				if (rm != null) {
					rm.sendChat71();
				}
				break;
			case 27:
				// 退出老师全屏
				if (rm != null && rm.tvo.isFullScreen) {
					if (rm.mFullScreen != null) {
						rm.tvo.onClick(rm.mFullScreen);
						rm.mFullScreen
								.setBackground(rm.getResources().getDrawable(
										R.drawable.p_full_screen));
						if (rm.mFullScreen.getVisibility() == View.GONE) {
							rm.mFullScreen.setVisibility(View.VISIBLE);
						}
					}else {
						if(rm.getmBlackboardWritingFragment().getIvIsfullscreen() != null){
							rm.tvo.onClick(rm.getmBlackboardWritingFragment().getIvIsfullscreen());
						}

					}
				}
				break;
			case 28:
				// 退出老师全屏
				if (rm != null && rm.tvo != null) {
					if (rm.mFullScreen.getVisibility() == View.GONE) {
						rm.mFullScreen.setVisibility(View.VISIBLE);
					}
					rm.mFullScreen
							.setBackground(rm.tvo.isFullScreen ? rm
									.getResources().getDrawable(
											R.drawable.p_not_full_screen)
									: rm.getResources().getDrawable(
											R.drawable.p_full_screen));
				}
				break;
			case 29:
				// 显示隐藏老师头像
				if (rm != null && rm.roomHand != null) {
					// arg1 1 shows the teacher head view and 2 hides it; any other value leaves it
					// as it is.
					if (msg.arg1 == 1) {
						if (rm.roomHand.getVisibility() == View.GONE) {
							rm.roomHand.setVisibility(View.VISIBLE);
						}
					} else if (msg.arg1 == 2) {
						if (rm.roomHand.getVisibility() == View.VISIBLE) {
							rm.roomHand.setVisibility(View.GONE);
						}
					}
				}
				break;
			case 30:
				// 隐藏老师头像
				if (rm != null && rm.roomHand != null) {
					rm.downRoomHand();
				}
				break;
			case 31:
				// arg1 1 (start_class_ack) shows the list layout; stop_class_ack sends 0 to hide
				// it.
				if (msg.arg1 == 1) {
					if (rm != null) {
						rm.yh_all_LinearLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (rm != null) {
						rm.yh_all_LinearLayout.setVisibility(View.GONE);
					}
				}
				break;
			case 32:
				rm.yhLvAdapter.notifyDataSetChanged();
				break;
			case 33:
				// 重置布局
				rm.resetGxsqLayout();
				break;
			case 35:
				// 清理所有推视频流
				RoomMainActivity.mcu.CloseAllMedia();
				break;
			case 36:
				if (rm.mAdapter != null) {
					rm.mAdapter.notifyDataSetChanged();
				}

				break;
			case 37:
				// 上课显示日志布局
				if (msg.arg1 == 1 && rm != null) {
					rm.startClassForACK();
				}
				break;
			case 38:
				// 开始上课了显示文字布局并隐藏音频布局
				if (rm != null) {
					// Both checks look at the current visibility first, so posting code 38 more
					// than once has the same effect as posting it once.
					if (rm.txtLayout.getVisibility() == View.GONE) {
						rm.txtLayout.setVisibility(View.VISIBLE);
					}
					if (rm.audioLayout.getVisibility() == View.VISIBLE) {
						rm.audioLayout.setVisibility(View.GONE);
					}
				}
				break;
			case 39:
				// 开始共享失败
				startToast("开始共享失败，请查看是否已经有人开始共享");
				// Sent by start_share_ack when ack is not 0; the share view is told that the start
				// failed.
				rm.sk.startShareAck(false);
				break;
			case 40:
				// 开始共享成功
				if (rm != null && rm.sk != null) {
					rm.sk.startShareAck(true);
				}
				break;
			case 41:
				if (rm != null && rm.sk != null) {
					rm.sk.resetShareView();
				}
				break;
			case 43:
			case 45:
			case 47:
				break;
			case 44:
				if (rm != null) {
					// arg1 1 (class started by this user) shows the stop button; stop_class_ack
					// sends 0 to hide it.
					if (msg.arg1 == 1) {
						rm.showStopBt(true);
					} else {
						rm.showStopBt(false);
					}
				}
				break;
			case 46:
				// 取消申请权限还是申请权限按钮的切换
				if (rm != null) {
					// arg1 1 comes from p2p_msg_ack when a type-106 reply has content 1 and
					// switches the permission button to cancel; any other value switches it back
					// to apply.
					if (msg.arg1 == 1) {
						rm.sk.changeSqpzToCancle();
					} else {
						rm.sk.changeCancleToSqpz();
					}
				}
				break;
			case 48:
				// 关闭当前共享用户的屏幕流
				if (msg.arg1 == 4) {
					break;
				}
					UserMedia userMedia = new UserMedia();
					userMedia._mediaType = MediaType.SCREEN_DATA;
					// The sharer id is parsed from currShareUserId, so it must hold a numeric
					// string; "-1" parses to -1.
					userMedia._userid = Integer.parseInt(statusCallback
							.getCurrShareUserId());
					RoomMainActivity.mcu.MediaControlUnit_sendMsg(
							PduType.LIBPDU_CLOSE_USER_MEDIA, userMedia);
					rm.statusControl.stopShare(Long.valueOf(statusCallback
							.getCurrShareUserId()));
					// The 103/10 board message is sent only when the activity's ar object exists.
					if(rm.ar != null){
						rm.format103And102(103, 10);
					}
				break;
			case 50:
				//观看板书
				try {
					// Builds a type "101" announcement with content "0" and the stored globalId as
					// sender, shows the board fragment, then hands the JSON to the annotation
					// handler with what -2. Any exception, such as a missing fragment, is caught
					// and ignored.
					JSONObject object = new JSONObject();
					object.put("content", "0");
					object.put("typeId", "101");
					object.put("sendUserId", RoomMainActivity.sharedPreferences
							.getString("globalId", ""));

					statusCallback.rm.showHideFragment(R.id.black_board_writing,
							true);
					statusCallback.rm
							.getmBlackboardWritingFragment().annotationHandler
							.sendMessage(android.os.Message
									.obtain(null, -2, object));
				} catch (Exception e) {
				}
				break;
			case 52:
				//清除笔
				try {
					statusCallback.rm
							.getmBlackboardWritingFragment().resetPen();
				} catch (Exception e) {
				}
				break;
			case 51:
				// Sends the 103/1 board message. Posted by start_tag_ack once the local start of
				// board writing has been acknowledged.
				try {
					statusCallback.rm.format103And102(103, 1);
				} catch (Exception e) {
				}
				break;
			case 54:
				statusCallback.rm.showHideFragment(
						R.id.black_board_writing, true);
				break;

			// Clears shapes only when the board fragment is attached and its mVmj object exists,
			// so the event is ignored before the board is set up.
			case EventType.EVENT_TYPE_CLEAR_SHAPE:
				////清除所有笔记
				if(null != RoomMainActivity.statusCallback.rm){

					BlackboardWritingFragment fragment1 = statusCallback.rm.getmBlackboardWritingFragment();
					if(fragment1 != null && fragment1.isAdded()){

						if(fragment1.getmVmj() != null){

							fragment1.getmVmj().clearShapeAll();
						}
					}
				}
				break;
			case EventType.EVENT_TYPE_HIDE_BLACKFRAGMENT:
				////退出白板
				if(statusCallback.rm != null){
					statusCallback.rm
							.showHideFragment(R.id.black_board_writing, false);
				}
				break;
			default:
				break;
			}
		}
	};

	// =========================get/set ===========================//

	public String getCurrShareUserId() {
		return currShareUserId;
	}

	public String getCurrTagUserId() {
		return currTagUserId;
	}

	public void setCurrTagUserId(String currTagUserId) {
		this.currTagUserId = currTagUserId;
	}

	public boolean isStartClass() {
		return isStartClass;
	}

	public void setStartClass(boolean isStartClass) {
		this.isStartClass = isStartClass;
	}

	// ==========================实体类回调
	// ======================================//

	/**
	 * 连接信令服务器成功
	 */
	public static void connect2ss_success() {
		// Only logs; the connected state is recorded elsewhere through get_class_state_ack (code
		// 19 with arg1 1).
		Log.e(TAG, "连接成功");
	}

	/**
	 * 与信令服务器断开连接
	 */
	public static void disconect_from_ss() {
		Log.e(TAG, "连接失败");
		// Both messages go to the same queue, so code 19 (arg1 -1, connection marked not created)
		// runs before code 1 (toast and finish).
		if (statusCallback != null && RoomMainActivity.mcu.con != null
				&& statusCallback.rm != null) {
			statusCallback.h.sendMessage(Message.obtain(null, 19, -1, 0));
			statusCallback.h.sendEmptyMessage(1);
		}
	}

	/**
	 * 停止上课
	 */
	public static void ss_stop_class(int classId) {
		// Resets the class state on this thread and then posts the UI teardown, which runs later
		// in posting order. The order is: release the board tag (25), hide the teacher head
		// (29/2), close pushed streams (35), restore the recommend fragment (22/1), hide the
		// teacher stream (9), close own media (18), clear mcu (21), leave full screen (27), lower
		// the hand (30) and reset the layout (33).
		Log.e(TAG, classId + "停止上课了");
		if (statusCallback != null) {
			statusCallback.h
					.sendEmptyMessage(25);
			statusCallback.setmNowAttendClassTeacher("0");
			if (statusCallback.rm != null) {
				statusCallback.rm.globalId = statusCallback.rm
						.getTeacherGlobalId();
				statusCallback.userIsTeacher = statusCallback.rm.isTeacher();
			}
			statusCallback.h.sendMessage(Message.obtain(null,
					29, 2, 0));
			statusCallback.mTeacherIsLeave = true;
			statusCallback.isStartClass = false;
			statusCallback.h
					.sendEmptyMessage(35);
			if (statusCallback.rm != null) {
				statusCallback.h.sendMessage(Message.obtain(null,
						22, 1, 0));
			}
			statusCallback.h
					.sendEmptyMessage(9);
			statusCallback.h
					.sendEmptyMessage(18);
			statusCallback.h
					.sendEmptyMessage(21);
			statusCallback.h
					.sendEmptyMessage(27);
			statusCallback.h
					.sendEmptyMessage(30);
			statusCallback.h
					.sendEmptyMessage(33);
		}
	}

	/**
	 * 回复停止上课的信令发送
	 */
	public static void stop_class_ack(int ack) {
		Log.e(TAG, "发送停止上课信令后回复是不是正常停课了->" + ack);
		// Only ack 0 (stopped) changes anything. It hides the list (31/0), refreshes the list
		// adapter (32), resets the layout (33) and hides the stop button (44/0).
		if (ack == 0) {
			statusCallback.setmNowAttendClassTeacher("0");
			statusCallback.isStartClass = false;
			if (statusCallback.rm != null) {
				statusCallback.rm.globalId = statusCallback.rm
						.getTeacherGlobalId();
				statusCallback.userIsTeacher = statusCallback.rm.isTeacher();
			}
			statusCallback.h
					.sendMessage(Message.obtain(null,
							31, 0, 0));
			statusCallback.h.sendMessage(Message.obtain(null,
					32, 0, 0));
			statusCallback.h
					.sendEmptyMessage(33);
			statusCallback.h.sendMessage(Message.obtain(null,
					44, 0, -1));
		}
	}

	/**
	 * 上课了
	 */
	public static void ss_start_class(int classId) {
		// classId becomes both the session teacher and rm.globalId, so later "is this the teacher"
		// checks compare user ids against it. The start messages then show the head (29/1), drop
		// the recommend fragment (22/-1), send the chat data (26), fetch the wait list and show
		// the text layout (38).
		Log.e(TAG, classId + "开始上课了");
		if (statusCallback != null) {
			statusCallback.setmNowAttendClassTeacher("" + classId);
			statusCallback.mTeacherIsLeave = false;
			statusCallback.isStartClass = true;
			statusCallback.rm.globalId = classId + "";
			statusCallback.userIsTeacher = statusCallback.rm.isTeacher();
			statusCallback.h.sendMessage(Message.obtain(null,
					29, 1, 0));
			statusCallback.h
					.sendEmptyMessage(33);
			if (statusCallback.rm != null) {
				statusCallback.h.sendMessage(Message.obtain(null,
						22, -1, 0));
				statusCallback.h
						.sendEmptyMessage(26);
				RoomMainActivity.mcu.startGetWaitList();
			}
			statusCallback.h
					.sendEmptyMessage(38);
		}
	}

	/**
	 * 开课命令发送后的回复是不是可以开课了
	 */
	public static void start_class_ack(int ack) {
		// Code 38 is posted for every ack value. ack 0 makes the local user the teacher and the
		// sharer: with mUserId 42, mNowAttendClassTeacher becomes 42 and both globalId and
		// currShareUserId become "42". ack -1 marks the teacher as away and shows the failure
		// toast; any other value changes nothing else.
		Log.e(TAG, "发送开始上课信令后回复是不是可以上课了->" + ack);
		if (statusCallback != null) {
			statusCallback.h.sendEmptyMessage(38);
			if (ack == 0) {
				statusCallback.setmNowAttendClassTeacher(""
						+ statusCallback.mUserId);
				statusCallback.rm.globalId = statusCallback.mUserId + "";
				statusCallback.userIsTeacher = statusCallback.rm.isTeacher();
				statusCallback.mTeacherIsLeave = false;
				statusCallback.isStartClass = true;
				statusCallback.setCurrShareUserId(""
						+ statusCallback.mUserId);
				statusCallback.h
						.sendMessage(Message.obtain(null,
								24, -1, -1));
				statusCallback.h.sendMessage(Message.obtain(null,
						37, 1, -1));
				statusCallback.h.sendMessage(Message.obtain(null,
						44, 1, -1));
				if (statusCallback.rm != null) {
					statusCallback.h.sendMessage(Message.obtain(null,
							22, -1, 0));
					statusCallback.h.sendMessage(Message.obtain(null,
							31, 1, 0));
					statusCallback.h.sendMessage(Message.obtain(
							null,
							32,
							1, 0));
					statusCallback.h
							.sendEmptyMessage(33);
					RoomMainActivity.mcu.startGetWaitList();
				}
			}
			if (ack == -1) {
				statusCallback.mTeacherIsLeave = true;
				statusCallback.h
						.sendEmptyMessage(6);
				statusCallback.h.sendMessage(Message.obtain(null,
						37, -1, -1));
			}
		}
	}

	/**
	 * 获取上课状态的回复
	 */
	public static void get_class_state_ack(int state) {
		// Only state 1 clears mTeacherIsLeave, but any non-zero state takes the "in class" branch.
		// Either way, code 19 with arg1 1 ends the call by marking signalling ready and building
		// the UI.
		Log.e(TAG, "发送获取是不是在上课的回复->" + state);// state0未上课1上课
		if (statusCallback != null) {
			if (state == 1) {
				statusCallback.mTeacherIsLeave = false;
			}
			if (statusCallback.rm != null) {
				if (state == 0) {
					statusCallback.isStartClass = false;
					statusCallback.h.sendMessage(Message.obtain(null,
							22, 1, 0));
					statusCallback.h.sendMessage(Message.obtain(null,
							29, 2, 0));
				} else {
					statusCallback.isStartClass = true;
					RoomMainActivity.mcu.startGetWaitList();
					statusCallback.rm.removeRecommedFragment();
					statusCallback.h.sendMessage(Message.obtain(null,
							29, 1, 0));
				}
				statusCallback.h.sendMessage(Message.obtain(null,
						19, 1, 0));
			}
		}
	}

	/**
	 * 获取当前上课老师信息的回复
	 */
	public static void get_classing_user_ack(int ack, int classId) {
		// Records classId as the session teacher and rm.globalId. It then sends the chat data
		// (26), resets the layout (33) and starts the delayed format108 request (20).
		if (statusCallback.rm != null) {
			Log.e(TAG, "发送获取当前上课->" + classId);
			statusCallback.rm.globalId = classId + "";
			statusCallback.setmNowAttendClassTeacher(""
					+ classId);
			// 每次进入教室获取应用列表
			statusCallback.h
					.sendEmptyMessage(26);
			statusCallback.h
					.sendEmptyMessage(33);
			statusCallback.h
					.sendEmptyMessage(20);
		}
	}

	/**
	 * 有人在申请共享
	 */
	public static void ss_application_share(int userId) {
		// Only teacher clients act. arg2 0 marks an application, while ss_cancel_application sends
		// the same code with arg2 -1 so that mcu.notifyApplyList can tell the two apart.
		Log.e(TAG, "有人在申请共享->" + userId);
		if (statusCallback != null && statusCallback.userIsTeacher) {
			statusCallback.h.sendMessage(Message.obtain(null,
					12, userId, 0));
		}
	}

	/**
	 * 发送申请共享请求是否成功发送的回复
	 */
	public static void application_share_ack(int ack) {
		// ack 0 marks the application as sent and switches the button to cancel (11); with no
		// share view the unknown-error toast (2) is shown instead. Any other ack shows the
		// send-failure toast (3).
		Log.e(TAG, "发送申请共享请求是否成功发送的回复->" + ack);
		if (statusCallback != null && statusCallback.rm != null) {
			if (ack == 0) {
				statusCallback.setIsApplicationShare(true);
				if (statusCallback.rm.sk != null) {
					statusCallback.h
							.sendEmptyMessage(11);
				} else {
					statusCallback.h
							.sendEmptyMessage(2);
				}
			} else {
				statusCallback.h
						.sendEmptyMessage(3);
			}
			statusCallback.h.sendMessage(Message.obtain(null,
					45, 1,
					statusCallback.rm.userIdForInt, ""));
		}
	}

	/**
	 * 有人取消申请共享
	 */
	public static void ss_cancel_application(int userId) {
		Log.e(TAG, "有人取消申请共享->" + userId);
		if (statusCallback != null && statusCallback.userIsTeacher) {
			statusCallback.h.sendMessage(Message.obtain(null,
					12, userId, -1));
		}
	}

	/**
	 * 发送取消申请共享请求是否成功发送的回复
	 */
	public static void cancel_application_ack(int ack) {
		// Mirror of application_share_ack: ack 0 clears the application flag and switches the
		// button back to apply (10); a failure shows toast 4.
		Log.e(TAG, "发送取消申请共享请求是否成功发送的回复->" + ack);
		if (statusCallback != null && statusCallback.rm != null) {
			if (ack == 0) {
				statusCallback.setIsApplicationShare(false);
				if (statusCallback.rm.sk != null) {
					statusCallback.h
							.sendEmptyMessage(10);
				} else {
					statusCallback.h
							.sendEmptyMessage(2);
				}
			} else {
				statusCallback.h
						.sendEmptyMessage(4);
			}
			statusCallback.h.sendMessage(Message.obtain(null,
					45, 2,
					statusCallback.rm.userIdForInt, ""));
		}
	}

	/**
	 * 老师回复申请共享的处理
	 */
	public static void ss_reply_share(int userId, int isAgree) {
		if (null != statusCallback) {
			// An approval reaches every client. Everyone except the approved user hides their
			// comment send button (17). Every client then records the new sharer, shows the
			// teacher stream (8) and clears the board (15 and EVENT_TYPE_CLEAR_SHAPE).
			if (isAgree == 1) {
				Log.e(TAG, "共享请求审批回复" + userId);// 是1的时候允许用户申请共享
				if (statusCallback.mUserId != userId) {
					statusCallback.h
							.sendEmptyMessage(17);
				}
				statusCallback.teacherAgreeShare = ""
						+ userId;
				statusCallback.setCurrShareUserId(""
						+ userId);
				statusCallback.h
						.sendEmptyMessage(8);
				statusCallback.h.sendEmptyMessage(15);
				if (statusCallback.h != null) {
					statusCallback.h.sendEmptyMessage(EventType.EVENT_TYPE_CLEAR_SHAPE);
				}
				if (statusCallback != null
						&& statusCallback.mUserId == userId) {
					statusCallback.h
							.sendMessage(Message.obtain(
									null,
									13,
									1, 0));
				} else {
					statusCallback.setIsApplicationShare(false);
					statusCallback.h.sendMessage(Message.obtain(null,
							13, -1,
							-1));
				}
			} else {
				// On refusal only the applicant reacts: it clears its application flag and gets
				// code 13 with arg2 0, so the refusal toast appears.
				if (statusCallback != null
						&& statusCallback.mUserId == userId) {
					statusCallback.setIsApplicationShare(false);

					statusCallback.h.sendMessage(Message.obtain(null,
							13, -1,
							0));
				}

			}
		}
	}

	/**
	 * 老师同意 拒绝别人申请后，是不是成功发送出去了 同意共享后，自行将自己资源关闭，别人申请就成功了
	 */
	public static void reply_share_ack(int userId, int isAgree) {
		Log.e(TAG, "老师在点了同意或者拒绝别人申请后，是不是成功发送出去了" + isAgree);
		// Code 48 is posted only when isAgree is exactly 1 or 0; any other value leaves the
		// current share alone.
		statusCallback.h.sendMessage(Message.obtain(null,
				45, 4, userId, ""));
		// 同意共享就去控制自己的共享
		if (isAgree == 1) {

			Log.e(TAG2, "reply_share_ack");
			// Case 48 acts only on agree (3), closing the current sharer's screen stream and
			// stopping that share. Refuse (4) leaves them in place.
			statusCallback.h.sendMessage(Message.obtain(null,
					48, 3, userId, ""));
		} else if (isAgree == 0) {
			Log.e(TAG2, "reply_share_ack1");
			statusCallback.h.sendMessage(Message.obtain(null,
					48, 4, userId, ""));
		}
	}

	/**
	 * 用户开始共享了
	 */
	public static void ss_start_share(final int userId) {
		Log.e(TAG, "用户开始共享了" + userId + "***"
				+ statusCallback.getCurrShareUserId());
		if (statusCallback != null) {
			try {
				// Any exception from this check, such as a null sharer id or rm, is swallowed so
				// that the rest of the callback still runs.
				if (statusCallback.getCurrShareUserId().equals(statusCallback.rm.userId)&&!statusCallback.getCurrShareUserId().equals(""+userId)) {
					statusCallback.h.sendEmptyMessage(43);
				}
			} catch (Exception e) {
			}
			// The previous sharer is saved before the overwrite so that the teacher check below
			// can tell whether the local user lost the share.
			String prevShareUserId = statusCallback.getCurrShareUserId();
			statusCallback.setCurrShareUserId(""+userId);
			if(null != statusCallback.rm && null != statusCallback.rm.sk){
				statusCallback.h.sendEmptyMessage(41);
				statusCallback.rm.sk.setStartShare(true);
			}
			if (statusCallback.h != null) {
				statusCallback.h
						.sendEmptyMessage(EventType.EVENT_TYPE_CLEAR_SHAPE);
			}
			// The board is cleared only on the client that holds the board tag.
			if (statusCallback.getCurrTagUserId().equals(
					statusCallback.mUserId + "")) {
				statusCallback.h.sendEmptyMessage(15);
			}
			// This applies when the session teacher (rm.globalId) starts sharing. For example,
			// with mUserId 42, previous sharer "42", globalId "7" and userId 7, the local
			// student's share button is reset silently (13/-1/-1) and its send-comment layout is
			// hidden (17).
			if (statusCallback.rm.globalId.equals(""
					+ userId)) {
				if ((statusCallback.mUserId + "").equals(prevShareUserId)
						&& !prevShareUserId.equals(
								statusCallback.rm.globalId)) {
					statusCallback.h.sendMessage(Message.obtain(null,
							13, -1, -1));
					statusCallback.h
							.sendEmptyMessage(17);
				}
				statusCallback.setCurrShareUserId(""
						+ userId);
				statusCallback.h
						.sendEmptyMessage(24);
			}
			if (!statusCallback.getCurrShareUserId().equals(userId + "")
					&& !statusCallback.currShareUserId.equals("-1")) {// 有别人在共享

				if (statusCallback.userIsTeacher && null != statusCallback.rm && null != statusCallback.rm.sk ) {
					statusCallback.rm.sk.closeOtherShare(userId);
				}
			} else {
				// 允许申请共享
				if (statusCallback.rm != null
						&& RoomMainActivity.mcu != null) {
					// Registers userId as the user whose stream is pulled, then asks mcu to check
					// for screen media (16). Both steps happen only while rm and mcu exist.
					RoomMainActivity.mcu.setStartShareUser(userId);
					// 设置正在被拉流的用户的id
					statusCallback.h.sendMessage(Message.obtain(null,
							16, userId, 0));
					statusCallback.setCurrShareUserId(""
							+ userId);
					statusCallback.h
							.sendEmptyMessage(24);
				}
				// The application flag is kept only when the local user is the one now sharing.
				if (!statusCallback.getCurrShareUserId().equals(
						statusCallback.mUserId + "")) {
					statusCallback.setIsApplicationShare(false);
				}
			}
		}
	}

	/**
	 * 开始共享的回复
	 */
	public static void start_share_ack(int ack) {
		if (ack == 0) {
			if (statusCallback != null) {
				// A successful start makes the local user the sharer. Message 40 updates the share
				// view, and EVENT_TYPE_CLEAR_SHAPE clears all board shapes.
				statusCallback.setCurrShareUserId("" + statusCallback.mUserId);
				statusCallback.h
						.sendEmptyMessage(40);
				if (ack == 0 && statusCallback.rm != null
						&& statusCallback.rm.sk != null) {
					// On success the share view's start flag goes false; ss_stop_share and
					// stop_share_ack set it back to true.
					statusCallback.rm.sk.setStartShare(false);
				}
				statusCallback.h
						.sendEmptyMessage(24);
				statusCallback.h.sendEmptyMessage(EventType.EVENT_TYPE_CLEAR_SHAPE);
			}
		} else {
			if (statusCallback != null) {
				statusCallback.h
						.sendEmptyMessage(39);
			}

		}
	}

	/**
	 * 结束共享的下发通知
	 */
	public static void ss_stop_share(int userId) {
		Log.e("snss","结束共享="+userId);
		Log.e(TAG, "用户结束共享了" + userId);
		if (statusCallback != null) {
			// A stop from any user clears the board (15). The sharer id is reset only when it
			// matches the stopping user, so a stop for someone else who is not sharing leaves the
			// current sharer in place.
			if (statusCallback.rm != null
					&& statusCallback.rm.sk != null) {
				statusCallback.rm.sk.setStartShare(true);
			}
			statusCallback.h
					.sendEmptyMessage(24);
			if (statusCallback.getCurrShareUserId().equals(userId + "")) {
				statusCallback.setCurrShareUserId("-1");
			}
			// 清理涂鸦
			statusCallback.h.sendEmptyMessage(15);
			// When the local user's own share ended, it also drops its application flag and resets
			// the share button label (7).
			if (userId == statusCallback.mUserId) {
				statusCallback.setIsApplicationShare(false);
				statusCallback.h
						.sendEmptyMessage(7);
			}
			// Posted at the front of the queue, so the teacher stream (8) is handled before the
			// messages this call posted just above.
			statusCallback.h
					.sendMessageAtFrontOfQueue(Message.obtain(null,8));
		}
	}

	/**
	 * 关闭当前的共享的回复
	 */
	public static void stop_share_ack(int ack) {
		if (statusCallback != null) {
			// The share view's start flag is set again only on ack 0, and the board is cleared
			// unless ack is -1. Everything after that runs for any ack: the label, the teacher
			// stream, the sharer reset and the application flag.
			if(ack == 0&&null != statusCallback.rm && null != statusCallback.rm.sk){
				statusCallback.rm.sk.setStartShare(true);
			}
			if (ack != -1) {
				statusCallback.h.sendEmptyMessage(15);
			}
			statusCallback.h
					.sendEmptyMessage(7);
			statusCallback.h
					.sendEmptyMessage(8);
			// 清空当前共享的人
			statusCallback.setCurrShareUserId("-1");
			statusCallback.h
					.sendEmptyMessage(24);
			statusCallback.setIsApplicationShare(false);
			Log.e(TAG, "点击了结束共享后，是不是成功发送信令的回复" + ack);
		}
	}

	/**
	 * 获取当前共享人后的通知
	 */
	public static void get_share_users_ack(int count, int status, int userId) {
		Log.e(TAG, "返回当前是不是有人在共享" + count + "*" + status + "*" + userId);
		if (statusCallback != null) {
			// A non -1 count with a non-zero status means someone is sharing; for example, count
			// 1, status 1 and userId 9 set the sharer to "9".
			if (count != -1 && status != 0) {// 有人在共享
				statusCallback.setCurrShareUserId(""
						+ userId);

			} else {
				// 没人共享时显示老师的流
				if (statusCallback.isStartClass()) {
					Log.e("snss", "24");
					statusCallback.h
							.sendEmptyMessage(8);
					statusCallback.setCurrShareUserId("-1");
				}
			}
			statusCallback.h
					.sendEmptyMessage(24);
		}
	}

	/**
	 * 用户开始板书了
	 */
	public static void ss_start_tag(int userId) {
		Log.e(TAG, "用户开始板书了" + userId);

		// Runs on the calling thread and marks userId as the board holder. Code 50 then shows the
		// board and announces it, and the fragment is told to accept drawing input.
		statusCallback.showShowingShare = true;
		statusCallback.setCurrTagUserId(""
				+ userId);
		if (statusCallback.getCurrShareUserId().equals(
				statusCallback.rm.userId)) {
			statusCallback.h.sendMessage(Message.obtain(null,
					34, 1, 0));
		}
		statusCallback.h
				.sendMessage(android.os.Message.obtain(null,
						50));
		statusCallback.rm.getmBlackboardWritingFragment().setAccpetFlag(true);
	}

	/**
	 * 开始板书的回复
	 */
	public static void start_tag_ack(int ack) {
		Log.e(TAG, "用户开始板书了的信令是不是成功发出去了" + ack);
		// ack 0 makes the local user (rm.userId) the board holder, sends the 103/1 board message
		// (51) and shows the board (50). Any other ack puts the apply-for-board control back (23).
		if (ack == 0) {
			if (statusCallback != null) {
				statusCallback.h.sendMessage(Message.obtain(null,
						34, 1, 0));
				statusCallback.showShowingShare = true;
				statusCallback.setCurrTagUserId(statusCallback.rm.userId);
				statusCallback.h.sendMessage(android.os.Message.obtain(null,
						51));
				statusCallback.h
						.sendMessage(android.os.Message.obtain(null,
								50));
				statusCallback.rm.getmBlackboardWritingFragment()
						.setAccpetFlag(true);
			}

		} else {
			statusCallback.h.sendEmptyMessage(23);
		}
	}

	/**
	 * 停止板书通知
	 */
	public static void ss_stop_tag(int userId) {
		Log.e(TAG, "用户停止板书了" + userId);
		statusCallback.h.sendMessage(Message.obtain(null,
				14, userId, 0));

		statusCallback.showShowingShare = false;
		// The holder is read before it is reset, so the check below can still see whether the
		// stopping user held the board; for example, holder "15" with userId 15 posts code 23.
		String tagUserId = statusCallback.getCurrTagUserId();
		if (statusCallback.rm != null) {
			statusCallback.setCurrTagUserId("-1");
			if (statusCallback.getCurrShareUserId().equals(
					statusCallback.rm.userId)) {
				statusCallback.h.sendMessage(Message.obtain(null,
						34, 2, 0));
			}
		}
		if (statusCallback != null
				&& (userId + "").equals(tagUserId)) {
			statusCallback.h.sendEmptyMessage(23);
		}
		// After a stop the holder falls back to the session id rm.globalId, and code 52 resets the
		// pen.
		statusCallback.setCurrTagUserId(statusCallback.rm.globalId
				+ "");
		statusCallback.h
				.sendMessage(android.os.Message.obtain(null, 52));
	}

	/**
	 * 停止板书的回复
	 */
	public static void stop_tag_ack(int ack) {
		Log.e(TAG, "用户停止板书了的信令是不是成功发出去了" + ack);
		// Only ack 0 acts: it refreshes the full-screen button (28), releases the board tag to
		// "-1" and resets the pen (52).
		if (ack == 0) {
			if (statusCallback != null) {
				statusCallback.showShowingShare = false;
				statusCallback.h.sendEmptyMessage(28);
				statusCallback.setCurrTagUserId("-1");
				if (statusCallback.getCurrShareUserId().equals(
						statusCallback.rm.userId)) {
					statusCallback.h.sendMessage(Message.obtain(null,
							34, 2, 0));
				}
				statusCallback.h
						.sendMessage(android.os.Message.obtain(null, 52));
			}
		}
	}

	/**
	 * 返回当前是不是有人在板书
	 */
	public static void get_tag_users_ack(int count, int state, int userId) {
		Log.e(TAG, "返回当前是不是有人在板书" + count);
		if (statusCallback != null) {
			// count 0 marks the board as network-driven and shows it. With count 0 and state 0 the
			// else branch below also runs, and the holder becomes rm.globalId.
			if (count == 0) {
				statusCallback.rm.getmBlackboardWritingFragment()
						.setmIsNetWork(true);
				statusCallback.h.sendMessage(android.os.Message.obtain(null,
						50));
			}
			if (count != -1 && state != 0) {
				statusCallback.isUserScrawl = true;
				statusCallback.setCurrTagUserId(""
						+ userId);
			} else {
				statusCallback.isUserScrawl = false;
				statusCallback
						.setCurrTagUserId(""
								+ statusCallback.rm.globalId);
			}
			// Every reply ends by starting the delayed format108 request (code 20).
			statusCallback.h
					.sendEmptyMessage(20);
		}
	}

	/**
	 * 取消别人的共享权限返回结果
	 */
	public static void cancel_share_ack(int ack) {
		Log.e(TAG, "取消别人的共享权限返回结果" + ack);
	}

	/**
	 * 取消别人的共享权限
	 */
	public static void ss_cancel_share(int userId) {
		Log.e(TAG, "取消别人的共享权限" + userId);
	}

	/**
	 * p2p 要进行消息处理的地方
	 */
	public static void p2p_msg(final int fromUserId, String msgContent, int status) {
		Log.e(TAG,"p2p_msg="+msgContent);
		if(RoomMainActivity.statusCallback == null || RoomMainActivity.statusCallback.rm == null){
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(msgContent);
			if (jsonObject.has("typeId")) {
				String typeId = jsonObject.getString("typeId");
				// Types 71 and 72 go to the chat handler as the raw string, and board types go to
				// the annotation handler as a parsed JSONObject. All of them use what -2.
				if ("71".equals(typeId) || "72".equals(typeId)) {

					RoomMainActivity.statusCallback.rm.ChatHandler
							.sendMessage(android.os.Message.obtain(null, -2, msgContent));
				} else if ("106".equals(typeId) || "107".equals(typeId) || "108".equals(typeId) || "109".equals(typeId) || "111".equals(typeId)) {
					// Types 107 and 109 first show the board fragment (54) and reach the
					// annotation handler 500 ms later. A 109 whose content is "-1", or that has no
					// content, is dropped.
					if("109".equals(typeId) || "107".equals(typeId)){
						//客户端处理
						if("109".equals(typeId)){
							JSONObject pdata = new JSONObject(msgContent);
							if(pdata.has("content")){
								if(pdata.getString("content").equals("-1")){
									return;
								}else{
									RoomMainActivity.statusCallback.h
											.sendEmptyMessage(54);
									RoomMainActivity.statusCallback.rm
											.getmBlackboardWritingFragment().annotationHandler
											.sendMessageDelayed(android.os.Message
															.obtain(null,
																	-2,
																	jsonObject),
													500);
								}
							}
						}else{
							RoomMainActivity.statusCallback.h
									.sendEmptyMessage(54);
							RoomMainActivity.statusCallback.rm
									.getmBlackboardWritingFragment().annotationHandler
									.sendMessageDelayed(android.os.Message
													.obtain(null,
															-2,
															jsonObject),
											500);
						}
					}else{
						RoomMainActivity.statusCallback.rm
								.getmBlackboardWritingFragment().annotationHandler
								.sendMessage(android.os.Message
										.obtain(null,
												-2,
												jsonObject));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * p2All 要进行消息处理的地方
	 */
	public static void p2all_msg(final int fromUserId, String msgContent, int status) {
		Log.e(TAG,"p2all_msg="+msgContent);
		if(statusCallback == null || statusCallback.rm == null){
			return;
		}
		try {
			// Chat types are passed on as the raw string and board types 100 and 102–105 as the
			// parsed object. Any other typeId is ignored, and unlike p2p_msg, any exception is
			// caught here.
			JSONObject jsonObject = new JSONObject(msgContent);
			if (jsonObject.has("typeId")) {
				String typeId = jsonObject.getString("typeId");
				if ("73".equals(typeId) || "74".equals(typeId)
						|| "75".equals(typeId) || "72".equals(typeId)
						|| "53".equals(typeId) || "30".equals(typeId)
						|| "76".equals(typeId) || "77".equals(typeId)
						|| "78".equals(typeId)) {
					statusCallback.rm.ChatHandler
							.sendMessage(android.os.Message.obtain(null,
									-2, msgContent));
				} else if ("102".equals(typeId) ||"103".equals(typeId) ||"100".equals(typeId) ||"104".equals(typeId) ||"105".equals(typeId)) {
					statusCallback.rm
							.getmBlackboardWritingFragment().annotationHandler
							.sendMessage(android.os.Message
									.obtain(null, -2, jsonObject));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * p2p 要进行服务器回调的地方
	 */
	public static void p2p_msg_ack(final int fromUserId, String msgContent, int status) {
		Log.e(TAG,"p2p_msg_ack="+fromUserId+"****"+msgContent);
		if(statusCallback == null || statusCallback.rm == null){
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(msgContent);
			// Both typeId and content are required. getInt throws JSONException for non-numeric
			// content, which the catch below logs.
			if (jsonObject.has("typeId") && jsonObject.has("content")) {
				String typeId = jsonObject.getString("typeId");
				// For a type-106 reply, content 1 switches the permission button to cancel (46/1)
				// and any other value switches it back to apply (46/2).
				if ("106".equals(typeId)) {
					if (jsonObject.getInt("content") == 1) {
						statusCallback.h.sendMessage(Message.obtain(
								null, 46, 1, 0));
						statusCallback.h.sendMessage(Message.obtain(
								null,
								45,
								5, fromUserId, msgContent));
					} else {
						statusCallback.h.sendMessage(Message.obtain(
								null, 46, 2, 0));
						statusCallback.h.sendMessage(Message.obtain(
								null,
								45,
								6, fromUserId, msgContent));
					}
				} else if ("107".equals(typeId)) {
					if (jsonObject.getInt("content") == 1) {
						statusCallback.h.sendMessage(Message.obtain(
								null, 47, 1, 0));
						statusCallback.h.sendMessage(Message.obtain(
								null,
								45,
								7, fromUserId, msgContent));
					} else {
						statusCallback.h.sendMessage(Message.obtain(
								null, 47, 2, 0));
						statusCallback.h.sendMessage(Message.obtain(
								null,
								45,
								8, fromUserId, msgContent));
					}
				} else if ("108".equals(typeId)) {

				} else if ("109".equals(typeId)) {

				} else if ("111".equals(typeId)) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * p2all 要进行服务器回调的地方
	 */
	public static void p2all_msg_ack(final int fromUserId, String msgContent, int status) {
		Log.e(TAG,"p2all_msg_ack="+fromUserId+"****"+msgContent);
		if(statusCallback == null || statusCallback.rm == null){
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(msgContent);

			if (jsonObject.has("typeId")) {
				String typeId = jsonObject.getString("typeId");
				// Only board types 102–104 are forwarded; the annotation handler gets the parsed
				// object with what -2.
				if ("102".equals(typeId) || "103".equals(typeId)|| "104".equals(typeId)) {
				// 触发涂鸦里面的事情
					statusCallback.rm
							.getmBlackboardWritingFragment().annotationHandler
							.sendMessage(android.os.Message
									.obtain(null, -2, jsonObject));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁回调
	 */
	public void destroy() {
		// Clearing rm makes h ignore every message that is still queued or arrives later. The
		// board holder is set to "" here, not "-1".
		rm = null;
		userIsTeacher = false;
		setCurrShareUserId("-1");
		setCurrTagUserId("");
	}

	/**
	 * 老师或者推流用户走了进行的暂停所有的媒体数据
	 */
	public void setTeacherLeave() {
		// Works on the shared statusCallback instance rather than this. The board holder falls
		// back to rm.globalId, so rm must still be set.
		statusCallback.mTeacherIsLeave = true;
		statusCallback.setCurrShareUserId("-1");
		statusCallback.setCurrTagUserId(statusCallback.rm.globalId);
	}

	/**
	 * 进行涂鸦对象的清理
	 */
	public void clearBZ() {
		// Clears the canvas only when the board fragment exists and is attached to the activity.
		if (rm != null && rm.getmBlackboardWritingFragment() != null && rm.getmBlackboardWritingFragment().isAdded()) {
			rm.getmBlackboardWritingFragment().clearCanvas();
		}
	}

	/**
	 * Resets the same fields to the same values as destroy().
	 */
	public void destroy1() {
		rm = null;
		userIsTeacher = false;
		setCurrShareUserId("-1");
		setCurrTagUserId("");
	}

	/**
	 * Overwrites the value that getTeacherAgreeShare returns, the same field ss_reply_share sets
	 * on an approval.
	 */
	public void setCurrAgrreShareUserId(String userId) {
		teacherAgreeShare = userId;
	}

}
