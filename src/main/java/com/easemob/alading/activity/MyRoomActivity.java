/*
 * Shows the signed-in user's rooms, with everything keyed on values in the private "userinfo"
 * preferences. If the stored role id is "4", the user's own room is fetched through an
 * asynchronous callback and fills the top section; otherwise that section is hidden. The
 * joined-room list is then fetched synchronously, and one row is inflated per visible entry.
 * Tapping either section opens RoomInfoActivity with a room id and the global id, and back()
 * returns to MainActivity2 as a fresh task.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ImageLoader;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomActivity extends BaseActivity{

	/**
	 * Set in onCreate, but init() and back() read the global id from preferences again rather than
	 * from this field.
	 */
	private String userGid;
	public LinearLayout jrList;
	public TextView get;
	int num = 1;
	/**
	 * Must be assigned in onCreate before init() runs, because init() and back() read from it.
	 */
	SharedPreferences sharedPreferences;
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The phone and tablet layouts must share the view ids that init() looks up.
		if (Controller.peekInstance().isHoneycombTablet(this)) {
			setContentView(R.layout.xxdd_myroom_layout_tablet);
	    }else{
	    	setContentView(R.layout.xxdd_myroom_layout);
	    }
		// Missing keys read as empty strings, so with no stored roleId the user takes the non-"4"
		// branch and the top section is hidden.
		sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userGid = sharedPreferences.getString("globalId", "");
		init();
	}
	
	private void init() {
		try{
			get = (TextView) findViewById(R.id.get);
			/**
			 * 老师
			 */
			if(sharedPreferences.getString("roleId", "").equals("4")){
			// The response arrives later in the callback, so the top section is filled after
			// onCreate returns and independently of the list below.
			RoomData.findRoomByGlobalId(sharedPreferences.getString("globalId", ""),new CallBack<JsonElement>() {

				@Override
				public void onCallBack(JsonElement object) {
					try {
						JSONObject result = new JSONObject(object.toString());
						if(result==null)return;
	             		// A missing code or a code of "0" counts as success; any other code, e.g.
	             		// "1", shows the server's msg and leaves the section unfilled.
	             		if (!result.isNull("code")&&!result.get("code").toString().equals("0")) {
	             			ToastCommom.createToastConfig().ToastShow(MyRoomActivity.this, result.getString("msg"));
	                    } else {
	                    	// The own-room response uses the key "id", while the joined-room rows
	                    	// use "roomId".
	                    	findViewById(R.id.wdbj).setOnClickListener(new Onclick(result.getString("id"),sharedPreferences.getString("globalId", "")));
	                    	// Loads the image from uds_ip + "/upload/" + imagePath, with a local
	                    	// copy path of SDPATH + "files/" + imagePath.
	                    	ImageLoader.getBitmap(getString(R.string.uds_ip)+"/upload/"+result.get("imagePath").toString(), (ImageView)findViewById(R.id.image), FileUtils.SDPATH+"files/"+result.get("imagePath").toString());
                            ((TextView)findViewById(R.id.roomName)).setText(result.get("roomName").toString());
                            ((TextView)findViewById(R.id.count)).setText("参加人数:"+result.get("count").toString());
                            // Status "0" shows normal, "1" shows frozen in red, and "2" shows
                            // live; any other value keeps the layout's default text.
                            if(result.get("status").toString().equals("0")){
                            	((TextView)findViewById(R.id.status)).setText("状态:正常");
                            }else if(result.get("status").toString().equals("1")){
                            	((TextView)findViewById(R.id.status)).setText("状态:冻结");

                            	((TextView)findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.red));
                            }else if(result.get("status").toString().equals("2")){
                            	((TextView)findViewById(R.id.status)).setText("状态:正在直播");
                            	
                            }
	                    }
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(String msg) {
					
				}
				
			});

			}else{
				// Non-"4" roles hide the whole own-room section.
				findViewById(R.id.myLayout).setVisibility(View.GONE);
			}
			/**
			 * 学生
			 */
			List<JsonElement> JoinRoomArrays = new ArrayList<JsonElement>();
			jrList = (LinearLayout) findViewById(R.id.jrList);
			// Called synchronously with the result returned directly; a null result returns early
			// and leaves the list empty.
			JSONObject c = RoomData.findMyJoinRoom(sharedPreferences.getString("globalId", ""),this,"10","1");
			if(c==null)return;
             		// Uses the same success rule as the own-room response.
             		if (!c.isNull("code")&&!c.get("code").toString().equals("0")) {
             			ToastCommom.createToastConfig().ToastShow(this,""+ c.getString("msg"));
                    } else {
                    	// If "rows" is not a JSONArray, the cast throws and the outer catch stops
                    	// the list.
                    	JSONArray ja = (JSONArray)c.get("rows");
                    	for(int i = 0; i < ja.length(); i++){
                    		JSONObject jo = (JSONObject)ja.get(i);
                    		// Entries without a status or with status 1 are skipped, so entries
                    		// with status 0 or 2 are shown.
                    		if(!jo.has("status")||jo.getInt("status")==1)continue;
                    		View view;
                    		if (Controller.peekInstance().isHoneycombTablet(this)) {
                    			view=LayoutInflater.from(this).inflate(R.layout.xxdd_myroom_jr_list_tablet, null);
                    	    }else{
                    	    	view=LayoutInflater.from(this).inflate(R.layout.xxdd_myroom_jr_list, null);
                    	    }
                    		view.setOnClickListener(new Onclick(jo.getString("roomId"),sharedPreferences.getString("globalId", "")));
                    		ImageLoader.getBitmap(getString(R.string.uds_ip)+"/upload/"+jo.get("imagePath").toString(), (ImageView)view.findViewById(R.id.image), FileUtils.SDPATH+"files/"+jo.get("imagePath").toString());
                            ((TextView)view.findViewById(R.id.roomName)).setText(jo.getString("roomName"));
                            // Falls back to the phone field when nickName is absent or JSON null.
                            TextView nickName = (TextView)view.findViewById(R.id.nickName);
        							if(!jo.isNull("nickName")){
                            			nickName.setText("老师："+jo.getString("nickName"));
                            		}else{
                            			nickName.setText("老师："+jo.getString("phone"));
                            		}
                            
                            ((TextView)view.findViewById(R.id.level)).setText(jo.getString("level")+"级");
                            ((TextView)view.findViewById(R.id.count)).setText("参加人数:"+jo.getString("count")+"人");
                            // Each row fills the list's width and takes its own content height.
                            jrList.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    	}
                    }
		}catch(Exception e){
			// An exception here stops the remaining rows, but rows already added stay on screen.
			e.printStackTrace();
		}
		}
	
	/**
	 * Captures the ids when the row is built, so each tap opens the room that row shows.
	 */
	class Onclick implements View.OnClickListener{
		String roomId;
		String globalId;
		public Onclick(String roomId,String globalId){
			this.roomId=roomId;
			this.globalId =globalId;
		}
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(MyRoomActivity.this, RoomInfoActivity.class);
			it.putExtra("roomId", roomId);
			it.putExtra("globalId", globalId);
			startActivity(it);
		}
		
	}
	
	    public void back(View v) {
		Intent intent = new Intent();
		// NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity2 becomes its
		// root.
		intent.setClass(MyRoomActivity.this, MainActivity2.class)
		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Passes the stored name, password, ticket and global id on, so MainActivity2 receives
		// them as extras.
		intent.putExtra("name", sharedPreferences.getString("nickName", ""));
		intent.putExtra("password", sharedPreferences.getString("userPwd", ""));
		intent.putExtra("ticketId", sharedPreferences.getString("ticketId", ""));
		intent.putExtra("globalId", sharedPreferences.getString("globalId", ""));
		startActivity(intent);
		// Finishes this activity as well, after launching the cleared task.
		finish();
	   }

}
