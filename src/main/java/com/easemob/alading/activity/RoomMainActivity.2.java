package com.easemob.alading.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.easemob.alading.R;
import com.easemob.alading.adapter.JsLvAdapter;
import com.easemob.alading.adapter.KjLvAdapter;
import com.easemob.alading.adapter.YhLvAdapter;
import com.easemob.alading.chat.ImgMessage;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.chat.RecorderMessage;
import com.easemob.alading.data.CoursewareData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.BitmapUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener,CallbackBundle, IViewController{
	static JSONArray giftJsonArray;
	public static MediaControlUnit mcu;
	public static boolean sendMsgFlag = true;
	public static SharedPreferences sharedPreferences;
	public static StatusCallbackUnit statusCallback;
	Context activityInstance;
	int curRotateAngle;
	String currFileName;
	String currFileType;
	LinearLayout dyLayout;
	public TextView giftName;
	public String globalId;
	public LinearLayout gxLayout;
	int i;
	public JsLvAdapter jsLvAdapter;
	public KjLvAdapter kjAdapter;
	public List<Map<String, String>> kjList;
	public RecorderAdapter mAdapter;
	private TextView mClassAnnouncement;
	private ImageView mRoomStatusSet;
	public SubImageView mSubImageView;
	public ListView mlistview;
	RoomMainPublicOnclick onclick;
	public String roleId;
	public String roomId;
	public TextView roomJsTxt;
	public ArrayAdapter<Integer> sharingAdapter;
	public Spinner sharingSpinner;
	public List sharingSpinners;
	public SharedOnclick sk;
	public StatusControlUnit statusControl;
	public LinearLayout studentsMainLayout;
	public ArrayAdapter<MessageBody> teacherAdapter;
	private String teacherGlobalId;
	public ListView teacherListview;
	public LinearLayout teacherMainLayout;
	String teachingPlanId;
	public String userId;
	LinearLayout yhLayout;
	public YhLvAdapter yhLvAdapter;
	public ArrayList<ClassAnnouncementData> noticeList = new ArrayList<>();
	public List<Map<String, String>> yhList = new ArrayList<>();
	public List<Map<String, String>> yhList0 = new ArrayList<>();
	public List<Map<String, String>> yhList1 = new ArrayList<>();
	public List<Map<String, String>> yhList2 = new ArrayList<>();
	public List<Map<String, String>> yhList3 = new ArrayList<>();
	public List<Map<String, String>> yhList4 = new ArrayList<>();
	public Map<String, String> map = new HashMap<>();
	public boolean isAssistant = false;// 是否时实习老师
	public boolean ownerFlag = false;// 是否时创建房间老师
	public List<Map<String, String>> jsList = new ArrayList<>();
	public boolean isPreview = true;// 是否时预览模式
	public List<MessageBody> mDatas = new ArrayList<>();
	public List<MessageBody> teacherDatas = new ArrayList<>();
	public String path = "";
	private int mouseEventCount = 0;
	public int totalPageCount = 0;// 总共页数
	public int curPage = 0;// 当前页数
	String fileUploaderUserId = userId;// 当前文件的上传者

	public Handler ChatHandler = new Handler() {
		private int upLoadUser;

		@Override
		public void handleMessage(Message message) {
			try {

				if (message.what == -1) {
					MessageBody.TxtMessage message_ = new MessageBody().new TxtMessage();
					message_.SystemMessage = true;
					JSONObject jsonObject = (JSONObject) message.obj;
					if (jsonObject.has("bulletinTitle")) {
						String msg = jsonObject.getString("bulletinTitle");
						if (!TextUtils.isEmpty(msg)) {
							message_.msg = msg;
						}
					} else if (jsonObject.has("title")) {
						String msg = jsonObject.getString("title");
						if (!TextUtils.isEmpty(msg)) {
							message_.msg = msg;
						}
					}
					if (!TextUtils.isEmpty(message_.msg)) {
						mDatas.add(message_);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					JSONObject cgDataJsonObject = new JSONObject(message.obj.toString());
					String typeId = cgDataJsonObject.getString("typeId");
					if (typeId.equals("0")) {// 文本消息
						MessageBody.TxtMessage message_ = new MessageBody().new TxtMessage();
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.msg = cgDataJsonObject.getString("content");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("10")) {// 图片消息
						if(cgDataJsonObject.getString("sendUserId").equals(sharedPreferences.getString("globalId", ""))
								&&message.arg2!=-1&&message.arg2!=-2){
							return;
						}
						ImgMessage message_ = new ImgMessage();
						message_.path = cgDataJsonObject.getString("content");
						message_.Thumbnail_path = creatNewPath(message_.path);// 根据压缩得到的路径
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						message_.roomId = roomId;
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("20")) {// 语音消息
						if(cgDataJsonObject.getString("sendUserId").equals(sharedPreferences.getString("globalId", ""))
								&&message.arg2!=-1&&message.arg2!=-2){
							return;
						}
						RecorderMessage message_ = new RecorderMessage();
						message_.path = FileUtils.SDPATH + cgDataJsonObject.getString("sendUserId") + "/" + cgDataJsonObject.getString("content");
						if (!isUnderSdPath(message_.path)) {
							return;
						}
						message_.roomId = cgDataJsonObject.getString("roomId");
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						if (cgDataJsonObject.isNull("voiceSeconds")) {
							message_.sendTime = 5;
						} else {
							try {
								message_.sendTime = cgDataJsonObject.getInt("voiceSeconds");
							} catch (Exception e) {
								try {
									message_.sendTime = Integer.parseInt(cgDataJsonObject.getString("voiceSeconds"));
								} catch (Exception e2) {

								}
							}
						}
						message_.readFlag = "1";
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("30")) {// 举手
						Map<String, String> sendUser = null;
						if (cgDataJsonObject.has("content") && cgDataJsonObject.getString("content").equals("1")) {
							setHint(R.id.yhLayout);
						}
						if (cgDataJsonObject.has("handDownUserId") &&userId.equals(cgDataJsonObject.getString("handDownUserId"))) {
							downRoomHand();
						} else if (!cgDataJsonObject.getString("sendUserId").equals(userId)) {// 不是自己发的
							if (cgDataJsonObject.getString("content").equals("1")) {// 举手
								if (!cgDataJsonObject.getString("sendUserId").equals(globalId)) {// 不是老师发的
									for (int i = 0; i < yhList.size(); i++) {
										if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
											sendUser = yhList.get(i);
											break;
										}
									}
									if (sendUser != null) {
										boolean contains = false;
										for (int i = 0; i < jsList.size(); i++) {
											if (jsList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
												contains = true;
												break;
											}
										}
										if (!contains) {
											jsList.add(sendUser);
											jsLvAdapter.notifyDataSetChanged();
											roomJsTxt.setText(jsList.size() + "");
										}
									}
								}
							} else {
								if (!cgDataJsonObject.getString("sendUserId").equals(globalId)) { // 不接收自己的
									Log.e("MediaControlUnit", "K12MCU2UI_HAND_DOWN");
									for (int i = 0; i < jsList.size(); i++) {
										if (jsList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
											jsList.remove(i);
											break;
										}
									}
									jsLvAdapter.notifyDataSetChanged();
									roomJsTxt.setText(jsList.size() + "");
								}
							}
						}
					} else if (typeId.equals("50")) {// 礼物
						MessageBody.GiftMessage message_ = new MessageBody().new GiftMessage();
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.giftId = cgDataJsonObject.getString("content");
						message_.giftCount = cgDataJsonObject.getString("giftCount");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						message_.acceptUsername = cgDataJsonObject.getString("acceptUsername");
						message_.giftName = cgDataJsonObject.getString("giftName");
						for (int i = 0; i < giftJsonArray.length(); i++) {
							JSONObject jsonObject = giftJsonArray.getJSONObject(i);
							if (jsonObject.get("id").toString().equals(message_.giftId)) {
								message_.giftImg = Environment.getExternalStorageDirectory() + "/files" + jsonObject.get("imgPath").toString();
								message_.giftId = jsonObject.get("id").toString();
								message_.giftName = jsonObject.get("name").toString();
								break;
							}
						}
						mDatas.add(message_);
						if (globalId.equals(message_.userId)) {
							teacherDatas.add(message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("51")) {
						for(int i=0;i<yhList.size();i++){
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								if (yhList.get(i).get("xz1") == null) {
									yhList.get(i).put("xz1", cgDataJsonObject.getString("content"));
								} else {
									yhList.get(i).put("xz2", cgDataJsonObject.getString("content"));
								}
								break;
							}
						}
						yhLvAdapter.notifyDataSetChanged();
					} else if (typeId.equals("52")) {
						// ignored
					} else if(typeId.equals("62")){//班级公告
						ClassAnnouncementData data = ClassAnnouncementData.creatClassAnnouncementData(cgDataJsonObject);
						if(data!=null){
							noticeList.add(0,data);
							mClassAnnouncement.setText("班级公告："+noticeList.get(0).title);
						}
					}else if (typeId.equals("53")) {// 撤销/设置助教
						String accUid = cgDataJsonObject.getString("acceptUserId");
						boolean isOnself = cgDataJsonObject.getString("acceptUserId").equals(sharedPreferences.getString("globalId", ""));

						Map<String, String> selectYhmap = null;
						for(int i=0;i<yhList.size();i++){
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								selectYhmap=yhList.get(i);
								break;
							}
						}
						if (cgDataJsonObject.getString("content").equals("Y")) {// 设置助教

							if (statusCallback.isStartClass()) {
								if (userId.equals(accUid)) {
									if (mcu != null) {
										mcu.resetCameraPlaceForUserUpOrDownManage(accUid, true, "", isOnself);
									}
								} else {
									if (mcu != null) {
										mcu.resetVideoPlaceForUserUpOrDownManage(accUid, true, "");
									}
								}
							}
							int xuSheng = yhList0.size();
							int kjtea = yhList4.size();
							if(selectYhmap!=null){
								if (selectYhmap.get("roleName").equals("学生")) {
									yhList1.remove(selectYhmap);
								} else if (selectYhmap.get("roleName").equals("管理员")) {
									yhList2.remove(selectYhmap);
								} else if (selectYhmap.get("roleName").equals("旁听")) {
									yhList3.remove(selectYhmap);
								}
								map.remove(selectYhmap.get("globalId"));
								selectYhmap.put("roleName", "助教");
								map.put(selectYhmap.get("globalId").toString(), "助教");
								yhList4.remove(selectYhmap);
								yhList4.add(selectYhmap);
								
								yhList.clear();
								yhList.addAll(yhList0);
								yhList.addAll(yhList4);
								yhList.addAll(yhList1);
								yhList.addAll(yhList2);
								yhList.addAll(yhList3);
							}
							if (isOnself) {
								roleId = "0";
								isPreview = true;
								isAssistant = true;
								ownerFlag = true;
							}
							if (userId.equals(accUid)) {
								if(!statusCallback.isStartClass()){
									if(studentsMainLayout.getVisibility()==View.VISIBLE){
										// 隐藏UI
										studentsMainLayout.setVisibility(View.GONE);
									}
									if(teacherMainLayout.getVisibility()==View.GONE){
										// 显示UI
										teacherMainLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						} else { // 撤销助教
							if (userId.equals(accUid)) {
								mRoomStatusSet.setVisibility(View.GONE);
								if (statusCallback.isStartClass()) {
									if (globalId.equals(userId)) {
										isAssistant = false;
										statusCallback.setmNowAttendClassTeacher(teacherGlobalId);
										startOrStopCamera(1, false);
										showOrHideLayout(0, true);
										statusControl.stopClass(Long.valueOf(userId));
										statusCallback.setStartClass(false);
										mcu.CloseAllMedia();
										addRecommedFragment();
										sk.setStartShare(true);
									}
								} else {
									// 显示UI
									studentsMainLayout.setVisibility(View.VISIBLE);
									// 隐藏UI
									teacherMainLayout.setVisibility(View.GONE);
								}
								ownerFlag = false;
							}
							String userTypeJson = RoomData.findRoomUserTypeById(cgDataJsonObject.getString("acceptUserId"), roomId,activityInstance);

							JSONObject jsonObject = null;
							if (selectYhmap != null && userTypeJson != null) {
								jsonObject = new JSONObject(userTypeJson);
								String role = "";
								if (jsonObject.has("role")) {
									role += jsonObject.getString("role");
								}
								if (jsonObject.has("roomRoleId") && jsonObject.getInt("roomRoleId") == 3) {// 为管理员
									role = "管理员";
								}
								if (statusCallback.isStartClass()) {
									if (userId.equals(accUid)) {
										if (mcu != null) {
											mcu.resetCameraPlaceForUserUpOrDownManage(accUid, false, role, isOnself);
										}
									} else {
										if (mcu != null) {
											mcu.resetVideoPlaceForUserUpOrDownManage(accUid, false, role);
										}
									}
								}
								map.remove(selectYhmap.get("globalId"));
								yhList.remove(selectYhmap);
								yhList4.remove(selectYhmap);
								
								selectYhmap.put("roleName", role);
								map.put(selectYhmap.get("globalId").toString(), role);
								int listIndex = 0;
								if (role.equals("学生")) {
									listIndex = yhList0.size()+yhList4.size() + yhList1.size();
									yhList1.add(selectYhmap);
								} else if (role.equals("管理员")) {
									listIndex = yhList0.size()+yhList4.size() +yhList1.size() + yhList2.size();
									yhList2.add(selectYhmap);
								} else if (role.equals("旁听")) {
									listIndex = yhList0.size()+yhList4.size() +yhList1.size() + yhList2.size()+ yhList3.size();
									yhList3.add(selectYhmap);
								}
								yhList.add(listIndex, selectYhmap);
							}
							if (isOnself) {
								isAssistant = false;
								if (jsonObject != null && jsonObject.has("role")) {
									if (jsonObject.getString("role").equals("学生")) {
										roleId = "2";
									} else if (jsonObject.getString("role").equals("管理员") || jsonObject.has("roomRoleId") && jsonObject.getInt("roomRoleId") == 3) {
										roleId = "3";
									} else if (jsonObject.getString("role").equals("旁听")) {
										roleId = "4";
									}
								}
							}
						}
						yhLvAdapter.notifyDataSetChanged();
					} else if (typeId.equals("60")) {// 请出课堂
						String accUid = cgDataJsonObject.getString("acceptUserId");
						if (sharedPreferences.getString("globalId", "").equals(accUid)) {
							ToastUtils.getToastUtils().showToast(activityInstance, "您已被请出该课堂");
							UIHandler.sendEmptyMessage(1);
						}
					} else if (typeId.equals("61")) {// 禁言
						Map<String, String> selectYhmap = null;
						for (int i = 0; i < yhList.size(); i++) {
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								selectYhmap = yhList.get(i);
								break;
							}
						}
						if (selectYhmap != null) {
							if (cgDataJsonObject.getString("content").equals("N")) {// 可以发消息
								if (sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("acceptUserId"))) {
									sendMsgFlag = true;
								}
								selectYhmap.put("sendFlag", "false");
							} else {// 禁言
								selectYhmap.put("sendFlag", "true");
								if (sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("acceptUserId"))) {
									sendMsgFlag = false;
								}
							}
							yhLvAdapter.notifyDataSetChanged();
						}
					} else if (typeId.equals("63")) {
						if (!sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("sendUserId")) && isTeacher()) {// 不是自己发出的，且当前用户是老师
							sk.sendGXMode(BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper), "whitepaper");
						}
					} else if (typeId.equals("64")) {// 申请共享
						if (!sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("sendUserId"))) {
							if (mcu != null) {
								TextView gxTxt = (TextView) gxLayout.findViewById(R.id.gxTxt);
								gxTxt.setText("申请教具");
								if(statusCallback!=null){
									statusCallback
									.setCurrShareUserId(cgDataJsonObject
											.getString("sendUserId"));
								}
							}
						}
					} else if (typeId.equals("65")) {// 课件
						kjList.clear();
						JSONObject result = CoursewareData.findCoursewareByRoomId(activityInstance,"10", "1", roomId, userId);
						if (result != null) {
							JSONArray jsonArray = result.getJSONArray("rows");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray.get(i);
								Map<String, String> map1 = new HashMap<String, String>();
								map1.put("kjName", i + "  " + object.getString("coursewareName"));
								map1.put("kjzt", "");
								map1.put("filePath", object.getString("filePath"));
								map1.put("kjUser", globalId);
								map1.put("kjId", object.getString("id"));
								map1.put("kjPurchase", object.has("isPurchase") ? object.getString("isPurchase") : "true");// 默认都是已购买
								kjList.add(map1);
							}
							if (kjAdapter != null) {
								kjAdapter.setListData(kjList);
								kjAdapter.notifyDataSetChanged();
							}
						}
					} else if (typeId.equals("70")) {
						// ignored
					} else if (typeId.equals("71")) {
						if (currFileType == null && currFileName == null) {
							currFileType = "1";
							currFileName = "whitepaper";
						}
						if (teachingPlanId == null) {
							teachingPlanId = "1";
						}
						if (TextUtils.isEmpty(fileUploaderUserId)) {
							fileUploaderUserId = "0";
						}
						if (currFileType == null || currFileName == null) {
							return;
						}
						JSONObject mJsonObject = new JSONObject();
						mJsonObject.put("id", Integer.parseInt(teachingPlanId));
						mJsonObject.put("fileType", currFileType);
						mJsonObject.put("fileName", currFileName);
						mJsonObject.put("curRotateAngle", curRotateAngle);
						mJsonObject.put("totalPageCount", totalPageCount);
						mJsonObject.put("curPage", curPage);
						mJsonObject.put("typeId", "72");
						mJsonObject.put("sendUserId",Integer.parseInt(userId));
						mJsonObject.put("fileUploaderUserId",Integer.parseInt(fileUploaderUserId));
						JSONObject mSetRect = setRect(mSubImageView.rectL(),mSubImageView.rectT(),mSubImageView.getmShareUserViewWidth(),mSubImageView.getmShareUserViewHeight());
						if (mSetRect != null) {
							mJsonObject.putOpt("rect", mSetRect);
						}
						mJsonObject.put("picDispMode",mSubImageView.getmDisplayModel());
						sendP2pMsg(Integer.parseInt(cgDataJsonObject.getString("sendUserId")),mJsonObject.toString(), mJsonObject.toString().length());
					} else if (typeId.equals("72")) {// 新进入房间的用户接收当前共享
						if(statusCallback!=null){
							if(cgDataJsonObject.has("sendUserId")&&!cgDataJsonObject.getString("sendUserId").equals(statusCallback.getCurrShareUserId())
									&&!"-1".equals(statusCallback.getCurrShareUserId())&&!cgDataJsonObject.getString("sendUserId").equals(globalId)){
								return;// 不是当前共享接收，丢弃消息
							}
							if (statusCallback.isStartClass()) {
								if(onclick!=null){
									onclick.setInitRotation();
								}
								if(cgDataJsonObject.has("fileType")){
									mSubImageView.onDestory(false);
									switch (cgDataJsonObject.getInt("fileType")) {
									case 1:
										showsharingSpinner(false);
										showrotation(false);
										findViewById(R.id.sharingName).setVisibility(View.GONE);
										showOrHidesharingNameLayout(View.VISIBLE);
										setShowSharingFor();
										break;
									case 2:
										showsharingSpinner(false);
										showrotation(true);
										findViewById(R.id.sharingName).setVisibility(View.GONE);
										if(meSharing()){
											mSubImageView.setScrollPermission(true);
											if(showOrHidesharingNameLayout()){
												showOrHidesharingNameLayout(View.GONE);
											}
											setShowSharingFor2();
										}else{
											showOrHidesharingNameLayout(View.VISIBLE);
										}
										break;
									case 3:
										showsharingSpinner(true);
										showrotation(true);
										findViewById(R.id.sharingName).setVisibility(View.VISIBLE);
										if(meSharing()){
											mSubImageView.setScrollPermission(true);
											if(showOrHidesharingNameLayout()){
												showOrHidesharingNameLayout(View.GONE);
											}
											setShowSharingFor3();
										}else{
											showOrHidesharingNameLayout(View.VISIBLE);
										}
										break;
									}
								}
								if(cgDataJsonObject.has("rect")){
									JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
									if(rectObject.has("width")&&rectObject.has("height")){
										mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
									}
									if(rectObject.has("x")&&rectObject.has("y")){
										mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
									}
								}
								if (cgDataJsonObject.has("picDispMode")&&mSubImageView.getmDisplayModel()!=cgDataJsonObject.getInt("picDispMode")) {
									mSubImageView.bitmapModelChang(cgDataJsonObject.getInt("picDispMode"), false);
								}
								if (!cgDataJsonObject.isNull("fileType")&& !cgDataJsonObject.getString("fileType").equals("")) {
									currFileType = cgDataJsonObject.getString("fileType");
								}
								if (!cgDataJsonObject.isNull("fileName")&& !cgDataJsonObject.getString("fileName").equals("")) {
									currFileName = cgDataJsonObject.getString("fileName");
								}
								if (cgDataJsonObject.has("id")&& !cgDataJsonObject.getString("id").equals("")) {
									teachingPlanId = cgDataJsonObject.getString("id");
								}
								if (!cgDataJsonObject.isNull("curPage")&& !cgDataJsonObject.getString("curPage").equals("")) {
									curPage = Integer.parseInt(cgDataJsonObject.getString("curPage"));
								}
								if (!cgDataJsonObject.isNull("totalPageCount")&& !cgDataJsonObject.getString("totalPageCount").equals("")) {
									totalPageCount = Integer.parseInt(cgDataJsonObject.getString("totalPageCount"));
									if (totalPageCount != 0) {// 动态设置Spinner数据
										sharingSpinners.clear();
										for (int i = 0; i < totalPageCount; i++) {
											sharingSpinners.add(i + 1);
										}
										sharingAdapter.notifyDataSetChanged();
									}
								}
								if (!cgDataJsonObject.isNull("curRotateAngle")&& !cgDataJsonObject.getString("curRotateAngle").equals("")) {
									curRotateAngle = Integer.parseInt(cgDataJsonObject.getString("curRotateAngle"));
								} else {
									curRotateAngle = 0;
								}
								if (cgDataJsonObject.has("fileUploaderUserId")) {
									upLoadUser = cgDataJsonObject.getInt("fileUploaderUserId");
									fileUploaderUserId = cgDataJsonObject.getString("fileUploaderUserId");
								}
								showOrHideLayout(View.VISIBLE, false);
								if (cgDataJsonObject.getString("fileType").equals("1")) {
									Log.e("statrClass", "**72****" + cgDataJsonObject.getString("fileName"));
									selectSharingModel(cgDataJsonObject.getString("fileName"));
								} else if (cgDataJsonObject.getString("fileType").equals("2")) {
									ToastUtils.getToastUtils().showToast(activityInstance, "正在获取共享图片，请稍等！");
									fileUploaderUserId = cgDataJsonObject.getString("fileUploaderUserId");
									String sdcardPath2 = FileUtils.SDPATH + fileUploaderUserId + "/" + cgDataJsonObject.getString("fileName");
									if (!isUnderSdPath(sdcardPath2)) {
										return;
									}
									getImageShare(upLoadUser, mSubImageView,sdcardPath2, fileUploaderUserId, fileUploaderUserId, curRotateAngle);
								} else if (cgDataJsonObject.getString("fileType").equals("3")) {
									if (mSubImageView.getVisibility() == View.GONE) {
										mSubImageView.setVisibility(View.VISIBLE);
									}
									String sdcardPath1 = roomId + "/" + currFileName;
									String sdcardPath2 = FileUtils.SDPATH + sdcardPath1 + "/" + currFileName + "_" + curPage + ".png";
									if (!isUnderSdPath(FileUtils.SDPATH + sdcardPath1) || !isUnderSdPath(sdcardPath2)) {
										return;
									}
									FileUtils.creatFile(roomId);
									FileUtils.creatFile(sdcardPath1);
									fileUploaderUserId = teacherGlobalId;
									getImageShare(Integer.parseInt(fileUploaderUserId), mSubImageView, sdcardPath2, fileUploaderUserId, sdcardPath1, curRotateAngle);
								}
								checkModle(mSubImageView.getmDisplayModel());
							}
						}
					} else if (typeId.equals("73")) {// 当前用户接收主席旋转
						String mCurRotateAngle = cgDataJsonObject.getString("curRotateAngle");
						curRotateAngle = Integer.parseInt(mCurRotateAngle);
						mSubImageView.setImageRotate(curRotateAngle);
						mSubImageView.bitmapModelChang(0, false);
					} else if (typeId.equals("74")) {// 当前用户接收主席翻页
						mSubImageView.onDestory(false,false);
						curRotateAngle = 0;
						curPage = Integer.parseInt(cgDataJsonObject.getString("curPage"));
						String sdcardPath1 = roomId + "/" + currFileName;
						String sdcardPath2 = FileUtils.SDPATH + sdcardPath1 + "/" + currFileName + "_" + curPage + ".png";
						if (!isUnderSdPath(FileUtils.SDPATH + sdcardPath1) || !isUnderSdPath(sdcardPath2)) {
							return;
						}
						FileUtils.creatFile(roomId);
						FileUtils.creatFile(sdcardPath1);
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
						}
						getImageShare(Integer.parseInt(fileUploaderUserId),mSubImageView, sdcardPath2,fileUploaderUserId, sdcardPath1, 0);
						if(curPage==0){
							sharingSpinner.setSelection(0);
						}else{
							sharingSpinner.setSelection(curPage-1);
						}
					} else if (typeId.equals("75")) {// 当前用户接收主席拖动十字光标
						if (mSubImageView != null&&cgDataJsonObject.has("rect")) {
							JSONObject jsonObject = cgDataJsonObject.getJSONObject("rect");
							if(jsonObject.has("x")&&jsonObject.has("y")){
								mouseEventCount++;
								if(mouseEventCount>=10||cgDataJsonObject.has("mouseEvent")&&cgDataJsonObject.getInt("mouseEvent")==2){
									mouseEventCount = 0;
									Log.e("75", "渲染" );
									mSubImageView.setDisplayRect(jsonObject.getInt("x"), jsonObject.getInt("y"));
									mSubImageView.resetShowImage();
								}
							}
						}
					} else if(typeId.equals("76")){
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
						}
						if (cgDataJsonObject.has("picDispMode")&&mSubImageView.getmDisplayModel()!=cgDataJsonObject.getInt("picDispMode")) {
							mSubImageView.bitmapModelChang(cgDataJsonObject.getInt("picDispMode"));
						}
					} else if(typeId.equals("77")){// 当前用户接收主席放大功能
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
							mSubImageView.resetShowImage();
						}
					} else if (typeId.equals("80")) {
						if(cgDataJsonObject.has("roomType")){
							int roomType = cgDataJsonObject.getInt("roomType");
							if (roomType == 1) {
								for (Map<String, String> map : yhList3) {
									if (map.get("globalId").equals(userId)) {
										ToastUtils.getToastUtils().showToast(activityInstance,"老师修改了教室权限！");
										finish();
									}
								}
							} else if (roomType == 2) {
								ToastUtils.getToastUtils().showToast(activityInstance,"老师修改了教室权限！");
								if (teacherGlobalId.equals(userId) || isAssistant) {
									
								}else{
									finish();
								}
							}
						}
					}
				
				}
				
				
			} catch (Exception e) {
				Log.e("RoomMainActivity-2315", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
		};
	};

	private static boolean isUnderSdPath(String path) {
		try {
			String base = new File(String.valueOf(FileUtils.SDPATH)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
