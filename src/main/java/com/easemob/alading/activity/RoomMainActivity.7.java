package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.easemob.alading.BroadcastReceiver.HeadsetReceiver;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.chat.AnnotationRoom;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.chat.RecorderMessage;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.controller.ScreenListenerController;
import com.easemob.alading.data.GetMedal;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.RefreshListener;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.updownfile.ImageHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.ListItem;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener, CallbackBundle,IViewController {

	public PopupWindow giftpop=null;
	public PopupWindow pop = null;
	public boolean mcuIsLive = false;
	public StatusControlUnit statusControl;
	public RecorderAdapter mAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	Handler delayedH;
	private SwipeRefreshLayout teacherSwipeRefreshLayout;
	private RoomMainPublicOnclick roomMainPublicOnclick;
	private GetMedal getMedal;
	private boolean danmuInfoFlag = true;
	ScreenListenerController slc;
	public DrawerLayout dl;

	private HeadsetReceiver mHeadsetReceiver;
	private String teacherGlobalId;

	public List<Map<String, String>> yhList = new ArrayList<Map<String, String>>();
	public boolean isPreview=true;
	public SurfaceHolderCallback shc;

	public ArrayList<ListItem.CItem> lst;

	public AnnotationRoom ar;

	Context activityInstance;
	public String userId, roomId, roleId, globalId;

	public ChatRoom chatRoom;

	public static boolean sendMsgFlag = true;

	// 听课半屏的listView
	public ListView mlistview;
	public ArrayAdapter<MessageBody> teacherAdapter;
	public ListView teacherListview;
	public List<MessageBody> mDatas = new ArrayList<MessageBody>();
	public List<MessageBody> teacherDatas = new ArrayList<MessageBody>();
	private boolean connectionReceiverFlag;
	// 标注层容器
	public  SubImageView mSubImageView;

	public DownController downController;

	public ImageHelper imageHelper;

	RoomMainPublicOnclick onclick;

	private Intent mIntent;

	public CustomShareListener mCustomShareListener;

	private CompositeDisposable mComposite = new CompositeDisposable();

	private boolean isNotDeletPdu;
	public static MediaControlUnit mcu;
	public  static SharedPreferences sharedPreferences;

	public static StatusCallbackUnit statusCallback;
	public SharedOnclick sk;
	LinearLayout roomYhLayout,roomPmLayout,roomJsLayout,roomMkfLayout;
	public TextView roomYhTxt,roomJsTxt,roomMkfTxt;
	public LinearLayout yh_all_LinearLayout;
	ListView yhLv,mkfLv,jsLv,pmLv;
	// 用于接收网络状态的广播
	public BroadcastReceiver connectionReceiver;
	public LinearLayout gxsqLayout;
	public LinearLayout bzLayout,gxLayout;
	public LinearLayout tzgxLayout,tzbzLayout,tzmybzLayout;

	/**
	 * Hides the board/tool request layers and clears the tags on bzTxt and gxTxt whenever no class
	 * is running. The button captions and the request layer then follow the user's role:
	 * non-teachers see request captions, the teacher sees the direct tool captions.
	 */
	public void resetGxsqLayout(){
		if(!statusCallback.isStartClass()){
			if(tzgxLayout.getVisibility()==View.VISIBLE){
				tzgxLayout.setVisibility(View.GONE);
			}
			if(tzbzLayout.getVisibility()==View.VISIBLE){
				tzbzLayout.setVisibility(View.GONE);
			}
			if(tzmybzLayout.getVisibility()==View.VISIBLE){
				tzmybzLayout.setVisibility(View.GONE);
			}
			((TextView)bzLayout.findViewById(R.id.bzTxt)).setTag(null);
			((TextView)gxLayout.findViewById(R.id.gxTxt)).setTag(null);
		}
		if(!isTeacher()){//非主讲
			if(gxsqLayout.getVisibility()==View.VISIBLE){
				gxsqLayout.setVisibility(View.GONE);
			}
			((TextView)bzLayout.findViewById(R.id.bzTxt)).setText("申请板书");
			((TextView)gxLayout.findViewById(R.id.gxTxt)).setText("申请教具");
		}else {//主讲
				if(gxsqLayout.getVisibility()==View.GONE){
					gxsqLayout.setVisibility(View.VISIBLE);
				}
				((TextView)bzLayout.findViewById(R.id.bzTxt)).setText("板书");
				((TextView)gxLayout.findViewById(R.id.gxTxt)).setText("教学工具");
		}
	}

	/**
	 * Has an effect only while a class is running and only for the teacher (globalId equals
	 * userId); otherwise it does nothing.
	 */
	private void stopClass() {
		if(statusCallback.isStartClass()){
			if(globalId.equals(userId)){//主讲
				yh_all_LinearLayout.setVisibility(View.GONE);
				statusCallback.setmNowAttendClassTeacher(teacherGlobalId);
				startOrStopCamera(1, false);
				showOrHideLayout(0, true);
				statusControl.stopClass(Long.valueOf(userId));
				HeartbeatController.getInstence().removeMsgForRoom();
				statusCallback.setStartClass(false);
				mcu.CloseAllMedia();
				mcu.clearApplist();
				// The teacher's SurfaceHolderCallback is stopped before the shared one is reset
				// and the field is dropped. The next class then starts from preview with a fresh
				// callback.
				if(shc!=null){
					shc.stopClass();
				}
				SurfaceHolderCallback.resetShc();
				shc=null;
				isPreview=true;
				sk.setStartShare(true);
			}
		}
	}

	/**
	 * 初始化聊天历史记录---主讲
	 * 初始化聊天历史----听课
	 */
	private void getChatDate() {
		// Two history loads run on the io scheduler and deliver on the main thread. Each
		// disposable is added to mComposite so that exit() cancels a load still pending when the
		// room is left.
		try {
			mDatas.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			Disposable disposable = Flowable.create(new FlowableOnSubscribe<String>() {

						@Override
						public void subscribe(FlowableEmitter<String> emitter) throws Exception {
							// The first load passes a null user id. Its refresh listener is
							// attached only when a non-null history string comes back.
							emitter.onNext(chatRoom.getChatRoomHistory(null, roomId, 0,10,activityInstance));
							emitter.onComplete();
						}
					}, BackpressureStrategy.BUFFER)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						public void accept(String str) throws Exception {
							JSONObject json=null;
							if (str != null) {
								json = new JSONObject(str);
								swipeRefreshLayout.setOnRefreshListener(new RefreshListener(activityInstance, mlistview, json, roomId, swipeRefreshLayout,null));

							}
						}
					});
			mComposite.add(disposable);

			disposable = Flowable.create(new FlowableOnSubscribe<String>() {

				@Override
				public void subscribe(FlowableEmitter<String> emitter) throws Exception {
					// The second load is keyed by globalId, so globalId must be numeric or
					// Integer.valueOf throws. Its listener is attached even when the result is
					// null, and then receives a null JSONObject.
					emitter.onNext(chatRoom.getChatRoomHistory(
							Integer.valueOf(globalId), roomId, 0,10,activityInstance));
					emitter.onComplete();
				}
			}, BackpressureStrategy.BUFFER)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {

						public void accept(String str) throws Exception {
							JSONObject json=null;
							if (str!=null) {
								json = new JSONObject(str);
							}
							// 听课登录时初始化数据，获得群聊的聊天记录
							teacherSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(activityInstance, teacherListview, json, roomId, teacherSwipeRefreshLayout,Integer.valueOf(globalId)));

						}
					});
			mComposite.add(disposable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 录音完成后生成语音消息并加入聊天列表
	 */
	public void onFinished(float seconds, String filePath) {
		// sendMsgFlag is static, so a speaking ban applies to every instance of this activity.
		if (sendMsgFlag) {
			RecorderMessage message = new RecorderMessage();
			message.img = sharedPreferences.getString("imagePath", "");
			message.nick = sharedPreferences.getString("nickName", "");
			message.roleId = roleId;
			message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			message.userId = sharedPreferences.getString("globalId", "");
			// The stored path is the recorded file's base name with a ".sc" extension. For
			// example, "/sdcard/rec/abc.amr" becomes "abc.sc". The file name must contain a dot,
			// or the substring call throws.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			message.path = fileName.substring(0, fileName.lastIndexOf(".")) + ".sc";
			message.roomId = roomId;
			message.flag = "1";
			// The duration is truncated, not rounded: 3.9 seconds is stored as 3.
			message.sendTime = (int) seconds;
			mDatas.add(message);
			mAdapter.notifyDataSetChanged();
			mlistview.setSelection(mDatas.size() - 1);
			// The message is also mirrored into the teacher list when globalId matches the
			// globalId stored in preferences.
			if (globalId.equals(sharedPreferences.getString("globalId", ""))) {
				teacherDatas.add(message);
				teacherAdapter.notifyDataSetChanged();
				teacherListview.setSelection(teacherDatas.size() - 1);
			}
		} else {
			ToastUtils.getToastUtils().showToast(activityInstance, "您已被禁止发言");
		}
	}

	View view1;
	ArrayList<ListItem.CItem> lst1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		HeartbeatController.getInstence().onDestroy();
		if (pop != null) {
			if(pop.isShowing()){
				pop.dismiss();
			}
		}
		if(giftpop!=null){
			if(giftpop.isShowing()){
				giftpop.dismiss();
			}
		}
	}

	/**
	 * Teardown order matters. The danmu flag is cleared and queued delayed messages are removed
	 * first, so nothing posted earlier runs against released objects. exit() runs before
	 * exitRoom().
	 */
	public void onfinish() {
		danmuInfoFlag = false;
		delayedH.removeCallbacksAndMessages(null);
		exit();
		exitRoom();
		HeartbeatController.getInstence().onDestroy();
		if(mSubImageView!=null){
			mSubImageView.onDestory(true);
		}
		if (getMedal != null)
			getMedal.onDestory();
		if (mCustomShareListener != null)
			mCustomShareListener.onDestroy();
		// 注销屏幕
		try {
			if (slc != null) {
				slc.unregisterListener();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// connectionReceiverFlag records whether the receiver is registered. It stops a second
			// pass from unregistering it again.
			if (connectionReceiver != null && connectionReceiverFlag) {
				unregisterReceiver(connectionReceiver);
				connectionReceiverFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 注销耳机广播
			if (mHeadsetReceiver != null) {
				unregisterReceiver(mHeadsetReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RoomData.sendFlag = false;
		if (pop != null) {
			pop.dismiss();
		}
		if(giftpop!=null){
			giftpop.dismiss();
		}
		if (statusCallback != null)
			statusCallback.destroy();
			if (roomMainPublicOnclick != null) {
				roomMainPublicOnclick.onDestroy();
			}
			if(onclick!=null){
				onclick.onDestroy();
			}
		activityInstance = null;
		if (mcu != null) {
			mcu.colseRenderer();
			// isNotDeletPdu chooses between destroy() and destroy2(). onDestroy() and the null
			// reset follow in either case.
			if(!isNotDeletPdu){
				mcu.destroy();
			}else{
				mcu.destroy2();
			}
			mcu.onDestroy();


			mcuIsLive = false;
			mcu=null;
		}
		if(sk!=null)
		sk.onDestory();
		// A non-null mIntent means the room is reopened after this instance finishes.
		if (mIntent != null) {
			mIntent.setClass(PublicApplication.getApplicationInstens(), RoomMainActivity.class);
			startActivity(mIntent);
		}

		if(downController!=null)
			downController.onDestroy();
		if (imageHelper != null) {
			imageHelper.onDestroy();
		}
		// The shared PublicWay.cls reference is cleared only when it still points at a
		// RoomMainActivity.
		if (PublicWay.cls instanceof RoomMainActivity) {
			PublicWay.cls = null;
		}
	}

	/**
	 * 板书层可见且为主讲时发送102消息
	 */
	public void checkIsCloseMark() {
		// Sends message 102 with 0 only when the board layer is visible, mcu exists and the user
		// is the teacher.
		if (tzbzLayout != null && mcu != null) {
			if(tzbzLayout.getVisibility()==View.VISIBLE){
				if(isTeacher()){
					format103And102(102, 0);
				}
			}
		}
	}

	/**
	 * 公共退出时的方法
	 */
	public void exit() {
		// The lists and caches are cleared only while mcu is still alive. After onfinish sets mcu
		// to null, a later call only unregisters and clears the disposables.
		Controller.peekInstance().unregisterRoomMainController(this);
		SurfaceHolderCallback.resetShc();
		mComposite.clear();

		if(mcu!=null){
			// 清除缓存
			if(mAdapter!=null){
				mAdapter.clearCache();
			}
			if(teacherAdapter!=null){
				((RecorderAdapter)teacherAdapter).clearCache();
			}

			if (lst1 != null) {
				lst1.clear();
			}
			if(lst!=null){
				lst.clear();
			}
			if (yhList != null) {
				yhList.clear();
			}
			if (mDatas != null) {
				mDatas.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			if (teacherDatas != null) {
				teacherDatas.clear();
				if(teacherAdapter!=null)
				teacherAdapter.notifyDataSetChanged();
			}

			// This runs before the annotation room is destroyed, so the teacher's 102 message is
			// sent while the board is still up.
			checkIsCloseMark();

			// 停止白板层
			if(ar!=null){
				ar.destory();
			}

			// 停止聊天室
			if(chatRoom!=null){
				chatRoom.closeSocket();

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so holding the key does not stack
		// dialogs. Confirming posts message 1 to UIHandler; cancelling only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 自定义dialog
			final AlertDialog dlg = new AlertDialog.Builder(this).show();
			dlg.setCancelable(false);
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.xxdd_shrew_dialog);
			((TextView) window.findViewById(R.id.title)).setText("确定不看了？");
			window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
					Message message =Message.obtain();
					message.what=1;
					UIHandler.sendMessage(message);
				}
			});
			window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss(); // 当点击了“取消按钮”时执行 dismiss（）函数，将该对话框关闭
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}

	private AudioManager aud;

	/**
	 * 调整音量
	 * 
	 * @param flag true为增大，false为减小
	 */
	private void changVolume(boolean flag) {
		// Moves the music stream by one step, clamped to 0..max. At max, "up" leaves the volume
		// unchanged, and at 0, "down" does the same. Flag 0 shows no system volume UI.
		int cur = aud.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = aud.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (flag) {

			if (max > cur) {
				cur = cur + 1;
			}
		} else {
			if (cur > 0) {
				cur = cur - 1;
			}
		}
		aud.setStreamVolume(AudioManager.STREAM_MUSIC, cur, 0);
	}

	/**
	 * onfinish() runs before super.finish(), so every exit path through finish() releases the room
	 * first.
	 */
	@Override
	public void finish() {

		onfinish();
		super.finish();
	}

	public void back(View v) {
			dl.closeDrawers();
			MediaControlUnit.isDecoder = true;
	}
	public void backKj(View v){
			closeKjLayout();
	}

	public void closeKjLayout(){
		dl.closeDrawers();
	}
	public void backfbKj(View v){
		dl.closeDrawers();
	}

	/**
	 * 更改打开的窗口
	 * 
	 * @param v
	 */
	public void userOptionChange(View v) {
		switch (v.getId()) {
			// Every tab calls resetView() first, so only the selected tab is highlighted and only
			// its list is shown.
			case  R.id.roomYhLayout:
				resetView();

				roomYhLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomYhLayout.findViewById(R.id.roomYhImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_yh1));
				roomYhTxt.setTextColor(getResources().getColor(R.color.btn2));
				yhLv.setVisibility(View.VISIBLE);
				// The yh_all control is shown only to the teacher; resetView() hides it again for
				// all other tabs.
				if(isTeacher()){
					findViewById(R.id.yh_all).setVisibility(View.VISIBLE);
				}
				break;
			case  R.id.roomPmLayout:
				resetView();
				roomPmLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomPmLayout.findViewById(R.id.roomPmImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_pm1));
				((TextView)roomPmLayout.findViewById(R.id.roomPmTxt)).setTextColor(getResources().getColor(R.color.btn2));
				pmLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.roomJsLayout:
				resetView();
				roomJsLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomJsLayout.findViewById(R.id.roomJsImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_js1));
				roomJsTxt.setTextColor(getResources().getColor(R.color.btn2));
				jsLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.roomMkfLayout:
				resetView();
				roomMkfLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomMkfLayout.findViewById(R.id.roomMkfImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_mkf1));
				roomMkfTxt.setTextColor(getResources().getColor(R.color.btn2));
				mkfLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.addGift:
				openGiftWindow();
				break;
		}
	}
	/**
	 * setBackground needs API 16, which is why the NewApi lint check is suppressed here.
	 */
	@SuppressLint("NewApi")
	public void resetView(){
		roomYhLayout.setBackground(getResources().getDrawable(R.drawable.boder16));
		roomPmLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		roomJsLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		roomMkfLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		((ImageView)roomYhLayout.findViewById(R.id.roomYhImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_yh));
		((ImageView)roomPmLayout.findViewById(R.id.roomPmImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_pm));
		((ImageView)roomJsLayout.findViewById(R.id.roomJsImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_js));
		((ImageView)roomMkfLayout.findViewById(R.id.roomMkfImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_mkf));
		roomYhTxt.setTextColor(getResources().getColor(R.color.white));
		((TextView)roomPmLayout.findViewById(R.id.roomPmTxt)).setTextColor(getResources().getColor(R.color.white));
		roomJsTxt.setTextColor(getResources().getColor(R.color.white));
		roomMkfTxt.setTextColor(getResources().getColor(R.color.white));

		yhLv.setVisibility(View.GONE);
		mkfLv.setVisibility(View.GONE);
		jsLv.setVisibility(View.GONE);
		pmLv.setVisibility(View.GONE);
		findViewById(R.id.yh_all).setVisibility(View.GONE);
	}
}
