/*
 * Binds the room's member list, where each row is a string map read by keys such as roleName,
 * alias, level, userName, globalId, xz1, xz2, sendFlag, sxtF, mkfF and cb. getView fills a cached
 * row, colors it by role and shows camera and microphone icons from their flags. While class is
 * running it also offers a checkbox whose state is written back into the row map. Icon clicks go
 * to MediaOnclick, which sends open or close messages through RoomMainActivity.mcu and flips the
 * icon and its "0"/"1" tag. It reads static state on RoomMainActivity and casts the context to
 * that activity.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.view.ToastCommom;

import java.util.List;
import java.util.Map;

/**
 * 类描述：人员列表
 */
public class YhLvAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	/**
	 * Held by reference; SelectBoxOnclick writes "cb" into these maps, so the caller's data sees
	 * selection changes.
	 */
	private List<Map<String, String>> list; // 信息集合
	private LayoutInflater layoutInflater; // 视图容器

	  
	/**
	 * 功能描述; 构造函数
	 * @param list
	 * @param context
	 */
	public YhLvAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		// Returns null for a missing list or a position above the size; getView then hands back
		// the row view unfilled.
		if (null == list) {
			return null;
		}
		if(list.size() < position) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.xxdd_yh_list, null);
			zujian.roleName = (TextView) convertView.findViewById(R.id.roleName); // 角色名称  学生，助教，老师
			zujian.level = (TextView) convertView.findViewById(R.id.level); // 级别
			zujian.userName = (TextView) convertView.findViewById(R.id.userName); // 用户名称
			zujian.xz2 = (TextView) convertView.findViewById(R.id.xz2); // 勋章
			zujian.userId = (TextView) convertView.findViewById(R.id.userId); // 用户id
			zujian.xz1 = (TextView) convertView.findViewById(R.id.xz1); // 勋章2
			zujian.sxt = (ImageView) convertView.findViewById(R.id.sxt); // 摄像头
			zujian.mkf = (ImageView) convertView.findViewById(R.id.mkf); // 麦克风
			zujian.checkBoxSelect = (CheckBox) convertView.findViewById(R.id.select); // 选择
			convertView.setTag(zujian);
		}else {
			zujian = (Zujian) convertView.getTag();
		}

		Map<String, String> row = getItem(position);
		
		if (null == row) {
			return convertView;
		}

		// The checkbox shows only when statusCallback reports class started and mcu is either null
		// or reports teacher; in every other case it is hidden.
		if (RoomMainActivity.statusCallback != null && RoomMainActivity.statusCallback.isStartClass()) {
			if (RoomMainActivity.mcu == null || RoomMainActivity.mcu.isTeacher()) {		
				if (zujian.checkBoxSelect.getVisibility() == View.GONE) {
					zujian.checkBoxSelect.setVisibility(View.VISIBLE);
				}
				// The listener is cleared before setChecked so that restoring a recycled row's
				// state does not fire the previous row's listener and write "cb" into another
				// row's map.
				zujian.checkBoxSelect.setOnCheckedChangeListener(null);
				// "cb" equal to "0" means checked; any other value, or no value, means unchecked,
				// matching what SelectBoxOnclick writes.
				if (null != row.get("cb") && row.get("cb").equals("0")) {
					zujian.checkBoxSelect.setChecked(true);
				} else {
					zujian.checkBoxSelect.setChecked(false);
				}
				zujian.checkBoxSelect.setOnCheckedChangeListener(new SelectBoxOnclick(position));
			}else {
				zujian.checkBoxSelect.setVisibility(View.GONE);
			}
		}else {
			zujian.checkBoxSelect.setVisibility(View.GONE);
		}
		
		// Looked up on each bind rather than through the holder, and hidden before the row is
		// returned.
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.options);

		// Shows alias when it is non-empty, otherwise roleName.
		zujian.roleName.setText(TextUtils.isEmpty(row.get("alias")) ? row.get("roleName").toString() : row.get("alias"));
		zujian.level.setText(row.get("level").toString());
		zujian.userName.setText(row.get("userName").toString());
		zujian.userId.setText(row.get("globalId").toString());
		// Both branches set visibility because a recycled row may have shown or hidden this medal
		// label.
		if (row.get("xz2") == null || row.get("xz2").equals("")) {
			zujian.xz2.setVisibility(View.GONE);
		} else {
			zujian.xz2.setText(row.get("xz2").toString());		
			zujian.xz2.setVisibility(View.VISIBLE);
		}
		if (row.get("xz1") == null || row.get("xz1").equals("")) {
			zujian.xz1.setVisibility(View.GONE);
		} else {
			zujian.xz1.setText(row.get("xz1").toString());		
			zujian.xz1.setVisibility(View.VISIBLE);
		}

		// The addProhibition label shows the lift-ban text when sendFlag is "true" and the ban
		// text for any other value.
		if (row.get("sendFlag").equals("true")) {
			((TextView)convertView.findViewById(R.id.addProhibition)).setText("解除禁言");
		} else {
			((TextView)convertView.findViewById(R.id.addProhibition)).setText("禁止发言");
		}

		// 如果是老师
		if (row.get("roleName").toString().equals("老师")) {
			// Role names pick the row colors; teacher rows also hide both medal labels, overriding
			// the checks above, and a roleName outside these six leaves the row's colors as they
			// were.
			zujian.xz1.setVisibility(View.GONE);
			zujian.xz2.setVisibility(View.GONE);
			zujian.level.setVisibility(View.VISIBLE);
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.ls));
			zujian.level.setBackgroundColor(context.getResources().getColor(R.color.lsLevel));
			zujian.userName.setTextColor(context.getResources().getColor(R.color.white));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn3));
		} else if (row.get("roleName").toString().equals("管理员")) {
			zujian.level.setVisibility(View.VISIBLE);
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.jz));
			zujian.level.setBackgroundColor(context.getResources().getColor(R.color.jzLevel));
			zujian.userName.setTextColor(context.getResources().getColor(R.color.jz));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn2));
		} else if (row.get("roleName").toString().equals("学生")) {
			zujian.level.setVisibility(View.VISIBLE);
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.xs));
			zujian.level.setBackgroundColor(context.getResources().getColor(R.color.xsLevel));
			zujian.userName.setTextColor(context.getResources().getColor(R.color.white));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn2));
		} else if (row.get("roleName").toString().equals("旁听")) {
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.pt));
			// Auditor rows hide the level label, so no level color is set.
			zujian.level.setVisibility(View.GONE);
			zujian.userName.setTextColor(context.getResources().getColor(R.color.pt));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn2));
		} else if (row.get("roleName").toString().equals("助教")) {
			zujian.level.setVisibility(View.VISIBLE);
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.burlywood));
			zujian.level.setBackgroundColor(context.getResources().getColor(R.color.lsLevel));
			zujian.userName.setTextColor(context.getResources().getColor(R.color.white));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn3));
		}else if (row.get("roleName").toString().equals("巡管")) {
			zujian.level.setVisibility(View.VISIBLE);
			zujian.roleName.setBackgroundColor(context.getResources().getColor(R.color.burlywood));
			zujian.level.setBackgroundColor(context.getResources().getColor(R.color.lsLevel));
			zujian.userName.setTextColor(context.getResources().getColor(R.color.white));
			convertView.findViewById(R.id.yhRelativeLayout).setBackgroundColor(context.getResources().getColor(R.color.btn3));
		}

		// A null or "0" flag gives the off icon and tag "0"; any other value, for example "2",
		// gives the on icon and tag "1", which MediaOnclick reads to choose between opening and
		// closing.
		String sxtFlag = row.get("sxtF");
		String mkfFlag = row.get("mkfF");
		if (sxtFlag != null && !sxtFlag.equals("0")) {
			zujian.sxt.setTag("1");
			zujian.sxt.setImageResource(R.drawable.sxt1);
		} else {
			zujian.sxt.setTag("0");
			zujian.sxt.setImageResource(R.drawable.sxt);
		}

		if (mkfFlag != null && !mkfFlag.equals("0")) {
			zujian.mkf.setTag("1");
			zujian.mkf.setImageResource(R.drawable.mkf1);
		} else {
			zujian.mkf.setTag("0");
			zujian.mkf.setImageResource(R.drawable.mkf);
		}

		// Click handlers are attached only for a teacher during class; globalId is parsed with
		// Integer.valueOf to become the target user id.
		if (((RoomMainActivity)context).isTeacher()) {
			if (RoomMainActivity.statusCallback != null && RoomMainActivity.statusCallback.isStartClass()) {
				zujian.sxt.setOnClickListener(new MediaOnclick(1, Integer.valueOf(row.get("globalId").toString()), context));
				zujian.mkf.setOnClickListener(new MediaOnclick(2, Integer.valueOf(row.get("globalId").toString()), context));
			}
		}
		
		layout.setVisibility(View.GONE);

		return convertView;
	}
	
	/**
	 * 功能描述; 人员列表中每一项Layout类
	 *
	 */
	public final class Zujian {
		public TextView roleName;
		public TextView level;
		public TextView userName;
		public TextView xz2;
		public TextView userId;
		public TextView xz1;
		public ImageView sxt;
		public ImageView mkf;
		public LinearLayout options;
		public CheckBox checkBoxSelect;

	}

	/**
	 * Captures the row position and writes "cb" as "0" when checked and "1" when unchecked; a
	 * position no longer in the list is ignored.
	 */
	class SelectBoxOnclick implements CompoundButton.OnCheckedChangeListener {

		int curr = 0;
		public SelectBoxOnclick(int position) {
			this.curr = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				if (isChecked) {
					list.get(curr).put("cb", "0");
				} else {
					list.get(curr).put("cb", "1");
				}
			} catch (IndexOutOfBoundsException exception) {
				/**
				 * 不做任何操作
				 */
			}
		}
	}

	/**
	 * Type 1 targets the camera and any other type the microphone, for the user id given at
	 * construction.
	 */
	class MediaOnclick implements View.OnClickListener {
		private static final String TAG = "MediaOnclick";
		int type = 0;
		int userId = 0;
		Context con;
	
		public MediaOnclick(int type, int userId, Context con) {
			super();
			this.type = type;
			this.userId = userId;
			this.con = con;
		}

		@Override
		public void onClick(View v) {
			// Teacher status is checked again at click time, not only when the listener was
			// attached.
			if (!((RoomMainActivity)con).isTeacher()) {
				return;
			}
			// Media changes proceed only while sk.isSk() is true; otherwise a toast asks the user
			// to start class first.
			if (((RoomMainActivity)con).sk.isSk()) {
				UserMedia localUserMedia = new UserMedia();
				if (type == 1)
					localUserMedia._mediaType = (MediaType.COMMON_VIDEO);
				else {
					// 查询当前已开启的语音数
					UserMedia countUserMedia = new UserMedia();
					// The count query is made for this activity's own userId, not for the clicked
					// member.
					countUserMedia._mediaType = (MediaType.COMMON_AUDIO);
					countUserMedia._userid = Integer.valueOf(((RoomMainActivity)con).userId);
					// When four or more audio streams are already open, opening another shows a
					// toast and sends no request.
					int count = RoomMainActivity.mcu.sendMsg(PduType.LIBPDU_OPENED_AUDIO_CNT,countUserMedia);
					Log.e(TAG, "sendMsg COUNT=" + count);
					// The limit applies only when the icon's tag is null or "0", so it blocks
					// opening only; with a count of 4 and tag "1" the click still closes the
					// microphone.
					if (count >= 4 && (v.getTag() == null || v.getTag().toString().equals("0"))) {
						ToastCommom.createToastConfig().ToastShow(this.con, "最高可支持四位用户同时语音");
						return;
					}
					localUserMedia._mediaType = (MediaType.COMMON_AUDIO);
				}

				localUserMedia._userid = userId;

				// When mcu is present and rejects the device support check, the click changes
				// neither the icon nor the tag.
				if (RoomMainActivity.mcu != null && !RoomMainActivity.mcu.checkEquipmentSupport(localUserMedia)) {
					return;
				}

				// A tag other than null or "0" means the media is on, so this branch resets the
				// icon, sends a close message and clears the tag.
				if (v.getTag() != null && !v.getTag().toString().equals("0")) {// 开
					if (type == 1)
						((ImageView) v).setImageResource(R.drawable.sxt);
					else
						((ImageView) v).setImageResource(R.drawable.mkf);

					RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA,localUserMedia);
					
					// When the target is this user, matching both globalId and userId, and the
					// media is the camera, the local camera is also stopped; this also needs shc
					// to be set.
					if (RoomMainActivity.mcu.isTeacher() && (userId + "").equals(((RoomMainActivity)con).globalId) 
							&& type == 1 && (userId + "").equals(((RoomMainActivity)con).userId) && ((RoomMainActivity)con).shc != null) {
						SurfaceHolderCallback.isOpenCamera = false;
						((RoomMainActivity)con).startOrStopCamera(1,false);
					}

					v.setTag("0");
				} else {// 关
					if (type == 1)
						((ImageView) v).setImageResource(R.drawable.sxt1);
					else
						((ImageView) v).setImageResource(R.drawable.mkf1);

					RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA,localUserMedia);
					
					// The same self-check on opening marks the camera open and starts the local
					// camera.
					if (RoomMainActivity.mcu.isTeacher() && (userId + "").equals(((RoomMainActivity)con).globalId) 
							&& type == 1 && (userId + "").equals(((RoomMainActivity)con).userId)) {
						SurfaceHolderCallback.isOpenCamera = true;
						((RoomMainActivity)con).startOrStopCamera(1,true);
					}
					// Setting "1" makes the next click take the close branch.
					v.setTag("1");
				}		
			}else {
				ToastCommom.createToastConfig().ToastShow(con, "请先点击开始上课");
			}
		}
	}

}
