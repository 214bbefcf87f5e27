package com.easemob.alading.activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.JsLvAdapter;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.fragment.kjSlippageFragment;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.SubImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener,CallbackBundle,IViewController{
	private boolean isNotDeletPdu;

	public boolean isAssistant = false;

	boolean send108flag;

	Context activityInstance;

	private FragmentManager fragmentManager;

	public String globalId;
	public String roomId;
	// 角色id
	public String roleId;
	private String openStyle;
	public String userId;


	public ViewGroup tacher_opration;

	public static MediaControlUnit mcu;

	public StatusControlUnit statusControl;

	// 用于保存传递过来的鉴权码
	private String mAuthCode = "";

	RelativeLayout sharingNameLayout;


	private ImageView sharingAnticlockwise;// 逆时针

	private ImageView sharingClockwise;// 顺时针

	private ImageView sharingShowModel;// 自适应并钉住/画面拉伸变形适应

	public Spinner sharingSpinner;


	private ImageView mSharingUp;// 上

	private ImageView mSharingDown;// 下

	private Vibrator mVibrator;

	Handler delayedH;

	String currFileName;

	int i;

	String currFileType;

	String teachingPlanId;

	public int totalPageCount = 0;

	public int curPage = 0;

	/**
	 * Field initializers run before any code can assign userId, so this starts as null.
	 */
	String fileUploaderUserId = userId;

	int curRotateAngle;

	public static StatusCallbackUnit statusCallback;

	public static SharedPreferences sharedPreferences;

	private LinearLayout mRoomMainStopClass;

	private ImageView mSqlbImage;//申请共享板书图片

	boolean mVibratorflag;

	private kjSlippageFragment kjSlippageFragment;

	// 共享图片
	private void changeSharingImage(String currFileType) {
	}

	public LinearLayout roomHand;

	public TextView roomJsTxt;

	public ChatRoom chatRoom;

	public JsLvAdapter jsLvAdapter;


	public List<Map<String, String>> jsList = new ArrayList<Map<String, String>>();// 举手列表
	public SCGLSurfaceView sView;

	private void setShowSharingFor4() {
		// This hides every sharing control but leaves sharingNameLayout as it is;
		// setShowSharingFor also hides that label.
		if (tacher_opration.getVisibility() == View.VISIBLE) {
			tacher_opration.setVisibility(View.GONE);
		}
		if (sharingAnticlockwise.getVisibility() == View.VISIBLE) {
			sharingAnticlockwise.setVisibility(View.GONE);
		}
		if (sharingShowModel.getVisibility() == View.VISIBLE) {
			sharingShowModel.setVisibility(View.GONE);
		}
		if (sharingClockwise.getVisibility() == View.VISIBLE) {
			sharingClockwise.setVisibility(View.GONE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}
	}

	public void initGL() {
		if (sView != null) {
			sView.invalidate();

			sView.refreshDrawableState();
		}
	}

	private void setShowSharingFor3() {
		// Only GONE controls are switched on; a control that is INVISIBLE stays as it is. The
		// hiding methods likewise leave INVISIBLE controls untouched.
		if (tacher_opration.getVisibility() == View.GONE) {
			tacher_opration.setVisibility(View.VISIBLE);
		}
		if (sharingAnticlockwise.getVisibility() == View.GONE) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
		}
		if (sharingShowModel.getVisibility() == View.GONE) {
			sharingShowModel.setVisibility(View.VISIBLE);
		}
		if (sharingClockwise.getVisibility() == View.GONE) {
			sharingClockwise.setVisibility(View.VISIBLE);
		}
		if (mSharingUp.getVisibility() == View.GONE) {
			mSharingUp.setVisibility(View.VISIBLE);
		}
		if (mSharingDown.getVisibility() == View.GONE) {
			mSharingDown.setVisibility(View.VISIBLE);
		}
		if (sharingSpinner.getVisibility() == View.GONE) {
			sharingSpinner.setVisibility(View.VISIBLE);
		}
	}

	public void hideSCG() {
		if (sView != null) {
			sView.setVisibility(View.GONE);
		}
	}

	public void showSCG() {
		if (sView != null) {
			sView.setVisibility(View.VISIBLE);
		}
	}


	public void showOrHideSG() {

		if (sView != null && sView.getVisibility() == View.GONE) {
			sView.setVisibility(View.VISIBLE);

		}
	}
	public SubImageView mSubImageView;


	public void showsharingSpinner(boolean isShowOrHide) {
		if (isShowOrHide == false) {
			sharingSpinner.setVisibility(View.GONE);
			return;
		}
		sharingSpinner.setVisibility(View.VISIBLE);

	}

	public void showrotation(boolean ishow) {
		if (ishow) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
			sharingClockwise.setVisibility(View.VISIBLE);
		} else {
			sharingAnticlockwise.setVisibility(View.GONE);
			sharingClockwise.setVisibility(View.GONE);
		}

	}

	public void setScollViewBitmap(Bitmap bitmap, int rotateAngle, String file) {
		String array[] = file.split("/");

		// A current share user id of "-1" means nobody is sharing, so incoming pictures are
		// dropped.
		if (statusCallback != null && "-1".equals(statusCallback.getCurrShareUserId())) {
			return;
		}

		if (!TextUtils.isEmpty(currFileName)) {
			if (!currFileName.equals(array[array.length - 1])) {
				// A picture is kept only if its last path segment is currFileName itself or
				// currFileName + "_" + curPage + ".png". With currFileName "a.pdf" and curPage 3,
				// only "a.pdf" or "a.pdf_3.png" pass. When currFileName is empty or null, every
				// picture passes.
				if (!array[array.length - 1].equals(currFileName + "_" + curPage + ".png")) {
					return;
				}
			}
		}

		if (!TextUtils.isEmpty(currFileName)) {
			if (currFileName.equals(array[array.length - 1])) {
				// For a matching picture the stored curRotateAngle replaces the angle passed in,
				// so the caller's angle applies only when no current file name is set.
				rotateAngle = curRotateAngle;
			} else {
				if (array[array.length - 1].equals(currFileName + "_" + curPage + ".png")) {
					rotateAngle = curRotateAngle;
				}
			}
		}

		mSubImageView.setResetImage(true);
		mSubImageView.setImageDisplay(bitmap, file, rotateAngle);
	}




	public void isNotDeletPdu(boolean delet) {
		this.isNotDeletPdu = delet;
	}



	public SharedOnclick sk;



	private void setShowSharingFor2() {
		// This shows the operation, rotation and scale-mode controls but hides the up/down arrows
		// and the page spinner.
		if (tacher_opration.getVisibility() == View.GONE) {
			tacher_opration.setVisibility(View.VISIBLE);
		}
		if (sharingAnticlockwise.getVisibility() == View.GONE) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
		}
		if (sharingShowModel.getVisibility() == View.GONE) {
			sharingShowModel.setVisibility(View.VISIBLE);
		}
		if (sharingClockwise.getVisibility() == View.GONE) {
			sharingClockwise.setVisibility(View.VISIBLE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}
	}

	// 只要有一个共享操作控件未隐藏就返回true
	private boolean ShowSharingForFlag() {

		// sharingNameLayout is not checked, since its own visibility is decided from this result.
		if (tacher_opration.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingAnticlockwise.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingShowModel.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingClockwise.getVisibility() != View.GONE) {
			return true;
		}
		if (mSharingUp.getVisibility() != View.GONE) {
			return true;
		}
		if (mSharingDown.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingSpinner.getVisibility() != View.GONE) {
			return true;
		}
		return false;
	}

	private void setShowSharingFor() {
		if (sharingNameLayout.getVisibility() == View.VISIBLE) {
			sharingNameLayout.setVisibility(View.GONE);
		}
		if (tacher_opration.getVisibility() == View.VISIBLE) {
			tacher_opration.setVisibility(View.GONE);
		}
		if (sharingAnticlockwise.getVisibility() == View.VISIBLE) {
			sharingAnticlockwise.setVisibility(View.GONE);
		}
		if (sharingShowModel.getVisibility() == View.VISIBLE) {
			sharingShowModel.setVisibility(View.GONE);
		}
		if (sharingClockwise.getVisibility() == View.VISIBLE) {
			sharingClockwise.setVisibility(View.GONE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}

	}

	public void setRoleForUpManage() {
		roleId = "0";
	}

	public void setRoleForDownManage() {
		roleId = "2";
		// Moving to the down role also drops the assistant flag; setRoleForUpManage leaves
		// isAssistant unchanged.
		isAssistant = false;


	}

	private String CheckMyChildinfo(String myGoalId) {
		return null;
	}

	private void adjustmentAudio() {

	}

	public int sendP2pMsg(int otherGlobalId, String msg, int recvUserId) {
		// The length passed is the byte count, not the character count. With Android's UTF-8
		// default, one Chinese character counts as 3.
		int ret = statusControl.sendP2pMsg(otherGlobalId, msg , msg.getBytes().length );
		return ret;

	}

	public int sendAllMsg(String msg, int recvUserId) {
		int ret = statusControl.sendP2allMsg(msg , msg.getBytes().length);
		if (ret == -1){
			Toast.makeText(this, "网络君吃掉了你的消息", Toast.LENGTH_SHORT).show();

		}else{
			// The match is on the exact text "typeId":"75", with a string value. A message built
			// with an integer 75 serializes as "typeId":75 and is still forwarded to ChatHandler.
			if (!msg.contains("\"typeId\":\"75\"")){
				// The message is echoed locally, as what -2, only after a send that did not return
				// -1.
				ChatHandler.sendMessage(Message.obtain(null, -2, msg));
			}
		}

		return ret;
	}

	public void format109(int typeId, int globalId, Object object) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", object);
			jsonObj.put("typeId", typeId);

			// userId must be a decimal integer; the NumberFormatException is not caught.
			jsonObj.put("sendUserId", Integer.parseInt(userId));
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format109(int typeId, int globalId, Object object, int penShapeType, JSONObject penColor, int penWidth, int eraserWidth) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));
			jsonObj.put("content", object);
			jsonObj.put("penShapeType", penShapeType);
			jsonObj.put("penColor", penColor);
			jsonObj.put("penWidth", penWidth);
			jsonObj.put("eraserWidth", eraserWidth);
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format111(int typeId, int globalId, Object object, int penShapeType, JSONObject penColor, int penWidth, int eraserWidth) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));
			jsonObj.put("content", object);
			jsonObj.put("penShapeType", penShapeType);
			jsonObj.put("penColor", penColor);
			jsonObj.put("penWidth", penWidth);
			jsonObj.put("eraserWidth", eraserWidth);
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void sendChat71() {
		// 创建JsonObject对象
		JSONObject jsonObject = new JSONObject();
		try {
			// typeId is sent as the string "71" here, while the format methods put integer type
			// ids.
			jsonObject.put("typeId", "71");

			// 放入发送者的id
			jsonObject.put("sendUserId", Integer.parseInt(userId));

			// 放入发送的消息
			jsonObject.put("content", "");

			sendP2pMsg(Integer.parseInt(globalId), jsonObject.toString(), jsonObject.toString().length());
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(PublicApplication.getApplicationInstens(), "获取老师共享信息异常", Toast.LENGTH_SHORT).show();
		}

	}

	public void format104(int iTag, JSONObject map) {

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", map);
			jsonObj.put("typeId", iTag);
			jsonObj.put("sendUserId", Integer.parseInt(userId));

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format100(int typeId ,int value, double x, double y) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", value);
			jsonObj.put("typeId", typeId);
			jsonObj.put("sendUserId", Integer.parseInt(userId));
			// A -1 in either coordinate means no position, so both x and y are left out.
			if (x != -1 && y != -1) {
				jsonObj.put("x", x);
				jsonObj.put("y", y);

			}

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format103And102(int typeId, int value_102_100) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", value_102_100);
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format108(int typeId, String buddhist, Object dataObject) {
		// This acts once. After a successful send, send108flag blocks every later call until
		// something clears it. If building the JSON fails, the flag stays false and the next call
		// tries again.
		if (send108flag) {
			return;
		}
		try {
			getmBlackboardWritingFragment().setAccpetFlag(false);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", dataObject);
			jsonObj.put("typeId", typeId);
			jsonObj.put("sendUserId", Integer.parseInt(userId));
			// buddhist and userId must be decimal integers. A NumberFormatException from parseInt
			// is not caught here and leaves send108flag unset.
			this.sendP2pMsg(Integer.parseInt(buddhist), jsonObj.toString(), jsonObj.toString().length());
			send108flag = true;

		} catch (JSONException e) {
		}

	}

	/**
	 * 放下举手，并从举手列表中移除自己
	 */
	public void downRoomHand() {
		((ImageView) roomHand.findViewById(R.id.hand)).setImageResource(R.drawable.jsup);
		((ImageView) roomHand.findViewById(R.id.hand)).setTag(null);
		// Any exception while building or sending counts as a failure (-1).
		int ret;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", "0");
			jsonObj.put("typeId", "30");
			jsonObj.put("sendUserRole", roleId);
			ret = this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());
		} catch (Exception e) {
			e.getMessage();
			ret = -1;
		}
		// The hand icon is already reset above, whatever the outcome. The list entry is removed
		// only when the broadcast did not fail, and only the first entry whose globalId matches
		// the stored one.
		if (ret != -1) {
			roomHand.setTag(null);
			for (int i = 0; i < jsList.size(); i++) {
				if (jsList.get(i).get("globalId").equals("" + sharedPreferences.getString("globalId", ""))) {
					jsList.remove(i);
					break;
				}
			}
			jsLvAdapter.notifyDataSetChanged();
			roomJsTxt.setText("" + jsList.size());
			return;
		}
		ToastUtils.getToastUtils().showToast(activityInstance, "放手失败");
	}
	/**
	 * 更新课件刷新进度
	 *
	 */
	public void setProgressKjFragment(int progress, int secondProgress) {
		if (kjSlippageFragment != null)
			kjSlippageFragment.setProgress(progress, secondProgress);
	}
	/**
	 * 发送续播暂停消息
	 *
	 */
	public void sendStopOrStartMsg(String IsOrNot) {
		if (mcu != null) {
			Log.e("RoomMainActivity", "PduType.LIBPDU_PAUSE_FILE=" + IsOrNot);

			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_PAUSE_FILE, IsOrNot);
		}

	}
	/**
	 * 发送进度条消息
	 *
	 */
	public void sendProgress(String percent) {
		if (mcu != null) {
			Log.e("RoomMainActivity", "PduType.LIBPDU_PAUSE_FILE=" + percent);

			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_SEEK_FILE, percent);
		}

	}


	public void clearSomeShareInfo() {

		teachingPlanId = null;
		currFileType = null;
		currFileName = null;
		curRotateAngle = 0;
		totalPageCount = 0;
		// Pages count from 1 after a reset, although the field starts at 0.
		curPage = 1;
		fileUploaderUserId = null;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}



	private void creatDialogFragment() {

	}
	/***
	 *
	 * 清楚之前的标注信息
	 */
	public void clearBiaozhuInfo() {
		if (sk != null) {
			sk.clearGX();
		}

	}

	public void share(View v) {

	}

	private String creatNewPath(String path) {

		// The path must contain a dot, otherwise substring(0, -1) throws. "/img/a.png" becomes
		// "/img/a_lite.png". Only the last dot counts, so "a.b.png" becomes "a.b_lite.png".
		int last = path.lastIndexOf(".");
		String first = path.substring(0, last);
		String second = path.substring(last, path.length());
		return first + "_lite" + second;

	}
	/**
	 * 发送上课的消息
	 */
	public void sendClassStatusMessage(int stuute) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("typeId", "80");
			jsonobj.put("roomType", stuute);
			// This is sent through ChatRoom rather than statusControl. Every exception is
			// swallowed, so a failed send leaves no trace.
			ChatRoom.sendMsg(globalId, jsonobj, roomId);
		} catch (Exception e) {

		}

	}

	public void changeSqlbImage(boolean show){
		if(show){


			// sk must be non-null when show is true. The alert image and vibration are used only
			// while sk.getSqgxFlag() is false.
			if (!sk.getSqgxFlag()){
				GlideHelper.peekInstance().getBitmap(this, R.drawable.gx_qq1, mSqlbImage,R.drawable.gx_qq);
				startSqgxVibrator();
			}

		}else{
			GlideHelper.peekInstance().getBitmap(this, R.drawable.gx_qq, mSqlbImage,R.drawable.gx_qq);

		}

	}

	private void startSqgxVibrator() {
		// This vibrates for 1 s at most once per arming. The flag drops here and delayedH receives
		// message 1 after 15 000 ms; calls in between do nothing.
		if (mVibratorflag) {
			mVibrator.vibrate(1000);
			mVibratorflag = false;
			delayedH.sendEmptyMessageDelayed(1, 1000 * 15);

		}

	}
	public void showStopBt(boolean isShow){
		if(isShow){
			if (mRoomMainStopClass.getVisibility()==View.GONE){
				mRoomMainStopClass.setVisibility(View.VISIBLE);
			}

		}else {
			if (mRoomMainStopClass.getVisibility()==View.VISIBLE){
				mRoomMainStopClass.setVisibility(View.GONE);
			}

		}

	}
	public void mAuthCodeOpenStely(String mAuthCode,String mOpenStyle) {
		this.mAuthCode=mAuthCode;
		this.openStyle=mOpenStyle;
	}
	//如果与正在共享的人是一个人就隐藏"正在共享名称"
	public void showOrHidesharingNameLayout(int mSharingNameLayout){

		showOrHidesharingNameLayout(mSharingNameLayout,false);


	}
	public void showOrHidesharingNameLayout(int mSharingNameLayout,boolean showFlag){
		// statusCallback must be non-null here, unlike in setScollViewBitmap. When this user is
		// the sharer, a VISIBLE argument hides the label. A GONE argument shows it only while some
		// sharing control is visible.
		if (statusCallback.getCurrShareUserId().equals(userId)){

			if (mSharingNameLayout==View.VISIBLE){
				sharingNameLayout.setVisibility(View.GONE);
			}else if (mSharingNameLayout==View.GONE){
				if(ShowSharingForFlag()){
					sharingNameLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if ("-1".equals(statusCallback.getCurrShareUserId())&&isTeacher()&&mSharingNameLayout==View.GONE&&ShowSharingForFlag()){
			sharingNameLayout.setVisibility(View.VISIBLE);
		}else{
			sharingNameLayout.setVisibility(View.GONE);	
		}

		// This is the final override. The label is hidden while the blackboard fragment is added
		// and showing, unless showFlag is set. It is also hidden whenever every sharing control is
		// GONE.
		if ((getmBlackboardWritingFragment().isAdded()&&!getmBlackboardWritingFragment().isHidden()&&!showFlag)||!ShowSharingForFlag()){
			sharingNameLayout.setVisibility(View.GONE);
		}
	}

	public boolean showOrHidesharingNameLayout(){
		// This is true when the blackboard fragment is absent from the layout or hidden.
		return fragmentManager.findFragmentById(R.id.black_board_writing)==null||getmBlackboardWritingFragment().isHidden();
	}

	public JSONObject setRect(int x, int y, int w, int h) {
		JSONObject rightObj = new JSONObject();
		try {
			rightObj.put("x", x);
			rightObj.put("y", y);
			rightObj.put("width", w);
			rightObj.put("height", h);
			return rightObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only if a put fails.
		return null;

	}

	public void setShareModel(boolean fullScreenSize) {
		if (sharingShowModel!=null){
			if (fullScreenSize){
				sharingShowModel.setImageResource(R.drawable.share_model1);
			}else{
				sharingShowModel.setImageResource(R.drawable.share_model0);
			}
		}
	}

	public void checkModle(int viewScaleMode) {
		if (sharingShowModel!=null){
			// Only mode 1 selects share_model1; every other value shows share_model0. This is the
			// same pair that setShareModel picks by its boolean.
			if (viewScaleMode==1){
				sharingShowModel.setImageResource(R.drawable.share_model1);
			}else{
				sharingShowModel.setImageResource(R.drawable.share_model0);
			}
		}

	}

	private void exitRoom() {
		Bundle mBundle =null;
		Message msg = null;
		ParcelablePoolObject data = Model.peekInstance().getPoolObject();
		mBundle = data.getData();
		// The request carries userId under the key "globalId", not the globalId field.
		mBundle.putString("globalId", userId);
		mBundle.putString("roomId", roomId);
		msg = Message.obtain(null, 262226, data);

		HttpUtil2.getInstance().httpRequest(msg, null);
	}

	public void disposeOpenCameraFail() {
		// roleId must be numeric. Role 5 ignores the camera failure; every other role closes its
		// video and shows the hint.
		if (Integer.parseInt(roleId) == 2) {
			closeVideo();
			Toast.makeText(this, "相机开启失败，请检查相机是否被占用或相机权限是否被开启", Toast.LENGTH_SHORT).show();
		} else if (Integer.parseInt(roleId) == 5) {
		} else {
			closeVideo();
			Toast.makeText(this, "相机开启失败，请检查相机是否被占用或相机权限是否被开启", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeVideo() {
		UserMedia mUserMedia = new UserMedia();
		mUserMedia._mediaType = MediaType.COMMON_VIDEO;
		// With an empty userId nothing is sent. mcu is used without a null check here, unlike in
		// sendStopOrStartMsg.
		if (!TextUtils.isEmpty(userId)) {
			mUserMedia._userid = Integer.parseInt(userId);
			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, mUserMedia);
		}

	}

	public void hideSurfaceIm() {
	}

	public void initSurfaceViewHorizontal() {
	}

	public void setSSCreat(boolean sSCreat) {
	}

	public void setMCUCreat(boolean sSCreat) {
	}
	public void addRecommedFragment(){

	}
}
