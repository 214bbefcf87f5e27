/*
 * Binds a list of RoomInfoData class entries to list rows, picking a tablet or phone row layout,
 * and wires three buttons on each row. The renew button looks up the user's join record through
 * RoomData.findMyJoinRoom and opens PayActivity with its orderId. The space button opens
 * RoomInfoActivity. The enter button calls enterRoom, which fetches the room asynchronously
 * through RoomData.findRoomByRoomId and then opens RoomMainActivity. Callers hand over rows with
 * setData and then refresh the adapter. The Context given to the constructor is cast to Activity
 * by the renew and space handlers, so it must be an Activity.
 */
package com.easemob.alading.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.RoomInfoData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.List;

import org.json.JSONObject;

public class MyClassAdapter extends BaseAdapter {

	/**
	 * Backing rows; null is allowed and shows an empty list. setData only swaps the reference, so
	 * the caller must call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public List<RoomInfoData> list = null;
	/**
	 * Application resources, used only to look up the two span colors in the participant count.
	 */
	private Resources res;
	/**
	 * The hosting screen; it is cast to Activity for the renew and space clicks and checked
	 * against MainActivity2 in enterRoom.
	 */
	Context con;

	public MyClassAdapter(Context con) {
		this.con = con;
		res = PublicApplication.getApplicationInstens().getResources();
	}

	public void setData(List<RoomInfoData> list){
		this.list =list;
	}

	@Override
	public int getCount() {
		return list ==null ? 0:list.size();
	}

	@Override
	public RoomInfoData getItem(int position) {
		return list ==null ? null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a fresh row inflates a layout and looks up its views; a recycled row keeps the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			// Tablets get my_class_item and other devices get my_class_item_phone; both layouts
			// must define every id looked up below.
			if (Controller.peekInstance().isHoneycombTablet(
					PublicApplication.getApplicationInstens())) {
				convertView = LayoutInflater.from(
						PublicApplication.getApplicationInstens()).inflate(
						R.layout.my_class_item, null);
			} else {
				convertView = LayoutInflater.from(
						PublicApplication.getApplicationInstens()).inflate(
						R.layout.my_class_item_phone, null);
			}
			vh.clasaImage = (ImageView) convertView
					.findViewById(R.id.my_class_image);
			vh.classStartTime = (TextView) convertView
					.findViewById(R.id.my_class_start_time);
			vh.classTitle = (TextView) convertView
					.findViewById(R.id.myclass_title);
			vh.classTeacherName = (TextView) convertView
					.findViewById(R.id.myclass_teacher_name);
			vh.classTeacherLevel = (TextView) convertView
					.findViewById(R.id.myclass_teacher_level);
			vh.classType = (TextView) convertView
					.findViewById(R.id.myclass_class_type);
			vh.classCount = (TextView) convertView
					.findViewById(R.id.myclass_class_count);
			vh.classRenew = (TextView) convertView
					.findViewById(R.id.myclass_renew);
			vh.classJoinstuts = (TextView) convertView
					.findViewById(R.id.my_class_stuts);
			vh.classGotospace = (Button) convertView
					.findViewById(R.id.my_class_goto_space);
			vh.classGotoClass = (Button) convertView
					.findViewById(R.id.my_class_goto_class);
			vh.classIsFree = (TextView) convertView
					.findViewById(R.id.my_class_is_free);
			convertView.setTag(vh);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		final RoomInfoData item = getItem(position);

		// A null entry in the list leaves the row showing whatever it held before.
		if (item != null) {
			// The image URL is the uds_ip string plus /upload/ plus imagePath, with jx_img as the
			// placeholder.
			GlideHelper.peekInstance().getFileBitmap(
					PublicApplication.getApplicationInstens(),
					PublicApplication.getApplicationInstens().getString(R.string.uds_ip) + "/upload/" + item.imagePath,
					holder.clasaImage, R.drawable.jx_img, true);
			// A null or empty startTime shows a fixed "start time to be decided" text instead.
			holder.classStartTime.setText(TextUtils.isEmpty(item.startTime) ? "开课时间待定" : item.startTime);
			holder.classTitle.setText(item.roomName);
			holder.classTeacherName.setText(item.nickName);
			holder.classTeacherLevel.setText(item.level + "级");
			holder.classType.setText(item.tag);
			// The join-status badge shows only when joinType is exactly 1; any other value hides
			// it, which also resets a recycled row.
			if (item.joinType == 1) {
				holder.classJoinstuts.setVisibility(View.VISIBLE);
			} else {
				holder.classJoinstuts.setVisibility(View.GONE);
			}

			// The free badge is hidden for a gratiFlag of "0", null or empty, and shown for any
			// other value.
			if ("0".equals(item.gratiFlag)||
						TextUtils.isEmpty(item.gratiFlag))
				holder.classIsFree.setVisibility(View.GONE);
			else
				holder.classIsFree.setVisibility(View.VISIBLE);
			
			// Worked example: a count of 12 gives "参加人数:12"; characters 0 to 5, the four-character
			// label plus the colon, are black and characters 5 to 7 are orange. The hard-coded 5
			// depends on that label length.
			String count = item.count + "";
			SpannableString spanString = new SpannableString(
					"参加人数:" + count);
			ForegroundColorSpan span = new ForegroundColorSpan(
					res.getColor(R.color.black));
			spanString.setSpan(span, 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span2 = new ForegroundColorSpan(
					res.getColor(R.color.orange));
			spanString.setSpan(span2, 5, 5 + count.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.classCount.setText(spanString);

			// Listeners are set on every bind so that a recycled row acts on its current item, not
			// the one it was built for.
			holder.classRenew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (TextUtils.isEmpty(item.globalId + "")
							|| TextUtils.isEmpty(item.roomId + "")){
						return;
					}
					// Any exception, such as a null lookup result or a missing orderId, ends in a
					// toast and no PayActivity is started.
					try {
						// The returned object must carry orderId, which PayActivity receives
						// together with the roomId.
						JSONObject jo = RoomData.findMyJoinRoom(item.globalId + "", item.roomId + "", PublicApplication.getApplicationInstens(), "1", "1");
						Intent win = new Intent();
						win.setClass(PublicApplication.getApplicationInstens(), PayActivity.class);
						win.putExtra("roomId", item.roomId + "");
						win.putExtra("orderId", jo.getString("orderId"));
						((Activity) con).startActivity(win);
					} catch (Exception e) {
						ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "续费参数异常");
					}
				}
			});

