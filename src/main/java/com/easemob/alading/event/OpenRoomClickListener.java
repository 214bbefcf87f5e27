/*
 * Opens a room when a view is clicked: it fetches the room by id, records the visit in the local
 * footprint table, then starts RoomMainActivity for that room. The openStyle returned by the
 * server replaces the one passed to the constructor, and userId is the globalId saved in the
 * "userinfo" preferences.
 */
package com.easemob.alading.event;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.activity.SearchActivity;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.xxdd;
import com.google.gson.JsonElement;

import org.json.JSONObject;

public class OpenRoomClickListener implements View.OnClickListener {

	Context context;
	String roomId, userId, openStyle, globalId;
	String openSource;

	public OpenRoomClickListener(Context context, String roomId,
			String openStyle, String globalId, String openSource) {
		this.context = context;
		this.roomId = roomId;
		this.openStyle = openStyle;
		this.globalId = globalId;
		this.openSource = openSource;
		// Falls back to "-1" when no globalId is saved; this id keys the footprint rows.
		userId = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("globalId", "-1");
	}

	/**
	 * This constructor leaves openSource null, which is sent to the room screen as an empty
	 * string.
	 */
	public OpenRoomClickListener(Context context, String roomId,
			String openStyle, String globalId) {
		this.context = context;
		this.roomId = roomId;
		this.openStyle = openStyle;
		this.globalId = globalId;
		userId = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("globalId", "-1");
	}

	@Override
	public void onClick(View v) {
		// A null or empty roomId makes the click do nothing.
		if (roomId != null && !roomId.equals("")) {
			RoomData.findRoomByRoomId(roomId, new CallBack<JsonElement>() {

				@Override
				public void onError(String message) {
				}

				@Override
				public void onCallBack(JsonElement object) {
					if (object != null) {
						try {
							JSONObject jsonObject = new JSONObject(object
									.toString());
							// A missing or JSON-null code, or a code of "0", is success; any other
							// code shows the server's msg as a toast.
							if ((jsonObject.isNull("code") || jsonObject.get(
									"code").toString().equals("0"))) {
								if (jsonObject != null) {
									// The whole response is mapped onto UserFootPrintData with
									// fastjson; getString throws if openStyle is absent, which
									// lands in the catch, and the room is not opened.
									UserFootPrintData footPrintData = JSON
											.parseObject(jsonObject + "",
													UserFootPrintData.class);
									openStyle = jsonObject
											.getString("openStyle");
									footPrintData.openstly = openStyle;
									sqlFoot(footPrintData);
								}
							} else {
								ToastCommom.createToastConfig().ToastShow(
										PublicApplication.getInstance(),
										jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							Log.e("OpenOpenRoomClickListener", "进入班级失败，"
									+ e.getMessage());
						}
					}

				}
			});
		}
	}

	private void sqlFoot(UserFootPrintData footPrintData) {
		if (footPrintData != null) {
			footPrintData.time = System.currentTimeMillis() + "";
			footPrintData.userId = userId;
			Cursor cursor = null;
			DBHelper helper = DBHelper.getInstance(context);
			// Finds this user's earlier visits to this room, newest records_day first, so
			// moveToFirst lands on the latest one.
			cursor = helper.query(DBHelper.USER_FOOT_TABLE,
					xxdd.mFootTable,
					"(records_user_self_id=?) AND (records_room_id=?)",
					new String[] { footPrintData.userId, footPrintData.roomId },
					"records_day DESC");
			try {
				if (cursor != null && cursor.moveToFirst()) {
					// With a prior visit, the latest record is loaded and writes the new visit,
					// given whether the two fall on the same day; with none, the new visit is
					// written on its own.
					UserFootPrintData footPrintData_pri = new UserFootPrintData();
					footPrintData_pri.fromCursor(cursor);
					footPrintData_pri.toSql(footPrintData,
							footPrintData_pri.isSameDay(footPrintData), helper);
				} else {
					footPrintData.toSql(helper);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
			Intent intent = new Intent();
			intent.setClass(context, RoomMainActivity.class);
			intent.putExtra("roomId", roomId);
			// This extra re-reads globalId with an empty default, unlike the "-1" default used for
			// the footprint.
			intent.putExtra(
					"userId",
					context.getSharedPreferences("userinfo",
							Context.MODE_PRIVATE).getString("globalId", ""));
			intent.putExtra("UserFootPrintData", footPrintData);
			if (openSource != null)
				intent.putExtra("openSource", openSource);
			else
				intent.putExtra("openSource", "");

			// These three screens start the room with request code 118 so they receive its result;
			// any other context starts it without a result.
			if (context instanceof RoomInfoActivity) {
				((RoomInfoActivity) context).startActivityForResult(intent, 118);
			} else if (context instanceof MainActivity2) {
				((MainActivity2) context).startActivityForResult(intent, 118);
			} else if (context instanceof SearchActivity) {
				((SearchActivity) context).startActivityForResult(intent, 118);
			} else {
				context.startActivity(intent);
			}

		}
	}
}
