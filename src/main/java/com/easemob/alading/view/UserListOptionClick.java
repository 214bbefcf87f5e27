/*
 * Handles clicks on three action views that act on one target user: blacklisting, muting or
 * unmuting, and awarding a medal. The constructor casts the given Context to RoomMainActivity,
 * whose ownerFlag, isAssistant and yhList fields drive the permission checks. It also prepares an
 * AlertDialog that is later used as the medal picker. Each action first checks the caller's
 * rights: owner or assistant, except that medals require the owner. For blacklist and mute it also
 * checks that the target is not listed as a teacher or assistant. It then calls the RoomData or
 * MedalData request and, when the result is non-null, shows a toast and broadcasts chat messages
 * through ChatRoom. The nested MedalListOnclick closes the shared dialog and performs the award
 * for the chosen medal.
 */
package com.easemob.alading.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.MedalData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.util.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListOptionClick implements View.OnClickListener{

	/**
	 * One dialog is reused for the medal picker; MedalListOnclick cancels it after a choice.
	 */
	AlertDialog dlg;
	String globalId;
	String roomId;
	String optionUser;
	RoomMainActivity context;
	String userName;
	public UserListOptionClick(String globalId,String userName, String roomId,String optionUser, Context context) {
		this.globalId=globalId;
		this.roomId = roomId;
		this.optionUser=optionUser;
		// The cast throws ClassCastException unless the Context is a RoomMainActivity.
		this.context = (RoomMainActivity)context;
		this.userName = userName;
		dlg = new AlertDialog.Builder(this.context).create();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addBlacklist:
				// Only the owner or an assistant may blacklist; anyone else gets a toast, and
				// nothing is sent.
				if(!context.ownerFlag && !context.isAssistant){
					ToastUtils.getToastUtils().showToast(context, "非管理无法操作");
					return;
				}
				
				// Refuses to act on a target whose yhList entry has the teacher or assistant role.
				if(checkIdentity(globalId)){
					ToastUtils.getToastUtils().showToast(context, "被操作用户为老师或助教，无法继续操作");
					return;
				}
				
				// Passes "2" for blacklisting ("1" is used below for muting). A null result counts
				// as failure and skips both the toast and the chat message.
				JSONObject json = RoomData.addRoomBlack(globalId, roomId,"2", optionUser, context);
				if(json!=null){
					ToastUtils.getToastUtils().showToast(context, "操作成功");
					// Notifies the room with message type "60" and value "Y", carrying the
					// target's name and globalId.
					ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "60","Y", roomId, null,userName,globalId, null,"1");
				}
				break;
			case R.id.addProhibition:
				
				if(!context.ownerFlag && !context.isAssistant){
					ToastUtils.getToastUtils().showToast(context, "非管理无法操作");
					return;
				}
				
				if(checkIdentity(globalId)){
					ToastUtils.getToastUtils().showToast(context, "被操作用户为老师或助教，无法继续操作");
					return;
				}
				
				TextView tv = (TextView) v;
				// The button's current label picks the direction: a label equal to the mute text
				// mutes, and any other label unmutes through removeRoomBlack.
				if(tv.getText().equals("禁止发言")){
				JSONObject json1 = RoomData.addRoomBlack(globalId, roomId,"1",optionUser, context);
				if(json1!=null){
					ToastUtils.getToastUtils().showToast(context, "操作成功Y");
					ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "61","Y", roomId, null,userName,globalId, null,"1");
					// A second message of type "0" posts a readable notice that names the user.
					ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "0","用户： "+userName+" 已被禁止发言", roomId, null,null,null, null,"1");
				}
				}else{
					
					JSONObject json2 = RoomData.removeRoomBlack(globalId, roomId, context);
					if(json2!=null){
						ToastUtils.getToastUtils().showToast(context, "操作成功N");
					ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "61","N", roomId, null,userName,globalId, null,"1");
					ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "0","用户： "+userName+" 已被解除禁言", roomId, null,null,null, null,"1");
					}
				}
				break;
			case R.id.addMedal:
				
				// Only the owner may award medals; assistants are refused here.
				if(!context.ownerFlag){
					ToastUtils.getToastUtils().showToast(context, "非老师无法操作");
					return;
				}
				
				// show() runs first so that the dialog's own content setup happens before
				// setContentView replaces it. Each click installs a fresh layout, so the medal
				// list is rebuilt from MedalData.findAll every time.
				dlg.show();
				dlg.setCancelable(true);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.xxdd_medal_list_dialog);
				LinearLayout ll = (LinearLayout)window.findViewById(R.id.medal_list);
				JSONObject json2 = MedalData.findAll(context);
				
				if(json2!=null){
					try {
						// Expects a "body" array whose objects carry "name" and "id". A missing
						// key throws JSONException, which is printed and leaves in place the
						// labels added so far.
						JSONArray jsona = json2.getJSONArray("body");
						TextView tvs;
						// One LayoutParams instance is shared by every medal label, each with 30px
						// left and right margins.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(30, 0, 30, 0);
	                	for(int i=0;i<jsona.length();i++){
	                		tvs = new TextView(window.getContext());
	                		tvs.setText(jsona.getJSONObject(i).getString("name"));
	                		tvs.setPadding(30, 15, 30, 15);
	                		tvs.setTextSize(11);
	                		tvs.setBackgroundResource(R.drawable.boder21);
	                		tvs.setLayoutParams(lp);
	                		// Each label gets its own listener holding that medal's id and name;
	                		// the name is passed twice, as MedalListName and as medalName.
	                		tvs.setOnClickListener(new MedalListOnclick(jsona.getJSONObject(i).getString("name"), globalId,userName, roomId,jsona.getJSONObject(i).getString("id"), jsona.getJSONObject(i).getString("name"), context));
	                		ll.addView(tvs);
	                	}
	                	
	                } catch (JSONException e) {
	                	e.printStackTrace();
	                }
				}
				break;

			default:
				break;
		}
		
		
	}
	
	/**
	 * Returns true only when the first yhList entry with a matching globalId has the teacher or
	 * assistant roleName. No match, or a match with another role, gives false, and later entries
	 * with the same globalId are never checked.
	 */
	private boolean checkIdentity(String globalId){
		for(Map<String,String> map : context.yhList){
			if(globalId.equals(map.get("globalId"))){
				String identity = map.get("roleName");
				if("老师".equals(identity) || "助教".equals(identity)){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * A non-static inner class, so it can cancel the outer dlg.
	 */
	class MedalListOnclick implements View.OnClickListener{
		String MedalListName;
		String globalId;
		String roomId;
		String medalId;
		Context context;
		String userName;
		String medalName;
		public MedalListOnclick(String MedalListName,String globalId,String userName,String roomId, String medalId,String medalName,Context context) {
			this.MedalListName = MedalListName;
			this.globalId=globalId;
			this.roomId = roomId;
			this.medalId=medalId;
			this.context = context;
			this.userName = userName;
			this.medalName = medalName;
		}

		@Override
		public void onClick(View v) {
			// Closes the picker before the request, so it disappears even if the award fails.
			dlg.cancel();
			JSONObject jj = MedalData.addUserMedal(context, roomId, globalId, medalId);
			if(jj!=null){
				ToastUtils.getToastUtils().showToast(context, "奖励成功");
				// Type "51" carries the medal name; the following type "0" message is a readable
				// announcement built from MedalListName.
				ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "51",medalName, roomId, null,userName,globalId,null, "1");
				ChatRoom.sendChatMsg(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "0",userName+" 被授予了"+MedalListName+" 勋章", roomId, null,null,null, null,"1");
			}
		}
		
	}

}