			holder.classGotospace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the room detail screen, passing roomId and globalId as strings.
					Intent win = new Intent();
					win.setClass(PublicApplication.getApplicationInstens(),
							RoomInfoActivity.class);
					win.putExtra("roomId", item.roomId + "");
					win.putExtra("globalId", item.globalId + "");
					((Activity)con).startActivity(win);
				}
			});

			holder.classGotoClass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					if (TextUtils.isEmpty(item.roomId + "")) {
						ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "数据异常");
						return;
					}

					enterRoom(item.roomId + "");

				}
			});
		}

		return convertView;
	}
	
	/**
	 * Cached child views of one row, kept in the row's tag so findViewById runs only when the row
	 * is inflated.
	 */
	class ViewHolder {
		ImageView clasaImage;
		TextView classStartTime, classTitle, classTeacherName, classTeacherLevel;
		TextView classType, classCount, classRenew, classJoinstuts;
		Button classGotospace,classGotoClass;
		TextView classIsFree;
	}


	/**
	 * Looks the room up on the server; the screen only changes from inside onCallBack. A null
	 * result, or a call to onError, does nothing visible.
	 */
	protected void enterRoom(final String roomId) {
		RoomData.findRoomByRoomId(roomId, new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {

				if (result != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(result.toString());

						// A missing code or a code of 0 counts as success; any other code shows
						// the server's msg text.
						if (object.isNull("code") || object.get("code").toString().equals("0")) {
							if (object != null) {
								try {
									// fastjson maps the whole room object onto UserFootPrintData,
									// and openStyle is then copied by hand into openstly. If
									// openStyle is absent, getString throws and the catch shows a
									// room-data toast.
									UserFootPrintData userFootPrintData = JSON
											.parseObject(object + "",
													UserFootPrintData.class);
									userFootPrintData.openstly = object
											.getString("openStyle");
									Intent win = new Intent();
									win.setClass(
											PublicApplication
													.getApplicationInstens(),
											RoomMainActivity.class);
									win.putExtra("roomId", roomId);
									// userId is the globalId saved in the userinfo preferences, or
									// an empty string if none was stored.
									win.putExtra(
											"userId",
											PublicApplication
													.getApplicationInstens()
													.getSharedPreferences(
															"userinfo",
															Context.MODE_PRIVATE)
													.getString("globalId", ""));
									win.putExtra("openSource", "");
									win.putExtra("UserFootPrintData",
											userFootPrintData);
									// From MainActivity2 the room is started for a result with
									// request code 118; from any other context it is started
									// through the application context.
									if (con instanceof MainActivity2) {
										((MainActivity2) con)
												.startActivityForResult(win,
														118);
									} else {
										PublicApplication.getApplicationInstens()
												.startActivity(win);
									}
								} catch (Exception e) {
									ToastUtils
											.getToastUtils()
											.showToast(
													PublicApplication
															.getApplicationInstens(),
													"房间数据异常");
								}
							}
						} else {
							ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(),
									object.getString("msg"));
						}
					} catch (Exception e1) {
						// Malformed JSON is only printed as a stack trace.
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String ex) {

			}
		});

	}


}
