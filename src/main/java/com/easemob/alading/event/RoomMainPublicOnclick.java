/*
 * Dispatches clicks from the room's main screen by view id, reading and writing fields of the
 * owning RoomMainActivity rather than keeping its own state, apart from the rotation step and the
 * sender ids given at construction. Branches cover drafting a courseware entry, sending a gift
 * after a balance check, switching the chat input panels, picking a photo from the camera or
 * album, and paging, rotating or full-screen toggling of a shared image. The shared-image actions
 * are broadcast as JSON through sendAllMsg. Any exception in a branch is caught and logged, and
 * the gift guard flag is restored so a later tap can retry.
 */
package com.easemob.alading.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.easemob.alading.R;
import com.easemob.alading.activity.AlbumActivity2;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.AnalysisStudentsHTTP;
import com.easemob.alading.data.ConsumeData;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.ListItem;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.ToastCommom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomMainPublicOnclick implements View.OnClickListener{
	String globalId,userName;
	/**
	 * Quarter-turn index from 0 to 3 for the shared image; each rotate click moves it by one and
	 * wraps, and the angle sent is this value times 90.
	 */
	int rotation=0;
	RoomMainActivity rm;
	public RoomMainPublicOnclick(RoomMainActivity rm){
		this.rm=rm;
	}
	public RoomMainPublicOnclick(RoomMainActivity rm,String globalId,String userName){
		this.rm=rm;
		this.globalId=globalId;
		this.userName=userName;
	}
	
	/**
	 * Resets the step, so the next clockwise click sends 90 degrees again.
	 */
	public void setInitRotation(){
		rotation=0;
	}
	
	@Override
	public void onClick(View v) {
		try{
			JSONObject obj;
			switch (v.getId()) {
			case R.id.addGift:
				Map<String,String> addGifts=new HashMap<String,String>();
				// These are the ids given to the three-argument constructor; with the one-argument
				// constructor both are null here.
				addGifts.put("globalId", globalId);
				addGifts.put("userName", userName);
				rm.openGiftWindow(addGifts);
				break;
			case R.id.coursewareSave:
				// Checks run in order: file type, then name, then path. Each failure shows a toast
				// and returns before any input field is cleared.
				if (!rm.cwType1.isChecked()&&!rm.cwType2.isChecked()) {
					ToastCommom.createToastConfig().ToastShow(rm, "请选择文件类型");
					return;
				}
				String kjnm=rm.coursewareName.getText().toString();
				if (kjnm.equals("")) {
					ToastCommom.createToastConfig().ToastShow(rm, "请输入课件名称");
					return;
				}
				rm.path=rm.filePath.getText().toString();
				if (rm.path.equals("")) {
					ToastCommom.createToastConfig().ToastShow(rm, "请选择文件");
					return;
				}
				rm.filePath.setText("");
				rm.coursewareName.setText("");
				new File(rm.fileName);
					Map<String, String> kj=new HashMap<String, String>();
					// The entry is inserted at index 0 so it shows first in the list, with leading
					// spaces in its displayed name, status "-1" and an empty id.
					kj.put("kjName", "   "+kjnm);
					kj.put("kjzt", "-1");
					kj.put("kjId", "");
					kj.put("filePath", kjnm);
					kj.put("kjUser", rm.globalId);
					rm.kjList.add(0,kj);
					rm.kjAdapter.notifyDataSetChanged();
						rm.dl.closeDrawer(rm.idDrawerRightFbkj);
				break;
				
			case R.id.coursewareCancel:
				rm.dl.closeDrawer(rm.idDrawerRightFbkj);
				break;
				
			case R.id.czBtn:
				rm.cz(v);
				break;
			
			case R.id.zsBtn:
				// The refresh broadcast is sent before the guard check, so it also goes out when a
				// send is already running.
				rm.sendBroadcast(new Intent("action.refresh_amount"));
				// sendGiftFlag works as a re-entry guard: it is cleared while a send runs and set
				// back on every exit path, including the catch block at the end.
				if (!rm.sendGiftFlag) {
					return;
				}
				rm.sendGiftFlag=false;
				String amount = RoomMainActivity.sharedPreferences.getString("money", "");
				String cost = rm.totalMoney.getText().toString().replace("花费：","");
				// An empty or "0" balance is refused at once; otherwise both strings are parsed as
				// doubles. For example, a balance of "12.5" against a cost of "20" is refused,
				// while "30" passes. A cost that does not parse throws and lands in the outer
				// catch.
				if (amount.equals("") || amount.equals("0") || Double.valueOf(amount) < Double.valueOf(cost)) {
					ToastCommom.createToastConfig().ToastShow(rm, "余额不足，请先充值");
					rm.sendGiftFlag = true;
					return;
				}
				ListItem.CItem ci = (ListItem.CItem) rm.numSpinner.getSelectedItem();
				ListItem.CItem ci1 = (ListItem.CItem) rm.userSpinner.getSelectedItem();
				// The selected receiver's id, turned into a string, is compared with the stored
				// globalId to block sending a gift to oneself.
				if(ci1 != null && (ci1.getID()+"").equals(RoomMainActivity.sharedPreferences.getString("globalId", ""))){
					ToastCommom.createToastConfig().ToastShow(rm, "不可以送礼物给自己");
					rm.sendGiftFlag = true;
					break;
				}
				
				// If either spinner has no selection, nothing is sent and the flag is simply
				// restored below.
				if (ci != null && ci1 != null) {
					String receiverGlobalId = ci1.getID()+"";
					String senderGlobalId = RoomMainActivity.sharedPreferences.getString("globalId", "");
					String ticketId = RoomMainActivity.sharedPreferences.getString("ticketId", "");
					String giftsId = RoomMainActivity.nowSelectGiftId;
					String num = ci.getValue();
					String price = cost;
					JSONObject result = ConsumeData.addConsume(receiverGlobalId, senderGlobalId, ticketId,
							giftsId, num, price,rm);
					// A null result leaves the balance unchanged. A non-null result carries the
					// new balance in "body", which replaces the stored money and is shown in both
					// balance views.
					if (result != null) {
						// The analytics call has its own try so that a failure there does not stop
						// the balance update and the chat notice.
						try {
							new AnalysisStudentsHTTP().sendAnalysisInfo("gift", rm.roomId, rm.userId, Integer.parseInt(ci.getValue()));
						} catch (Exception e) {
							
						}
						SharedPreferences.Editor ed = RoomMainActivity.sharedPreferences.edit();
						ed.putString("money", result.getString("body"));
						ed.commit();
						rm.haveMoney.setText("余额：" + RoomMainActivity.sharedPreferences.getString("money", ""));
						((TextView)rm.findViewById(R.id.curr_ye)).setText(RoomMainActivity.sharedPreferences.getString("money", ""));
						ToastCommom.createToastConfig().ToastShow(rm, "赠送礼物成功");
						// 在聊天室发送礼物消息
						ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences, "50", RoomMainActivity.nowSelectGiftId,rm.roomId,ci.getValue(),ci1.getValue(),
								null, null, rm.roleId,rm.giftName.getText().toString());
					}
				}
				// Reached on success, and also when addConsume returns null or a spinner is empty.
				rm.sendGiftFlag = true;
				break;
				
			case R.id.lw:
				rm.openGiftWindow();				
				break;
			case R.id.imgImageView:
				// Every chat-input branch checks the static sendMsgFlag first and returns with a
				// toast when the user may not speak.
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}
				// Toggles the image panel and its label together and swaps the button icon to
				// match; the audio panel is hidden either way.
				if (rm.imgLayout.getVisibility()==View.VISIBLE) {
					((ImageView)rm.findViewById(R.id.imgImageView)).setImageResource(R.drawable.type_select_btn_nor);
					rm.imgLayout.setVisibility(View.GONE);
					rm.findViewById(R.id.imgTextView).setVisibility(View.GONE);
				}else {
					((ImageView)rm.findViewById(R.id.imgImageView)).setImageResource(R.drawable.type_select_btn_pressed);
					rm.imgLayout.setVisibility(View.VISIBLE);
					rm.findViewById(R.id.imgTextView).setVisibility(View.VISIBLE);
				} 
				rm.audioLayout.setVisibility(View.GONE);
				break;
			case R.id.audioImg:
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}
				rm.txtLayout.setVisibility(View.VISIBLE);
				rm.audioLayout.setVisibility(View.GONE);
				break;	
			case R.id.photo:
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}			
				Intent intent1  = new Intent(rm,CameraActivity.class);
				// The camera is launched with request code 1 and the album with 0, so the activity
				// can tell the two results apart.
				rm.startActivityForResult(intent1, 1);
				
				break;	
			case R.id.gallery:
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}
				Intent intent  = new Intent(rm,AlbumActivity2.class);
				intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_MALLOWCHOESNUM, 1);//最大允许选择数量是1
				intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG, "RoommainActivity");
				rm.startActivityForResult(intent, 0);
				break;
			case R.id.sharing_up://共享上一页
				// Pages count from 1: the previous page is requested only when curPage is above 1,
				// and the message carries the target page, type "74" and the full view rectangle.
				if (rm.curPage>1) {
					 obj = new JSONObject();
					obj.put("curPage", rm.curPage-1);
					obj.put("typeId", "74");		
					obj.put("sendUserId", Integer.parseInt(rm.userId));
					obj.put("rect", rm.setRect(0, 0, rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight()));
					rm.sendAllMsg(obj.toString(), obj.toString().length());
				}else {
					ToastCommom.createToastConfig().ToastShow(rm, "没有上一页了。。。");
				}
				break;
			case R.id.sharing_clockwise://共享顺时针
				 obj = new JSONObject();
				// Clockwise steps go 0→1→2→3→0, so from 3 the next click sends 0 degrees.
				if (rotation==3) {
					rotation=0;
				}else {
					rotation+=1;
				}
				obj.put("curRotateAngle", rotation*90);
				obj.put("typeId", "73");	
				obj.put("sendUserId", Integer.parseInt(rm.userId));
				rm.sendAllMsg(obj.toString(), obj.toString().length());
				break;
			case R.id.sharing_down://共享下一页
				// Mirrors the previous-page case, bounded above by totalPageCount.
				if (rm.curPage<rm.totalPageCount) {
					 obj = new JSONObject();
					obj.put("curPage", rm.curPage+1);
					obj.put("typeId", "74");		
					obj.put("sendUserId", Integer.parseInt(rm.userId));
					obj.put("rect", rm.setRect(0, 0, rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight()));
					rm.sendAllMsg(obj.toString(), obj.toString().length());
				}else {
					ToastCommom.createToastConfig().ToastShow(rm, "没有下一页了。。。");
				}
				break;
			case R.id.sharing_show_model://全屏
				// ShowModel() picks the direction. Entering full screen needs isAllowModelChang();
				// otherwise the user is told the image is too small and checkModle(0) is called.
				// Returning to normal sends picDispMode 0 with no rectangle.
				if (rm.mSubImageView.ShowModel()) {
					if (rm.mSubImageView.isAllowModelChang()) {//允许切换 
						 obj = new JSONObject();
							obj.put("typeId", "76");		
							obj.put("picDispMode", 1);
							rm.setShareModel(true);
							obj.put("rect", rm.setRect(0, 0, rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight()));
							rm.sendAllMsg(obj.toString(), obj.toString().length());
					}else{
						ToastUtils.getToastUtils().showToast(rm, "图片尺寸太小无需全屏");
						rm.checkModle(0);
					}
				}else {//要回到正常模式
					 obj = new JSONObject();
						obj.put("typeId", "76");		
						rm.setShareModel(false);
						obj.put("picDispMode", 0);
						rm.sendAllMsg(obj.toString(), obj.toString().length());
				}
				break;
			case R.id.sharing_anticlockwise://共享逆时针
				 obj = new JSONObject();
				// The reverse cycle: from 0 it wraps to 3 and sends 270 degrees.
				if (rotation==0) {
					rotation=3;
				}else {
					rotation-=1;
				}
				obj.put("curRotateAngle", rotation*90);
				obj.put("typeId", "73");
				obj.put("sendUserId", Integer.parseInt(rm.userId));
				rm.sendAllMsg(obj.toString(), obj.toString().length());
				break;	
			case R.id.txtImg:{
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}
				// A teacher whose class has started stays on the text panel; anyone else gets the
				// audio panel in place of the text panel, and the keyboard is hidden.
				if (rm.isTeacher() && RoomMainActivity.statusCallback.isStartClass()) {
						ToastCommom.createToastConfig().ToastShow(rm, "您已经开课了，无需发送语音消息了！！");
						return;
				}else {
				rm.txtLayout.setVisibility(View.GONE);
				rm.audioLayout.setVisibility(View.VISIBLE);
				// 隐藏输入法
				IMEUtil.hideIme(rm);
				}
				break;
			}
			case R.id.sendMsg:
				if (!RoomMainActivity.sendMsgFlag) {
					ToastCommom.createToastConfig().ToastShow(rm, "您已被禁止发言");
					return;
				}
				String msgStr = rm.msgTxt.getText().toString();
				// Empty text is ignored silently. Text over 40 characters is refused and left in
				// the box. After a send attempt, whether it worked or failed, the box is cleared
				// and the keyboard hidden. Analytics is reported only when sendChatMsg returns
				// true.
				if (!TextUtils.isEmpty(msgStr)) {
					if (msgStr.length() > 40) {
						ToastCommom.createToastConfig().ToastShow(rm, "文字消息，最多只能输入40字");
					} else {
						if (!ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences,"0", msgStr, rm.roomId,
								null, null, null, null, rm.roleId)) {
							ToastCommom.createToastConfig().ToastShow(rm, "发送失败，请检查网络或退出后重进");
						} else {
							new AnalysisStudentsHTTP().sendAnalysisInfo("chat",
									rm.roomId, rm.userId, 0);
						}
						rm.msgTxt.setText("");
						IMEUtil.hideIme(rm);
					}
				}
				break;
			default:
				// Any other clicked view closes the drawers and slides the popup in at the top of
				// the parent view.
				rm.dl.closeDrawers();
				rm.ll_popup.startAnimation(AnimationUtils.loadAnimation(rm,R.anim.xxdd_activity_translate_in));
				rm.pop.showAtLocation(rm.parentView, android.view.Gravity.TOP, 0, 0);
				break;
			}
			}catch (Exception e) {//全局try异常，防止点击出现的异常
				// Restores the gift guard on any failure, so an exception thrown mid-send does not
				// leave gift sending locked.
				rm.sendGiftFlag = true;
				Log.e("RoomMainPublicOnclick", String.valueOf(e.getMessage()), e);
			}
	}

	/**
	 * Clears PublicWay.cls only when it holds an instance of this class, leaving any other stored
	 * object in place.
	 */
	public void onDestroy(){//清除PublicWay中保存的本类实例
		if (PublicWay.cls instanceof RoomMainPublicOnclick) {
			PublicWay.cls=null;
		}
	}
	
}
