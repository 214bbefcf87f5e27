/*
 * Connects native media-server callbacks to the room screen in RoomMainActivity. The static
 * callback methods reach the instance held in RoomMainActivity.mcu and most of them post Messages
 * to `handler`. Audio frames skip the handler and go to per-key VoicePlayUtil players in the
 * static map, and some video frames go straight to a RendererController videoMap entry. The
 * handler keeps the activity's user lists, the device map and the renderer up to date, but it
 * queues media-arrival events in waitList, and a polling thread replays them through waitHandler
 * only after class has started. A second thread keeps asking for the profiles of ids in missUsers
 * until they are found, and outgoing commands pass device and connection checks in
 * MediaControlUnit_sendMsg before reaching native sendMsg. Only the three-argument constructor
 * sets isWaitList, so both threads loop only for objects built that way, and onDestroy stops them.
 */
package com.easemob.alading.jni.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.adapter.ApplyListAdapter2;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import java.util.concurrent.LinkedBlockingDeque;
import com.easemob.alading.glsurface.RendererController;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserList;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.media.VoicePlayUtil;
import com.easemob.alading.model.data.MediaData;
import com.easemob.alading.utils.GetMediaType;
import com.easemob.alading.ListItem;
import com.easemob.alading.view.ToastCommom;

import java.io.BufferedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class MediaControlUnit {

	private static final String TAG = "MediaControlUnit";
	/**
	 * Incremented by the static callbacks that post to the handler and decremented once per
	 * handled message; the constructor and resetMsgCount set it back to zero.
	 */
	private static int msgCount;
	/**
	 * Activity whose views and lists this class changes; the three-argument constructor sets it
	 * from the Context argument by a cast, so that argument must be a RoomMainActivity.
	 */
	public RoomMainActivity con;
	/** 辅助音频线程(0-结束，1-继续辅助线程) */
	public static boolean isDecoder = true;
	/** 辅助音频线程(0-继续解码，1,一直一帧一帧的解码，没有数据线程进入休眠) */
	public static boolean decoderFlag = true;

	/**
	 * Set when the disconnect message arrives; from then on MediaControlUnit_sendMsg returns -99
	 * instead of calling native sendMsg.
	 */
	public boolean mcuIsDisconnecting = false;
	/** UserId，globalId */
	public String userId;
	
	/** 在线用户的设备类型，用于判断是否可以打开对应的媒体 (userid,设备码) */
	private Map<Integer,Integer> equipmentMap = new HashMap<Integer,Integer>();
	/**
	 * True while a courseware file plays: set by the first progress report after a start and
	 * cleared by clearFileOver; medaiaData renders file video only while it is true, and newMedia
	 * stops the file when live media arrives.
	 */
	public boolean playFlag=false;
	/**
	 * Ids wrapped in commas so a contains(",id,") test cannot match a prefix; online users 12 and
	 * 3 with own id 7 give ",12,,3,,7,", and a test for ",1," finds nothing.
	 */
	public String userListStr="";

	//播放音频其它人的音频播放管理map
	public static Map<String,VoicePlayUtil> map = Collections.synchronizedMap(new HashMap<String, VoicePlayUtil>());
	/**等待处理队列*/
	public List<Integer> missUsers = Collections.synchronizedList(new ArrayList<Integer>());

	/**
	 * One {userId, mediaType} pair per media event still waiting in waitList; waitHandler acts on
	 * a replayed event only while its pair is still here, so listRemove can cancel an event that
	 * was already taken from the queue.
	 */
	public List<int[]> list = new ArrayList<int[]>();

	/**
	 * Holds at most 100 entries and put blocks when full. Each entry has type "1" for new media or
	 * "2" for existing media, arg1 and arg2 as strings, and obj; onDestroy posts an empty map as
	 * the signal to stop.
	 */
	public LinkedBlockingDeque<Map<String, Object>> waitList = new LinkedBlockingDeque<Map<String, Object>>(100);
	
	private BufferedOutputStream bufferedOutputStream;
	private boolean startwrite = false;
	/**
	 * Volatile so a running miss thread sees when startGetMissThread replaces it and leaves its
	 * loop at the next missthread == this check.
	 */
	private volatile Thread missthread;
	/**
	 * Each queued event gets a fresh map, so a map that is already in waitList is never changed by
	 * a later message.
	 */
	Map<String,Object> msgMap;
	

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this object.
	 */
	public Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
				// Decremented for every message, including ones the live check below then drops.
				msgCount--;
				// Messages that arrive before con is set, or while con.mcuIsLive is false, are
				// dropped without any effect.
				if(con==null||!con.mcuIsLive){
					return;
				}
				switch (msg.what) {
					case 2://MCU2UI_NEW_M_COMING
						// 全部媒体数据
						Log.e(TAG,"UiType.K12MCU2UI_NEW_M_COMING"+msg.arg1+"  arg2:"+msg.arg2);
						// New media is not shown here: the event is queued as type "1" for the
						// wait thread, and its {user, type} pair is recorded so a later close or
						// leave can cancel it.
						msgMap = new HashMap<String, Object>();
						msgMap.put("type","1");
						msgMap.put("arg1","" + msg.arg1);
						msgMap.put("arg2","" + msg.arg2);
						msgMap.put("obj",msg.obj);
						try {
							waitList.put(msgMap);
							list.add(new int[]{msg.arg1,msg.arg2});
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 99:
						//视频帧循环最大阻塞
						if(rendererController!=null){
							rendererController.WaitingFrame(msg.arg1);
						}
						break;
					case 3://MCU2UI_CLOSE_MEDIA:
						// 关闭某人的媒体
						Log.e(TAG, "K12MCU2UI_CLOSE_MEDIA");
						// listRemove runs first, so a still-queued open for the same user and
						// media type is cancelled before the media is closed.
						listRemove(msg);
						closeMedia(msg);
						break;
					case 4:
						// 进入房间
						Log.e(TAG, "K12MCU2UI_USER_ENTER_ROOM=" + msg.arg1);
						// arg2 is the device code later used by checkEquipmentSupport;
						// callback(int,int) leaves arg2 at 0 for this type, and code 0 allows no
						// media.
						equipmentMap.put(msg.arg1, msg.arg2);
						enterRoom(msg);
						break;
					case 5:
						// 离开房间
						Log.e(TAG, "K12MCU2UI_USER_LEAVE_ROOM");
						// The device code goes, queued media for the user is cancelled, and the
						// lists are updated; for the teacher, the user's pending apply entries are
						// also dropped.
						equipmentMap.remove(msg.arg1);
						listRemove(msg);
						leaveRoom(msg);
						//检查申请列表
						if(isTeacher()){
							applyListRemove(msg);
						}
						break;
					case 6://MCU2UI_OPEN_USER_MEDIA_STATE
						// 媒体回复，当前状态（正在开启，还是失败-原因）
						Log.e(TAG, "K12MCU2UI_OPEN_USER_MEDIA_STATE");
						break;
					case 8:
						Log.e(TAG, "K12MCU2UI_USER_MEDIA_DEV_INFO");
						break;
					case 7://MCU2UI_DISCONNECT_FROM_MCU
						// 断开链接
						Log.e("K12MCU2UI_FROM_MCU", "K12MCU2UI_DISCONNECT_FROM_MCU");
						// The activity is told not to delete its PDU state, sends are blocked
						// through mcuIsDisconnecting, and the activity finishes.
						ToastCommom.createToastConfig().ToastShowE(con,"手机有点累了，请点击设置-开启语言模式，继续上课吧");
						Log.e("JNI_LOG", "mcu断了");
						con.isNotDeletPdu(true);
						mcuIsDisconnecting = true;
						con.finish();
						break;
					case 10://MCU2UI_PLAY_PROGRESS
						// An obj of "1" marks courseware progress; any other obj, such as the "-1"
						// posted by sendNewViocePlayProgress, is voice-message playback progress.
						// obj must not be null here.
						if(msg.obj.toString().equals("1")){
							//是否停止上课的课件状态
							if(stopOrStratFile){
								playFlag=true;
								if(con.times.getVisibility()==View.GONE)
									con.times.setVisibility(View.VISIBLE);
								if(firstPaly){
									firstPaly = false;
									firstPalyonclick();
									//打开关键控制面板
									con.addKjFragment();
								}
							}
							//设置进度
							if(con!=null){
								con.setProgressKjFragment(msg.arg1,msg.arg2);
							}
							// A position equal to the length means the file has ended: the stop
							// PDU is sent, the panel is removed and clearFileOver restores the
							// layout; firstPaly is reset only when a status callback exists.
							if (msg.arg1 == msg.arg2) {
								//关闭播放课件的surface
								Log.e(TAG, "K12MCU2UI_PLAY_PROGRESS播放完成");
								//移除课件布局
								if(con!=null&&RoomMainActivity.statusCallback!=null){
									firstPaly=true;
									RoomMainActivity.statusCallback.h.sendEmptyMessage(27);
								}
								stopOrStratFile = false;
								MediaControlUnit_sendMsg(PduType.LIBPDU_STOP_FILE,"");
								//移除控制面板
								con.removeKjFragment();
								clearFileOver();
							}
						}else{
							// Skips reports with a non-positive length or a negative position
							// before the seek bar is touched.
							if(msg.arg2>0&&msg.arg1>=0){
								if (msg.arg1<=msg.arg2) {
									//更新音频seekbar
									con.mAdapter.setSeekBar(msg.arg1,msg.arg2);
								}
								if (msg.arg1 == msg.arg2) {
									//调用接口停止播放
									VoiceControlUnit.getSignleCase().native_stop();
									//还原界面
									final View currView = con.mAdapter.currView;
									if(currView != null){
										con.mAdapter.stopFlag = false;
								    	currView.findViewById(R.id.Play).setVisibility(View.VISIBLE);
								    	currView.findViewById(R.id.Stop).setVisibility(View.GONE);
								    	currView.findViewById(R.id.dian).setVisibility(View.GONE);
								    	((ProgressBar)currView.findViewById(R.id.SoundSeekBar)).setProgress(0);
								    	//销毁对应的音频线程
										removeVoicePlay("_"+userId);
									}
								}
							}
						}
						break;
					case 11://MCU2UI_CONNECT2MCU_STATE
						// 链接MCU的状态,0断线，1在线
						Log.e(TAG, "K12MCU2UI_CONNECT2MCU_STATE***msg.arg1=" + msg.arg1);
						// Any non-zero arg1 marks the MCU as connected and builds the UI; 0 ends
						// the activity.
						if (msg.arg1 == 0) {
							ToastCommom.createToastConfig().ToastShowE(con,"网络不稳，与服务器连接中断，请联系管理员");
							con.finish();
						} else {
							con.isOkMcu = true;
							con.initUI();
							Log.e("K12MCU2UI_STATE", "MCU连接成功");
						}
						break;
					case 12://MCU2UI_EXIST_MEDIA_INFO
						Log.e(TAG, "mcm_K12MCU2UI_EXIST_MEDIA_INFO_"+msg.arg1+"  arg2:"+msg.arg2);
						//已存在的媒体数据，这里需要自己创建surfaceView，与userid媒体数据做关联
						msgMap = new HashMap<String, Object>();
						// Queued as type "2", which the wait thread turns into an existing-media
						// replay handled by analysisMessage.
						msgMap.put("type","2");
						msgMap.put("arg1","" + msg.arg1);
						msgMap.put("arg2","" + msg.arg2);
						msgMap.put("obj",msg.obj);
						try {
							waitList.put(msgMap);
							list.add(new int[]{msg.arg1,msg.arg2});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					case 16://MCU2UI_MEDIA_INFO
						medaiaData(msg);
						break;
					case 17://MCU2UI_TRIM_BITRATE
						Log.e(TAG,"K12MCU2UI_TRIM_BITRATE");
						break;
					case 9://MCU2UI_USER_LIST
						Log.e(TAG, "K12MCU2UI_USER_LIST");
						// Parallel arrays: user_type must be at least as long as user, because
						// type[i] is read for each user[i].
						int user[] = UserList.user;
						int type[] = UserList.user_type;
						userListStr="";
						if(user!=null&&user.length!=0){
							for (int i = 0; i < user.length; i++) {
								//新增在线用户 
								userListStr = userListStr + "," + user[i]+",";//userList
								equipmentMap.put(user[i], type[i]);
							}
						}
					    // The own id is added so the local user is never treated as gone.
					    userListStr=userListStr+","+userId+",";//userList
						Log.e(TAG,userListStr);

						// Users who are no longer online are collected first and removed
						// afterwards, because removing inside the for-each over yhList would throw
						// ConcurrentModificationException; their role entry in con.map is dropped
						// as well.
						List<Map<String, String>> deletlist = new ArrayList<Map<String,String>>();

						if(con.yhList.size()!=0){
							for (Map<String, String> suser : con.yhList) {
								if(!userListStr.contains(","+suser.get("globalId").toString()+",")){
									deletlist.add(suser);
									if(con.map.get(suser.get("globalId").toString())!=null){
										con.map.remove(suser.get("globalId").toString());
									}
								}
							}
						}
						if(deletlist.size()!=0){
							con.yhList.removeAll(deletlist);
							con.yhList0.removeAll(deletlist);
							con.yhList1.removeAll(deletlist);
							con.yhList2.removeAll(deletlist);
							con.yhList3.removeAll(deletlist);
							con.yhList4.removeAll(deletlist);
							con.yhLvAdapter.notifyDataSetChanged();
						}
						//重建通讯录列表
						con.lst.clear();
						for (Map<String,String> ouser:con.yhList){
							con.lst.add(new ListItem().new CItem(Integer.valueOf(ouser.get("globalId")),ouser.get("userName"),null));
						}
						con.yhLvAdapter.notifyDataSetChanged();

						//将在线但不在用户列表中的人放置到缺失的用户id中
						startGetMissThread();
						break;
				}
				

			}

		
		
	};
	
	/** 是否开始播放的文件 */
	public boolean stopOrStratFile = false; //true: start ;false:stop
	/** 第一次播放课件 */
	public boolean firstPaly = true;
	int currRow = 1;
	/** 是否为新的媒体消息，用于播放文件时，首次进入播放，*/
	public boolean isNewMediaData = true;
	/**
	 * 播放完课件毕数据尾部回收
	 */
	public void clearFileOver(){
		// The one-argument form passes false; newMedia uses that form so no recommendation
		// fragment comes back when live media interrupts a file.
		clearFileOver(true);	
	}
	/**
	 * Enters full screen by simulating a click on mFullScreen when it exists, otherwise on the
	 * blackboard fragment's button; mFullScreen is then hidden and given the not-full-screen
	 * drawable. Nothing happens when the view is already full screen.
	 */
	private void firstPalyonclick(){

		if(con!=null&&!con.tvo.isFullScreen){

			if(con.mFullScreen != null){
				con.tvo.onClick(con.mFullScreen);
				con.mFullScreen.setBackground(con.getResources().getDrawable(R.drawable.p_not_full_screen));
				con.mFullScreen.setVisibility(View.GONE);
			}else{
				if(con.getmBlackboardWritingFragment().getIvIsfullscreen()!=null){
					con.tvo.onClick(con.getmBlackboardWritingFragment().getIvIsfullscreen());
				}
			}
		}

	}

	/**
	 * Ends courseware playback: hides the file surface with tag "1", removes the file video and
	 * the own file-audio player, shows the teacher or student layout, and sets isNewMediaData so
	 * the next file frame rebuilds the file video. rendererController must be set.
	 */
	public void clearFileOver(boolean addNewRectMsg){
		playFlag=false;
		con.sView.setTag("1");
		con.sView.setVisibility(View.GONE);
		con.sView.setBackgroundResource(0);
		con.times.setVisibility(View.GONE);
		if(addNewRectMsg){
			con.addRecommedFragment();
		}
		ToastCommom.createToastConfig().ToastShow(con, "播放完成");
		con.hideSCG();
	    rendererController.removeFileVideo();
	    removeVoicePlay("_"+userId);
	    if(isTeacher()|| con.isAssistant){
		    con.teacherMainLayout.setVisibility(View.VISIBLE);
	    }else{
	    	con.studentsMainLayout.setVisibility(View.VISIBLE);
	    }
	    con.mainSurfaceviewLayout.setVisibility(View.GONE);
	    isNewMediaData = true;
		startwrite = true;
	}
	
	
	/** 移出指定id的各信息*/
	private synchronized void listRemove(Message msg){
		// Cancels pending work for one user and media type: the first matching pair in list, the
		// missUsers entries for the id, and the waitList entry handled below.
		Iterator<int[]> lit = list.iterator();
		while(lit.hasNext()){
			int[] l = lit.next();
			if(l[0] == msg.arg1 && l[1] == msg.arg2){
				// Removing through the list and breaking at once keeps the iterator from advancing
				// after the change.
				list.remove(l);
				break;
			}
		}
		/**移除等待连接列表中的数据*/
		for (int i = 0; i < RoomMainActivity.mcu.missUsers.size(); i++) {
			if(("" + msg.arg1).equals(RoomMainActivity.mcu.missUsers.get(i).toString())){
				RoomMainActivity.mcu.missUsers.remove(i);
			}
		}
		
		
		// Only the first queued entry with the same user id and media type is removed.
		Iterator<Map<String, Object>> it = waitList.iterator();
		// The match is remembered and removed after the loop through the same iterator, which
		// still points at it.
		boolean as = false;
		while(it.hasNext()){
			Map<String, Object> tl = it.next();
			if(("" + msg.arg1).equals(tl.get("arg1").toString()) && ("" + msg.arg2).equals(tl.get("arg2").toString())){
				as = true;
				break;
			}
		}
		if(as){
			it.remove();
		}	
	}
	
	/**
	 * 如果是老师，检查申请列表中是否存在该用户，存在的话，删除该用户对应的数据
	 * @param msg
	 */
	private void applyListRemove(Message msg){
		// Removes every apply entry whose uid equals the leaving id, then turns the apply
		// indicator off when none remain.
		Iterator<Map<String,String>> applyIt = applyList.iterator();
		while(applyIt.hasNext()){
			Map<String, String> am = applyIt.next();
			if(am.get("uid").equals(msg.arg1+"")){
				applyIt.remove();
			}
		}
		if(applyList.size() == 0){
			con.changeSqlbImage(false);
		}
		sa.notifyDataSetChanged();
	}
	
	
	/***
	 * 移除指定的音频
	 * @param key
	 */
	private void removeVoicePlay(String key){
		// The player is released before it leaves the map; any exception is logged and ignored.
		try{
			synchronized(map){
				if(map.get("" + key) != null){
					map.get("" + key).release();
					map.remove("" + key);
				}
			}
		}catch(Exception e){
			Log.e("removeVoicePlay",e.getMessage());
		}
	}

	
	/**
	 * 进入房间回调方法，该方法主要是将进入房间的用户信息，加入到在线用户列表中
	 * @param msg
	 */
	private void enterRoom(Message msg){
		// The own id is skipped; for anyone else, a failed profile lookup puts the id in missUsers
		// so the miss thread retries it.
		if(msg.arg1 != Integer.valueOf(userId)) {
			if(!getUserInfoByUserId(""+msg.arg1)){
				RoomMainActivity.mcu.missUsers.add(Integer.valueOf(msg.arg1));
			}
		}

	}

	/**查询用户，并正常加入列表用户返回true，否责禁用账号返回false*/
	public boolean getUserInfoByUserId(String userId) {
		// Returns false when RoomData has no profile string yet, or when getUserInfoToMap returns
		// null because the user is already listed or the profile fails to parse. On success the id
		// leaves missUsers, the map joins one role sublist, and yhList is rebuilt in the order
		// yhList0, yhList4, yhList1, yhList2, yhList3.
		String userType = RoomData.findRoomUserTypeById(""+userId,con.roomId,con);
		if(userType==null||userType.equals("")){
			return false;
		}
		if(rendererController!=null){
			// Called before parsing, so the renderer is told about the user even if the profile is
			// then refused as a duplicate.
			rendererController.userEnterRoom(Integer.valueOf(userId));
		}
		Map<String, String> userTypeMap=getUserInfoToMap(userType);
		if(userTypeMap!=null){
			if(RoomMainActivity.mcu!=null){
				for (int i = 0; i < RoomMainActivity.mcu.missUsers.size(); i++) {
					if(userId.equals(RoomMainActivity.mcu.missUsers.get(i).toString())){
						RoomMainActivity.mcu.missUsers.remove(i);
					}
				}
			}
			// Two role names share yhList4; a role matching none of the six joins no sublist, so
			// it is missing from the rebuilt yhList but is still added to lst.
			if("助教".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList4.add(userTypeMap);
			}else if("老师".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList0.add(userTypeMap);
			}else if("学生".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList1.add(userTypeMap);
			}else if("管理员".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList2.add(userTypeMap);
			}else if("旁听".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList3.add(userTypeMap);
			}else if("巡管".equals(userTypeMap.get("roleName"))){
				con.setHint(R.id.yhLayout);
				con.yhList4.add(userTypeMap);
			}
			con.yhList.clear();
			con.yhList.addAll(con.yhList0);
			con.yhList.addAll(con.yhList4);
			con.yhList.addAll(con.yhList1);
			con.yhList.addAll(con.yhList2);
			con.yhList.addAll(con.yhList3);
			con.roomYhTxt.setText(""+con.yhList.size());
			con.yhLvAdapter.notifyDataSetChanged();
			//关联其他列表
			if(con.mTeacherItem==null){
				ListItem.CItem citem = new ListItem().new CItem(Integer.valueOf(userTypeMap.get("globalId")),userTypeMap.get("userName"),null);
				con.lst.add(citem);
			}else{
				if(!"老师".equals(userTypeMap.get("roleName"))){
					ListItem.CItem citem = new ListItem().new CItem(Integer.valueOf(userTypeMap.get("globalId")),userTypeMap.get("userName"),null);
					con.lst.add(citem);
				}
			}
			con.userSpinner.notifyDataSetChanged();
		}else{
			return false;
		}
		return true;
	}
	
	
	/**
	 * 离开房间回调方法，该方法主要是将离开房间的用户信息，从列表中移除
	 * @param msg
	 */
	private void leaveRoom(Message msg){
		//离开房间回调，如果是自己，通知跳回列表页面
		if(msg.arg1==Integer.valueOf(userId)){
			// For the own id the activity's UIHandler gets message 1, and the cleanup below still
			// runs.
			con.UIHandler.sendEmptyMessage(1);
		}
		// con.map holds the role name of each listed user; an id without one was never listed, so
		// nothing more is cleaned up for it, not even its voice player.
		String leaveRole = con.map.get(""+msg.arg1);
		if(leaveRole==null){
			return;
		}
		
		// Video is removed only when userType still finds the user: the share video (type 2) only
		// if this user is the current sharer, then the camera video (type 1).
		if(userType(msg.arg1) != -1){
			//如果是老师共享资料时离开房间
			if(RoomMainActivity.statusCallback!=null&&(""+msg.arg1).equals(RoomMainActivity.statusCallback.getCurrShareUserId())){
				rendererController.removeCloseVideo(MediaData.creatMediaData(msg.arg1, 2, userType(msg.arg1)),true);
			}
			rendererController.removeCloseVideo(MediaData.creatMediaData(msg.arg1, 1, userType(msg.arg1)),true);
		}
		//如果是老师离开房间
		if((""+msg.arg1).equals(con.globalId)){
			//关闭标注
			con.sk.clearGX();
			//添加弹框提示，老师离开了房间
			if(RoomMainActivity.statusCallback!=null){
				RoomMainActivity.statusCallback.setTeacherLeave();
			}
		}
		if(rendererController!=null){
			rendererController.userLeaveRoom(msg.arg1);
		}

		//YhList Remove用户
		Map<String,String> mapUser=null;
		List<Map<String, String>> roleList =null;
		// The role picks the sublist to remove from; yhList is then rebuilt in the same order as
		// in getUserInfoByUserId, so it needs no separate removal.
		if(leaveRole.equals("助教")){
			roleList=con.yhList4;
		}else if(leaveRole.equals("老师")){
			roleList=con.yhList0;
		}else if(leaveRole.equals("学生")){
			roleList=con.yhList1;
		}else if(leaveRole.equals("管理员")){
			roleList=con.yhList2;
		}else if(leaveRole.equals("旁听")){
			roleList=con.yhList3;
		}else if(leaveRole.equals("巡管")){
			roleList=con.yhList4;
		}
		if(roleList!=null){
			for (int i = 0; i < roleList.size(); i++) {
				if(roleList.get(i).get("globalId").equals(""+msg.arg1)){
					mapUser=roleList.remove(i);
					break;
				}
			}
			con.yhList.clear();
			con.yhList.addAll(con.yhList0);
			con.yhList.addAll(con.yhList4);
			con.yhList.addAll(con.yhList1);
			con.yhList.addAll(con.yhList2);
			con.yhList.addAll(con.yhList3);
			con.roomYhTxt.setText(""+con.yhList.size());
			con.map.remove(""+msg.arg1);
			if((mapUser==null||!"老师".equals(mapUser.get("roleName")))&&con.lst!=null){
				for(ListItem.CItem citem:con.lst){
					if(citem.getID()==msg.arg1){
						con.lst.remove(citem);
						con.userSpinner.notifyDataSetChanged();
						break;
					}
				}
			}

		}else{
			// With no role list for the stored role name, the user is removed from yhList
			// directly.
			for (int i = 0; i < con.yhList.size(); i++) {
				if(con.yhList.get(i).get("globalId").equals(""+msg.arg1)){
					mapUser=con.yhList.remove(i);
					break;
				}
			}
		}
		con.yhLvAdapter.notifyDataSetChanged();

		//如果不是老师，将对应的自己从通讯录中remove掉
		if(mapUser==null||!"老师".equals(mapUser.get("roleName"))){
			for (int i = 0; i < con.lst.size(); i++) {
				if(con.lst.get(i).getID()==msg.arg1){
					con.lst.remove(i);
					con.userSpinner.notifyDataSetChanged();
					break;
				}
			}
		}
		//JsList Remove用户
		for (int i = 0; i < con.jsList.size(); i++) {
			if(con.jsList.get(i).get("globalId").equals(""+msg.arg1)){
				con.jsList.remove(i);
				break;
			}
		}
		
		con.roomJsTxt.setText(""+con.jsList.size());
		con.jsLvAdapter.notifyDataSetChanged();
		
		//MkfList Remove 用户
		for (int i = 0; i < con.mkfList.size(); i++) {
			if(con.mkfList.get(i).get("globalId").equals(""+msg.arg1)){
				con.mkfList.remove(i);
				break;
			}
		}
		con.roomMkfTxt.setText(""+con.mkfList.size());
		con.mkfLvAdapter.notifyDataSetChanged();
		// The live voice player is keyed by the plain id, unlike the "_" key used for file audio.
		removeVoicePlay(""+msg.arg1);

		//移除推荐的页面
		if(("-1").equals(RoomMainActivity.statusCallback.getCurrShareUserId())&&(""+msg.arg1).equals(RoomMainActivity.statusCallback.getTeacherAgreeShare())){
			if(RoomMainActivity.statusCallback.getCurrTagUserId().equals(userId)){
				con.format103And102(103,10);
			}
		}

		// If the leaver was the current sharer and is not con.globalId, sharing passes back to
		// con.globalId; the stored share id must be numeric for parseInt here.
		if(RoomMainActivity.statusCallback!=null&&RoomMainActivity.statusCallback.getCurrShareUserId()!=null&&msg.arg1==Integer.parseInt(RoomMainActivity.statusCallback.getCurrShareUserId())&&msg.arg1!=Integer.parseInt(con.globalId)){
			RoomMainActivity.statusCallback.setCurrShareUserId(con.globalId);
			if(RoomMainActivity.statusCallback.getCurrTagUserId().equals(userId)){
				con.format103And102(103,10);
			}
		}
	}
	
	/**
	 * 自己正常退出后，摄像头停止、移动量停止、共享停止、麦克风停止、并MCU发送对应自己的关闭消息
	 */
	public void  closerAllMyMedia(){
		//自己关闭摄像头
		con.mSubImageView.setVisibility(View.GONE);
		
		// Sends one close PDU each for video, audio and screen for the own id; these are not open
		// requests, so only the connection check in MediaControlUnit_sendMsg can stop them.
		UserMedia userMedia1 = new UserMedia();
		userMedia1._mediaType = MediaType.COMMON_VIDEO;
		userMedia1._userid = Integer.parseInt(userId);
		MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, userMedia1);
		//自己关闭麦克风
		UserMedia userMedia2 = new UserMedia();
		userMedia2._mediaType = MediaType.COMMON_AUDIO;
		userMedia2._userid = Integer.parseInt(userId);
		MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, userMedia2);
		//自己关闭共享
		UserMedia userMedia3 = new UserMedia();
		userMedia3._mediaType = MediaType.SCREEN_DATA;
		userMedia3._userid = Integer.parseInt(userId);
		MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, userMedia3);	
		if(rendererController!=null){
			rendererController.hide(0);
		}

	}	
	
	/**
	 * Returns 1 for the current class teacher from statusCallback, 2 for a yhList entry with the
	 * student role, 3 for any other listed role, and -1 if the id is not in yhList; callers treat
	 * -1 as unknown and skip rendering. statusCallback must be set.
	 */
	public int userType(int userid){
		if(RoomMainActivity.statusCallback.getmNowAttendClassTeacher() == userid){
			return 1;
		}
		for (Map<String, String> users : con.yhList) {
			if(users.get("globalId").equals(""+userid)){
				if("学生".equals(users.get("roleName"))){
					return 2;
				}else{
					return 3;
				}
			}
		}
		return -1;
	}
	

	
	/**
	 * 当前在线用户中存在媒体数据，需要从类型位网中解析当前都在线用户都打开那些媒体，并进行对应的处理
	 * @param msg
	 */
	private void analysisMessage(Message msg){

		// Values 1, 2 and 4 are single media and are handled directly. Any other value is split by
		// GetMediaType.getContais, and each part equal to 1, 2, 4, 8 or 16 is handled as the
		// matching MediaType.
		if(msg.arg2==1||msg.arg2==2||msg.arg2==4){
			existMedia(msg);
		}else{
			int[] typeData = GetMediaType.getContais(msg.arg2);
			for (int i = 0; i < typeData.length; i++) {
				if(typeData[i] == 1){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.COMMON_VIDEO);
					existMedia(msg3);
				}else if(typeData[i] == 2){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.COMMON_AUDIO);
					existMedia(msg3);
				}else if(typeData[i] == 4){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.SCREEN_DATA);
					existMedia(msg3);
				}else if(typeData[i] == 8){
						Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.FILE_VIDEO);
						existMedia(msg3);
				}else if(typeData[i] == 16){
						Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.FILE_AUDIO);
						existMedia(msg3);
				}
			}
		}	
	}
	/** 在课件播放时登陆会收到当前屏幕接收值 是否为010的值*/
	private int newMediaScreenUserid = -1;
	private int startShareUser = -1;
	/**
	 * Same split as analysisMessage, but a lone screen event (arg2 4) is not shown at once: its
	 * user is stored and checkIsGetScreenMedia shows it only if setStartShareUser named the same
	 * user. Screen parts inside a combined value go straight to newMedia.
	 */
	protected void analysisNewMediaMessage(Message msg){
		if(msg.arg2==1||msg.arg2==2||msg.arg2==4){
			if(msg.arg2==4){
				newMediaScreenUserid = msg.arg1;
				checkIsGetScreenMedia();
			}else{
				newMedia(msg);
			}
		}else{
			int[] typeData = GetMediaType.getContais(msg.arg2);
			for (int i = 0; i < typeData.length; i++) {
				if(typeData[i] == 1){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.COMMON_VIDEO);
					newMedia(msg3);
				}else if(typeData[i] == 2){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.COMMON_AUDIO);
					newMedia(msg3);
				}else if(typeData[i] == 4){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.SCREEN_DATA);
					newMedia(msg3);
				}else if(typeData[i] == 8){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.FILE_VIDEO);
					newMedia(msg3);
				}else if(typeData[i] == 16){
					Message msg3 = Message.obtain(null, msg.what, msg.arg1, MediaType.FILE_AUDIO);
					newMedia(msg3);
				}
			}
		}
	}

	/**
	 * 生成surfaceview，并新增用户的数据
	 * @param msg
	 */
	private void existMedia(Message msg){

		// Sets the camera (sxtF) or mic (mkfF) flags in the lists, then builds render surfaces. In
		// audio mode camera video is shown only for the own id; screen data sets ROOM_VIDEO_STATUS
		// to 2 when the sharer is con.globalId and to 3 otherwise.
		if (msg.arg2 == MediaType.COMMON_VIDEO) {
			updateUserList(msg.arg1+"", "sxtF", 1);
		}else if (msg.arg2 == MediaType.COMMON_AUDIO){
			updateUserList(msg.arg1+"", "mkfF", 1);
		}else if(msg.arg2 == 3){
			updateUserList(msg.arg1+"", "sxtF", 1);
			updateUserList(msg.arg1+"", "mkfF", 1);
		}else if(msg.arg2 == 6){
			updateUserList(msg.arg1+"", "mkfF", 1);
		}
		if(msg.arg2 != MediaType.COMMON_AUDIO){
			// An unknown user only gets a logged stack trace; no surface is created.
			if(userType(msg.arg1)!=-1){
				if(mAudioModel){
					if(msg.arg2 == MediaType.COMMON_VIDEO){
						if(!(""+msg.arg1).equals(userId)){
							return;
						}
					}
				}
				
				if(msg.arg2 == MediaType.SCREEN_DATA){
					if(con.globalId.equals(""+msg.arg1)){
						rendererController.ROOM_VIDEO_STATUS = 2;
					}else{
						rendererController.ROOM_VIDEO_STATUS = 3;
					}
					if(con!=null && con.sk != null){
						if(!(""+msg.arg1).equals(userId)){
							con.sk.showBzApply();
						}
					}
					rendererController.addNewVideo(MediaData.creatMediaData(msg.arg1,2,userType(msg.arg1)));
					new Thread(){
						public void run() {
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}else if(msg.arg2 == MediaType.COMMON_VIDEO){
					rendererController.addNewVideo(MediaData.creatMediaData(msg.arg1,1,userType(msg.arg1)));
				}
			}else{
				try {
					throw new Exception("未能在用户列表中查询到用户信息");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		
	}
	
	/**
	 * 用户新增媒体数据，创建surfaceview
	 * @param msg
	 */
	private void newMedia(Message msg){
		// Like existMedia, except that live media arriving while a file plays stops the file with
		// a stop PDU, panel removal and clearFileOver(false). The audio-mode filter returns first,
		// so video filtered out for other users does not stop the file.
		Log.e("statrClass",""+msg.arg1);

		if (msg.arg2 == MediaType.COMMON_VIDEO) {
			updateUserList(msg.arg1+"", "sxtF", 1);
		}else if (msg.arg2 == MediaType.COMMON_AUDIO){
			updateUserList(msg.arg1+"", "mkfF", 1);
		}else if(msg.arg2 == 3){
			updateUserList(msg.arg1+"", "sxtF", 1);
			updateUserList(msg.arg1+"", "mkfF", 1);
		}
		
		if(mAudioModel){
			if(msg.arg2 == MediaType.COMMON_VIDEO||msg.arg2 == 3){
				if(!(""+msg.arg1).equals(userId)){
					return;
				}
			}
		}
		if(RoomMainActivity.mcu.playFlag){
			ToastCommom.createToastConfig().ToastShow(con, "开始上课了，请在下课后继续观看课件");
			stopOrStratFile = false;


			if(con!=null&&RoomMainActivity.statusCallback!=null){
				firstPaly=true;
				RoomMainActivity.statusCallback.h.sendEmptyMessage(27);
			}

			RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_STOP_FILE,"");
			//移除控制面板
			con.removeKjFragment();
			clearFileOver(false);
		}
		Log.e("statrClass",msg.arg1+"*");
		if (msg.arg2 == MediaType.COMMON_VIDEO) {
			Log.e("statrClass",msg.arg1+"**");

			if(userType(msg.arg1) != -1){
				rendererController.addNewVideo(MediaData.creatMediaData(msg.arg1,1,userType(msg.arg1)));
			}else{
				try {
					throw new Exception("未能在用户列表中查询到用户信息");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(msg.arg2 == MediaType.SCREEN_DATA){
			if(userType(msg.arg1) != -1){
				// con.globalId must be numeric here, since Integer.valueOf would throw otherwise.
				if(msg.arg1 == Integer.valueOf(con.globalId)){
					rendererController.ROOM_VIDEO_STATUS = 2;
				}else{
					rendererController.ROOM_VIDEO_STATUS = 3;
				}
				MediaData mediaData = MediaData.creatMediaData(msg.arg1,2,userType(msg.arg1));
				Log.e("MediaControlUnit", mediaData.mMediaID+"*"+mediaData.mMediaType+"*"+mediaData.mMediaUserType);
				rendererController.addNewVideo(mediaData);
			}	
		}
		
	}
	
	/**
	 * 关闭用户媒体，根据不同的媒体类型，在surface集合中remove对应的surface进行视频数据回收
	 * @param msg
	 */
	private void closeMedia(Message msg){

		// Clears the list flags, then removes the render surface: for screen data it also stops
		// sharing annotations through sk.stopGXManage; any other non-audio type removes camera
		// video. leaveRoom passes true to removeCloseVideo where this method passes false.
		if (msg.arg2 == MediaType.COMMON_VIDEO) {
			updateUserList(msg.arg1+"", "sxtF", 0);
		}else if (msg.arg2 == MediaType.COMMON_AUDIO){
			updateUserList(msg.arg1+"", "mkfF", 0);
		}else if(msg.arg2 == 3){
			updateUserList(msg.arg1+"", "sxtF", 0);
			updateUserList(msg.arg1+"", "mkfF", 0);
		}
			
			
		if(msg.arg2 != MediaType.COMMON_AUDIO){
			if(userType(msg.arg1)  != -1){
				if(msg.arg2 == MediaType.SCREEN_DATA){
					con.sk.stopGXManage(msg.arg1,isTeacher(),true);
					rendererController.removeCloseVideo(MediaData.creatMediaData(msg.arg1,2,userType(msg.arg1)),false);
				}else{
					rendererController.removeCloseVideo(MediaData.creatMediaData(msg.arg1,1,userType(msg.arg1)),false);
				}
			}else{
				try {
					throw new Exception("未能在用户列表中查询到用户信息");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	}
	
	/**
	 * Audio-only mode, read once in the constructor; when true, camera video from other users is
	 * not rendered.
	 */
	private boolean mAudioModel;
	
	
	public boolean isGetTag = false;
	/**
	 * 解析视频、共享、音频数据，并分发给渲染或播放
	 * @param msg
	 */
	private void medaiaData(Message msg){
		// Camera and screen frames go to the renderer. File video is rendered only while playFlag
		// is set and class has not started, and the first such frame builds the file surface. File
		// audio goes to the own "_"-keyed player.
		Log.e("videoType",msg.arg1+"+"+msg.arg2);
		if(msg.arg2==MediaType.COMMON_VIDEO||msg.arg2 == MediaType.SCREEN_DATA){
			con.showOrHideSG();
        	rendererController.addMediaData(msg);
        	//如果是收到了老师的共享数据，不放到10秒移除集合中
        	if(msg.arg2 == MediaType.SCREEN_DATA){
        		isGetTag=true;
        	}
		}else if(msg.arg2 == MediaType.FILE_VIDEO){
			if(RoomMainActivity.statusCallback != null 
					&& !RoomMainActivity.statusCallback.isStartClass() && playFlag){
				if(isNewMediaData){
					isNewMediaData = false;
					MediaData mediaData = MediaData.creatMediaData(Integer.parseInt(userId),3,userType(Integer.parseInt(userId)));
					con.removeRecommedFragment();
					rendererController.addNewFileVideo(mediaData);
					con.initGL();
					con.showSCG();
				}
				// File frames are relabelled with the own id so the renderer finds the file video
				// built above for that id.
				msg.arg1 = Integer.parseInt(userId);
				rendererController.addMediaData(msg);
			}
		}else if(msg.arg2 == MediaType.FILE_AUDIO){
			synchronized (map) {
				VoicePlayUtil playUtil = map.get("_"+userId);
				if(playUtil!=null){
					ArrayBlockingQueue<byte[]> m_in_q = playUtil.m_in_q;
					// At most two buffers wait: with two queued the oldest is dropped before
					// adding, which keeps playback close to live at the cost of skipped audio.
					if(m_in_q.size() >= 2){
						m_in_q.poll();
					}
					m_in_q.add((byte[])msg.obj);
					Log.e("MediaControlUnit","音频文件已添加");
				}else{
					// The first buffer for a key only creates and starts a player; that buffer
					// itself is not queued.
					VoicePlayUtil playUtil1 = new VoicePlayUtil();
					playUtil1.play.start();
					map.put("_"+userId,playUtil1);
				}
			}
		} else{
			Log.e("aaaaaa","我也不知道是什么数据="+msg.arg2);
		}
	}
	

	/**
	 * 将用户信息放入到本地的map中,返回值为解析后到用户map
	 * @param fild
	 * @return
	 */
	private Map getUserInfoToMap(String fild){

		// Parses a profile JSON string into the map shape all lists use (globalId, userName,
		// roleName, role, level, alias, xz1, xz2, sendFlag) and records globalId to roleName in
		// con.map. Returns null when con.map already has the id, which refuses a second lookup for
		// a listed user.
		Map<String, String> userMap = new HashMap<String, String>();
		String globalId ; 
		String userName;
		String roleName;
		String alias;
		JSONObject jo = null;
		// Any parsing failure yields null, and a role registered here for the user is dropped.
		try {
			jo = new JSONObject(fild);
			if(jo.has("globalId")&&!TextUtils.isEmpty(jo.getString("globalId"))){
				globalId=jo.getString("globalId");
				userMap.put("globalId", globalId);
			}
			if(con.map.get(userMap.get("globalId"))!=null){
				return null;
			}

			if(jo.has("level")){
				userMap.put("level",jo.getString("level")+"级");
			}
			if(jo.has("nickName")){
				userName = jo.getString("nickName");
				userMap.put("userName", userName);
			}
			if(jo.has("isAssistant")){
				
				// The assistant flag overrides role; otherwise roomRoleId 3 replaces role with the
				// administrator role string.
				boolean isAssistant=jo.getBoolean("isAssistant");
				if(isAssistant){
					roleName="助教";
					userMap.put("roleName",roleName);
					userMap.put("role",jo.getString("role"));
				}else {
					
					if(jo.has("role")){
						roleName=jo.getString("role");
						userMap.put("roleName",roleName);
						userMap.put("role",jo.getString("role"));
					}
					//此处用来判断是否为管理员

				if(jo.has("roomRoleId")){
					int roomRoleId=jo.getInt("roomRoleId");
					if(roomRoleId==3){
						roleName="管理员";
						userMap.put("roleName",roleName);
						userMap.put("role","管理员");
					}
				}
				}
			
				
			}
			if(jo.has("alias")){
				alias=jo.getString("alias");
				userMap.put("alias", alias);
			}
			
			if(con.map.get(userMap.get("globalId"))==null){
				// roleName must be set by now; a profile with neither isAssistant nor role throws
				// a NullPointerException here and the method returns null.
				con.map.put(userMap.get("globalId"), userMap.get("roleName").toString());
			}
			
			if(jo.has("medals")){
				String medals = jo.getString("medals");
				if(!TextUtils.isEmpty(medals)){
					// A medals value "a-b" gives xz1 "a" and xz2 "b"; a value without a dash fills
					// only xz1.
					String[] arguments = medals.split("-");
					userMap.put("xz1", arguments[0]);
					if(arguments.length != 1){
						userMap.put("xz2", arguments[1]);
					}
				}
			}
			if(jo.has("sendFlag")){
				boolean flag = jo.getBoolean("sendFlag");
				userMap.put("sendFlag", ""+flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(userMap.get("globalId")!=null){
				con.map.remove(userMap.get("globalId"));
			}
			return null;
			
		}
		
		
		return userMap;
	}
	
	
	/**
	 * Leaves con and rendererController unset, so the handler drops every message and the methods
	 * that touch con cannot be used.
	 */
	public MediaControlUnit() {

	}

	/**
	 * Ignores both arguments and sets nothing, like the no-argument constructor.
	 */
	public MediaControlUnit(Context con,String userId) {

	}

	public void resetMsgCount(){
		msgCount = 0;
	}

	public MediaControlUnit(Context con,String userId,SCGLSurfaceView scgl) {
		// Clears the queues before native initObj runs, then reads the audio-mode preference and
		// builds the apply-list adapter and the RendererController; isWaitList is set here so the
		// wait and miss threads can loop.
		waitList.clear();
		isWaitList = true;
		list.clear();
		initObj();
		this.con = (RoomMainActivity) con;
		 mAudioModel = this.con.getSharedPreferences("getAudioModel", Context.MODE_PRIVATE).getBoolean("button_stuats", false);
		if(mAudioModel){
			Toast.makeText(this.con, "友情提示您现在处于音频模式，未开启视频", Toast.LENGTH_SHORT).show();
		}
		this.userId = userId;
		
		sendFlag = false;
		
		this.scgl = scgl;
		
		applyList = new ArrayList<Map<String,String>>();
		sa = new ApplyListAdapter2(applyList,this.con);

		rendererController = new RendererController(this.con,this,this.userId,scgl);
		//重置msgCount
		msgCount = 0;
	}
	/**等待处理队列启动setWaitList*/
	private boolean isWaitList = false;
	
	/**
	 * 获取等待处理的消息队列消息，启动线程定时轮询
	 */
	public void startGetWaitList(){
		// Starts at most one polling thread. take blocks until an entry exists, and an empty map
		// ends the loop; before class starts each entry is put back, so entries circulate about
		// once a second. Type "1" becomes what 0 (new media) and type "2" becomes what 1 (existing
		// media).
		if(waitGetThread == null){
			waitGetThread = new Thread(){
			public void run() {
				super.run();
				while(RoomMainActivity.mcu!=null&&isWaitList){
					try {
						Log.e(TAG, "startGetWaitList正在运行");
						Map<String, Object> msg = waitList.take();
						if(msg.size() == 0){
							break;
						}
						if(RoomMainActivity.statusCallback != null){
							if(RoomMainActivity.statusCallback.isStartClass()){
								if(msg != null){
									Message msg0 = Message.obtain();
									msg0.arg1 = Integer.valueOf(msg.get("arg1").toString());
									msg0.arg2 = Integer.valueOf(msg.get("arg2").toString());
									msg0.obj = msg.get("obj");
									if(msg.get("type").equals("1")){
										msg0.what = 0;
									}else{
										msg0.what = 1;
									}
									waitHandler.sendMessage(msg0);
								}
							}else{
								// Put back at the tail, so the rotation order among waiting
								// entries is kept.
								waitList.put(msg);
							}
						}else{
							waitList.put(msg);
						}
										
						// At most one entry per second, both while waiting and while replaying.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
			};
			waitGetThread.start();
		}
	}	
	
	/** 启动第一次等待的线程很有可能后期需要不必要的销毁 */
	public Thread waitGetThread;
	/**
	 * 等待处理消息处理handler
	 */
	Handler waitHandler = new Handler() {
		// Acts only while the {user, type} pair is still in list, so an entry cancelled by
		// listRemove after it was taken is dropped; the pair is used up, so the same event is not
		// replayed twice.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			boolean bl = false;
			Iterator<int[]> lit = list.iterator();
			while(lit.hasNext()){
				int[] l = lit.next();
				if(l[0] == msg.arg1 && l[1] == msg.arg2){
					bl = true;
					list.remove(l);
					break;
				}
			}
			if(bl){
				if(msg.what == 0){
					analysisNewMediaMessage(msg);
				}else if(msg.what == 1){
					analysisMessage(msg);
				}
			}
		};
	};	
	

	/**
	 * Shows layouts 1 to 5, clears the camera and mic flags of every listed user (which also drops
	 * the live voice players of users in mkfList), empties the renderer's video map, clears share
	 * and annotation info, and stops the class on statusCallback.
	 */
	public void CloseAllMedia() {
		for(int i = 1;i<6;i++){
			con.showOrHideLayout(i,true);
		}

		for (int i = 0; i < con.yhList.size(); i++) {
			Map<String, String> map = con.yhList.get(i);
			updateUserList(map.get("globalId"), "sxtF", 0);
			updateUserList(map.get("globalId"), "mkfF", 0);
		}
		
		rendererController.clearVideoMap();
		//清理所有的标注信息
		if(con!=null) {
			con.clearSomeShareInfo();
			con.clearBiaozhuInfo();
			if (RoomMainActivity.statusCallback != null) {
				RoomMainActivity.statusCallback.stopClass();
			}
	}

	}
	
	
	public boolean bal = false;

	/**
	 * 用户列表改变，用于列表显示
	 * @param userid
	 * @param value
	 * @param status
	 */
	public void updateUserList(String userid, String value, int status) {
	
		
		
		// Writes value=status into the user's entry in yhList, jsList and mkfList. For mkfF it
		// also moves the yhList map into or out of mkfList: status 1 adds it once, any other
		// status removes it and releases its voice player. The same map object is then shared, so
		// a put through one list shows in the other.
		for (int i = 0; i < con.yhList.size(); i++) {
			Map<String, String> map = con.yhList.get(i);
			if (map.get("globalId").equals(userid+"")) {
				map.put(value, "" + status);
				break;
			}
		}
		
		if(con != null && con.yhLvAdapter != null)
			con.yhLvAdapter.notifyDataSetChanged();
		
		for (int i = 0; i < con.jsList.size(); i++) {
			Map<String, String> map = con.jsList.get(i);
			if (map.get("globalId").equals(userid+"")) {
				map.put(value, "" + status);
				break;
			}
		}
		con.jsLvAdapter.notifyDataSetChanged();
		

		if (value.equals("mkfF")) {
			if(status == 1){
				Map<String, String> map = null;
				for (int i = 0; i < con.yhList.size(); i++) {
					if(con.yhList.get(i).get("globalId").equals(userid)){
						map = con.yhList.get(i);
						break;
					}
				}
				if(map != null){
					boolean notInMkfList = true ;
					for (int i = 0; i < con.mkfList.size(); i++) {
						if (con.mkfList.get(i).get("globalId").equals(userid+"")) {
							notInMkfList = false;
							break;
						}
					}
					
					if(notInMkfList){
						con.mkfList.add(map);
						con.mkfLvAdapter.notifyDataSetChanged();
						con.roomMkfTxt.setText(""+con.mkfList.size());
					}
				}
			}else{
				for (int i = 0; i < con.mkfList.size(); i++) {
					if(con.mkfList.get(i).get("globalId").equals(userid)){
						con.mkfList.remove(i);
						removeVoicePlay(userid);
						break;
					}
				}
				con.mkfLvAdapter.notifyDataSetChanged();
				con.roomMkfTxt.setText(""+con.mkfList.size());
			}
		} else {
			for (int i = 0; i < con.mkfList.size(); i++) {
				Map<String, String> map = con.mkfList.get(i);
				if (map.get("globalId").equals(userid+"")) {
					map.put(value, "" + status);
					break;
				}
			}
			con.mkfLvAdapter.notifyDataSetChanged();
		}

	}
	private void startGetMissThread(){
		
		// Each call replaces the previous miss thread, which ends at its next check.
		String yhIds = "";
		// Snapshot of the listed ids in the ",id," form, taken on the calling thread before the
		// new thread starts.
		for(Map<String,String> map:con.yhList){
			yhIds = yhIds + "," + map.get("globalId").toString()+",";
		}
		final String ids = yhIds;
		if(missthread != null && missthread.isAlive()){
			missthread.interrupt();
		}
		missthread = new Thread(){
			
			public void run() {
				super.run();
				// Online ids plus the own id in one array; u={4,9} with own id 7 gives {4,9,7},
				// and with no online users only the own id. Every id not in the snapshot goes to
				// missUsers.
				int[] u = UserList.user;
				int[] tempU = null;
				if(u == null || u.length == 0){
					tempU = new int[1];
				}else{
					tempU = new int[u.length+1];
					for (int i = 0; i < u.length; i++) {
						tempU[i] = u[i];
					}
				}
				tempU[tempU.length - 1] = Integer.parseInt(RoomMainActivity.mcu.userId);
				for (int i = 0; i < tempU.length; i++) {
					if(!ids.contains(","+tempU[i]+",")){
						RoomMainActivity.mcu.missUsers.add(Integer.valueOf(tempU[i]));
					}
				}
				//循环请求缺失用户的信息
				while(RoomMainActivity.mcu!=null && isWaitList && missthread == this){
					
					// A copy is iterated so found users can be removed meanwhile; each missing id
					// is re-requested through missUserHandler every 4 seconds.
					List<Integer> missCopy = new ArrayList<Integer>(RoomMainActivity.mcu.missUsers);
					if(missCopy.size()!=0){
						for (int userId = 0; userId < missCopy.size(); userId++) {
							Message msg = new Message();
							msg.what = 1;//需要用户信息
							msg.arg1 = missCopy.get(userId).intValue();
							missUserHandler.sendMessage(msg);
						}
					}
					
					try {
						sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		missthread.start();
	}
	
	/**
	 * Runs the lookup on this handler's looper instead of the miss thread, because
	 * getUserInfoByUserId changes the activity's lists and views.
	 */
	public Handler missUserHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			getUserInfoByUserId(""+msg.arg1);
		};
	};
	
	/**
	 * 申请视频
	 * *@param i
	 */
	public void applyMedia(Integer i) {
		// Requests user i's camera video with LIBPDU_GET_VIDEO; the result code is not used.
		UserMedia userMedia = new UserMedia();
		userMedia._mediaType = MediaType.COMMON_VIDEO;
		userMedia._userid = i;
		MediaControlUnit_sendMsg(PduType.LIBPDU_GET_VIDEO, userMedia);

	}

	public synchronized void changeSurface() {
	}

	
	
	/************************************************* 底层接口api操作 *********************************************************************************************************************************/

	/**
	 * 描述：申请麦克风视频等之类的发送消息，并做了一层封装，防止断线情况
	 * @param type
	 * @param obj
	 */
	public int MediaControlUnit_sendMsg(int type,Object obj) {
		
		// Only open requests are checked, and only for users whose device code is known. Returns
		// -99 when the device lacks the media or the connection is down or closing, otherwise the
		// native result; open requests need obj to be a UserMedia.
		if(type == PduType.LIBPDU_OPEN_USER_MEDIA){
			UserMedia um = (UserMedia) obj;
			Integer equipmentType = equipmentMap.get(um._userid);
			if(equipmentType!=null&&!checkEquipmentSupport(um,equipmentType)){
				Toast.makeText(PublicApplication.getInstance(), "用户"+findUserNameById(um._userid)+"无相应的媒体设备，无法开启！！",Toast.LENGTH_SHORT).show();
				return -99;
			}
		}
		return con.mcuIsLive&&!mcuIsDisconnecting?sendMsg(type,obj):-99;
	}

	
	/** 检查对应的用户的设备类型是否支持参数对应的媒体  */
	public boolean checkEquipmentSupport(UserMedia um){
		// Same check as in MediaControlUnit_sendMsg, with the same toast, for callers that need
		// the answer without sending.
		Integer equipmentType = equipmentMap.get(um._userid);
		if(equipmentType!=null&&!checkEquipmentSupport(um,equipmentType)){
			Toast.makeText(PublicApplication.getInstance(), "用户"+findUserNameById(um._userid)+"无相应的媒体设备，无法开启！！",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Code 3 allows every media, 2 only COMMON_AUDIO and 1 only COMMON_VIDEO; any other code
	 * allows none, so code 2 with COMMON_VIDEO returns false.
	 */
	private boolean checkEquipmentSupport(UserMedia um,Integer equipmentType) {
		if(equipmentType == 3){
			return true;
		}else if(equipmentType == 2){
			if(um._mediaType == MediaType.COMMON_AUDIO){
				return true;
			}
		}else if (equipmentType == 1){
			if(um._mediaType == MediaType.COMMON_VIDEO){
				return true;
			}
		}
		return false;
	}


	private byte[] intToByteArray(int a) {
			byte[] ret = new byte[4];
			int i = a < 0 ? ~a : a;
			int d = 40 - Integer.numberOfLeadingZeros(i);
			int s, v;
			for (int k = 0; k < (d / 8); k++) {
				s = 3 - k;
				v = 8 * k;
				ret[s] = (byte) (a >>> v);
			}
			return ret;
	}

	/**
	 * 描述：状态回调
	 * @param type
	 * @param arg
	 */
	public static void callback(int type, int arg) {
		// Types 4, 5, 7 and 11 become handler messages with arg1 set and arg2 left at 0, and types
		// 99 and 18 pass arg through; any other type is counted but not posted.
		if(RoomMainActivity.mcu==null){
			return;
		}
		msgCount++;
		Message msg1 = Message.obtain();
		switch(type){
		case 4:
			Log.e("aaaaaaaa", "进入房间---->"+arg);
			msg1.what = 4;
			msg1.arg1 = arg;
			RoomMainActivity.mcu.handler.sendMessage(msg1);
			break;
		case 5:
			msg1.what = 5;
			msg1.arg1 = arg;
			RoomMainActivity.mcu.handler.sendMessage(msg1);
			break;
		case 7:
			Log.e("K12MCU2UI_DISCONNECT_FROM_MCU", "colse");
			msg1.what = 7;
			msg1.arg1 = arg;
			RoomMainActivity.mcu.handler.sendMessage(msg1);
			break;
		case 11:
			msg1.what = 11;
			msg1.arg1 = arg;
			RoomMainActivity.mcu.handler.sendMessage(msg1);
			break;
		case 99:
			RoomMainActivity.mcu.handler.sendMessage(Message.obtain(null,type,arg,0));
			break;
		case 18:
			//帧回收
			Message msg = Message.obtain();
			msg.what = type;
			msg.arg1 = arg;
			RoomMainActivity.mcu.handler.sendMessage(msg);
			break;
		} 
		
	}

	public static void callback(int type) {
		if(RoomMainActivity.mcu==null){
			return;
		}
		msgCount++;
		RoomMainActivity.mcu.handler.sendEmptyMessage(type);
		
	}
	
	/**
	 * Posts both values unchanged; for the handler cases that read them, arg1 is a user id and
	 * arg2 a media value.
	 */
	public static void callback(int type, int src1, int src2) {
		if(RoomMainActivity.mcu==null){
			return;
		}
		msgCount++;
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = src1; 
		msg.arg2 = src2;
		RoomMainActivity.mcu.handler.sendMessage(msg);
	}
	
	/**
	 * Instance form of the three-argument callback; it still posts to the handler of
	 * RoomMainActivity.mcu, not necessarily to this object's handler.
	 */
	public void callback1(int type, int src1, int src2) {
		if(RoomMainActivity.mcu==null){
			return;
		}
		msgCount++;
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = src1; 
		msg.arg2 = src2;
		RoomMainActivity.mcu.handler.sendMessage(msg);
	}
	
	public static void callback(int type, int arg1, int datatype,byte[] obj) {
		if(RoomMainActivity.mcu==null){
			return;
		}
		// Audio never reaches the handler: live audio is keyed by the sender id and file audio by
		// "_" plus the sender id. Other data is counted and posted with the bytes in obj.
		if(datatype == MediaType.COMMON_AUDIO){//封装音频数据如果普通声音、课件的声音区别处理
			playAudio(""+arg1,obj);	
		}else if(datatype == MediaType.FILE_AUDIO){
			playAudio("_"+arg1,obj);	
		}else{
			msgCount++;
			Message msg = Message.obtain();
			msg.arg1 = arg1;
			msg.arg2 = datatype;
			msg.obj = obj;
			msg.what = type;
			RoomMainActivity.mcu.handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 描述：播放音频
	 * @param key
	 * @param obj
	 */
	public static void playAudio(String key,byte[] obj){
		// Applies the same two-buffer drop rule and create-on-first-buffer rule as the file-audio
		// branch of medaiaData.
		if(RoomMainActivity.mcu==null){
			return;
		}
		synchronized(map){
			VoicePlayUtil playUtil = map.get(key);
			if(playUtil!=null){
				ArrayBlockingQueue<byte[]> m_in_q = playUtil.m_in_q;
				if(m_in_q.size() >= 2){
					m_in_q.poll();
				}
				m_in_q.add(obj);
			}else{
				VoicePlayUtil playUtil1 = new VoicePlayUtil();
				playUtil1.play.start();
				map.put(key,playUtil1);
			}
		}	
	}
	public static void callback(int type, int src1, int src2, int length, int posY, byte[] data) {
		if(RoomMainActivity.mcu==null){
			return;
		}
		// The frame is wrapped in an inner Message with arg1=length, arg2=posY and obj=data, which
		// medaiaData passes to the renderer; live audio is counted but dropped.
		msgCount++;		
		if(src2 == MediaType.COMMON_AUDIO) return;
		Message msg = Message.obtain();
		msg.arg1 = src1;
		msg.arg2 = src2;
		msg.obj = Message.obtain(null, 0, length, posY, data);
		msg.what = type;
		RoomMainActivity.mcu.handler.sendMessage(msg);
	}
	
	
	public native int getTime(Object minute);
	
	public static void callback(int type, int src1, int src2, int length, int posY, int[] data) {
			try{
		if(RoomMainActivity.mcu==null){
			return;
		}
		if(src2 == MediaType.COMMON_AUDIO) return;
		Message msg = Message.obtain();
		msg.arg1 = src1;
		msg.arg2 = src2;
		msg.obj = Message.obtain(null, 0, length, posY, data);
		msg.what = type;
		// Frames skip the handler when videoMap already has an entry whose linkNull() is false,
		// keyed by the id plus "_" for screen data or by the plain id otherwise. Other frames are
		// posted like the byte[] form; this form is not counted in msgCount and swallows any
		// exception.
		if(src2==MediaType.SCREEN_DATA){
			if(RoomMainActivity.mcu.rendererController.videoMap!=null&&RoomMainActivity.mcu.rendererController.videoMap.get(src1+"_")!=null
					&&!RoomMainActivity.mcu.rendererController.videoMap.get(src1+"_").linkNull()){
				RoomMainActivity.mcu.rendererController.videoMap.get(src1+"_").addData((Message)msg.obj);
				Log.e("MediaControlUnit", "videoMap="+src1+"_");
				return;
			}
		}else{
			if(RoomMainActivity.mcu.rendererController.videoMap!=null&&RoomMainActivity.mcu.rendererController.videoMap.get(src1+"")!=null
					&&!RoomMainActivity.mcu.rendererController.videoMap.get(src1+"").linkNull()){
				RoomMainActivity.mcu.rendererController.videoMap.get(src1+"").addData((Message)msg.obj);
				return;
			}
		}
		RoomMainActivity.mcu.handler.sendMessage(msg);
			}catch (Exception e) {
				
			}
	}


	/**
	 * 描述：转换rgb到yuv
	 */
	public static native byte[] rgb2yuv(int[] buf, int width, int height);
	public static native byte[] rgb2i420(int[] buf, int width, int height);
	public static native byte[] rgb2yuv420sp(int[] buf, int width, int height);

	public native void initObj();
	
	public static native byte[] nv212nv12rotate(byte[] yuv,byte[] result,int width, int height, int angle);
	public static native byte[] nv212i420rotate(byte[] yuv,byte[] result,int width, int height, int angle);
	
	public native void create(int w2, int h2, int vtype, String string, short i,
	Object object);
	
	private void getStudentVideo(){
	}
	
	
	 /**
	  * Called from MediaControlUnit_sendMsg after its device and connection checks.
	  */
	 public native int sendMsg(int type, Object obj);
	 
		public native void destroy2();
		
		public native void destroy();
	
	/**
	 * 视频需要渲染的数据最终处理
	 * @param buf
	 * @param width
	 * @param height
	 */
	public static native byte[] abrg2nv12(int[] buf, int width, int height);
	/**
	 * 视频需要渲染的数据最终处理
	 * @param buf
	 * @param raw
	 * @param width
	 * @param height
	 */
	public static native int[] abgr2argb(int[] buf,int[] raw, int width, int height);
	
	
	/**
	 * This and the following wrappers forward to rendererController and do nothing while it is
	 * null.
	 */
	public void colseRenderer() {
		if(rendererController != null){
			rendererController.stopThread();
		}
	}
	
	public void move() {
		if(rendererController != null){
			rendererController.move();
		}
	}

	public void isFullScreen() {
		if(rendererController != null){
			rendererController.isFullScreen();
		}
	}
	
	public void close() {
		if(rendererController != null){
			rendererController.mySelfCloseCamera();
		}
	}
	public void open() {
		if(rendererController != null){
			rendererController.mySelfOpenCamera();
		}
	}
	
	public void changeCameraState() {
		if(rendererController != null){
			rendererController.checkOnce();
		}
	}
	
	public void CheckKinsfolk() {
		if(rendererController != null){
			rendererController.CheckKinsfolk();
		}
	}
	
	
	/**
	 * One half of the pairing in checkIsGetScreenMedia; the other half is a lone screen event from
	 * analysisNewMediaMessage.
	 */
	public void setStartShareUser(int startShareUserId){
		startShareUser = startShareUserId;
	}
	
	public void checkIsGetScreenMedia(){
		Log.e("MediaControlUnit", "发送screen请求"+newMediaScreenUserid+"**"+startShareUser);
		// Shows the screen media only when both ids are set and equal, then resets both to -1 so
		// each pairing shows it once.
		if(startShareUser != -1 && newMediaScreenUserid != -1 && startShareUser == newMediaScreenUserid){
			Log.e("MediaControlUnit", "发送screen请求");
			newMedia(Message.obtain(null, 2,newMediaScreenUserid,MediaType.SCREEN_DATA));
			startShareUser = -1;
			newMediaScreenUserid = -1;
		}
	}
	
	/**
	 * 如果当前为老师在上课，老师更新微队列申请列表
	 */
	public List<Map<String, String>> applyList;
	/**
	 * Adapter over applyList; both are created only in the three-argument constructor, and
	 * notifyApplyList returns at once while applyList is null.
	 */
	public BaseAdapter sa;
	public void notifyApplyList(Message msg){
		if(applyList == null)return;
		String userName = findUserNameById(msg.arg1);

		// arg2 0 adds an entry for a listed user and lights the apply indicator, and unknown users
		// are ignored; any other arg2 removes the first entry with that name and the fixed type
		// string. Matching is by name here, but by uid in applyListRemove.
		if(msg.arg2 == 0){
			if(userName != null){
				Map<String,String> applyMap = new HashMap<String,String>();
				applyMap.put("userName",userName);
				applyMap.put("type","教学教具");
				applyMap.put("uid",msg.arg1+"");
				applyList.add(applyMap);
				con.changeSqlbImage(true);
				sa.notifyDataSetChanged();
			}
		}else{
			Iterator<Map<String, String>> applyIt = applyList.iterator();
			while(applyIt.hasNext()){
				Map<String, String> am = applyIt.next();
				if(userName != null && userName.equals(am.get("userName")) && "教学教具".equals(am.get("type"))){
					applyIt.remove();
					if(applyList.size() == 0){
						con.changeSqlbImage(false);
					}
					sa.notifyDataSetChanged();
					break;
				}
			}
		}	
	}
	
	
	public String findUserNameById(int userid){
		for (Map<String, String> map : con.yhList) {
			if(map.get("globalId").equals(""+userid)){
				// An empty name falls back to the id as text; an id not in yhList gives null.
				return map.get("userName").equals("")?""+userid:map.get("userName").toString();
			}
		}
		return null;
	}

	public static void updata(){
		Controller.peekInstance().RoomMainUpdata();
	}
	
	public void clearApplist(){
		if(applyList != null){
			applyList.clear();
			sa.notifyDataSetChanged();
		}
	}

	public SCGLSurfaceView scgl;
	/**避免收数据出现0而崩溃*/
	public boolean sendFlag;

	public RendererController rendererController;

	public void amendmentTeacherVideo(){
		if(rendererController!=null){
			rendererController.amendmentTeacherVideo();
		}
	}
	public void userStopShareTag(int shareuserId){
	}

	public void closeAndOpenShare(int shareuserId){
		if(rendererController!=null){
			rendererController.closeAndOpenShare(shareuserId);
		}
	}
	
	public void clearForStopClass(){
		// Drops queued media events so none replays after class stops.
		waitList.clear();
		if(rendererController!=null){
			rendererController.clearForStopClass();
		}
	}

	public void onDestroy(){
		// isWaitList is cleared first so neither thread loops again; the empty map wakes a wait
		// thread blocked in take and makes it break, and the interrupts cut short any sleep.
		isWaitList = false;
		waitList.clear();
		waitList.add(new HashMap<String, Object>());
		if(waitGetThread != null&&waitGetThread.isAlive()){
			waitGetThread.interrupt();
		}
		if(missthread != null && missthread.isAlive()){
			missthread.interrupt();
		}
	}

	public void resetVideoPlaceForUserUpOrDownManage(String userId, boolean isOpenOrClose, String videoplace) {
		if(rendererController!=null){
			rendererController.resetVideoPlaceForUserUpOrDownManage(userId,isOpenOrClose,videoplace);
		}
	}
	public void resetCameraPlaceForUserUpOrDownManage(String userId, boolean isOpenOrClose, String videoplace,boolean isHandle) {
		if(rendererController!=null){
			rendererController.resetCameraPlaceForUserUpOrDownManage(userId,isOpenOrClose,videoplace,isHandle);
		}
	}


	public void sendNewViocePlayProgress(int arg1, int length) {
		// obj "-1" selects the voice-message branch of handler case 10 instead of the courseware
		// branch.
		handler.sendMessage(Message.obtain(null,10,arg1,length,"-1"));
	}

	public boolean isTeacher(){
		// When statusCallback names a non-zero class teacher, that id is compared with the
		// globalId saved in RoomMainActivity.sharedPreferences; otherwise this user is the teacher
		// only if userId equals con.globalId.
		if(RoomMainActivity.statusCallback!=null&&RoomMainActivity.statusCallback.getmNowAttendClassTeacher() != 0){
			if(RoomMainActivity.sharedPreferences.getString("globalId","").equals(""+RoomMainActivity.statusCallback.getmNowAttendClassTeacher())){
				return true;
			}
			return false;
		}else if(userId.equals(con.globalId)){
			return true;
		}else{
			return false;
		}
	}



}
