/*
 * Shows the current user's appointments and opens the room for a tapped row. onCreate reads
 * globalId from the "userinfo" preferences, attaches an AppiontmentAdapter to the list view, and
 * calls RoomData.findAppointmentforInfo with globalId and the fixed arguments 1 and 50. The
 * callback parses body.rows of the response into AppiontmentforInfoData objects. It then hands the
 * same list to the field and the adapter and redraws the rows. A tap passes the item's id and
 * openStyle, plus globalId, to an OpenRoomClickListener. Errors and parse failures are ignored, so
 * the list simply stays empty.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.model.data.AppiontmentforInfoData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.google.gson.JsonElement;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppiontmentActivity extends Activity implements OnItemClickListener {

	private ListView lv;
	private AppiontmentAdapter adapter;
	private List<AppiontmentforInfoData> list;
	SharedPreferences sharedPreferences;
	private String globalId;
	public void back(View v){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appiontment_layout);
		sharedPreferences = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// When no globalId is stored, the empty string is still sent with the request.
		globalId  = sharedPreferences.getString("globalId", "");
		lv = (ListView) findViewById(R.id.appiontment_lv);
		adapter = new AppiontmentAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		RoomData.findAppointmentforInfo(globalId, 1, 50, new CallBack<JsonElement>() {

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onCallBack(JsonElement result) {
				try {
					// The Gson element is turned back into text so org.json can read it. If "body"
					// or "rows" is missing, nothing is set and the screen stays blank.
					JSONObject jo = new JSONObject(result.toString());
					if (jo != null && jo.has("body")) {
						JSONObject joBody = jo.getJSONObject("body");
						if (joBody != null && joBody.has("rows")) {
							JSONArray ja = joBody.getJSONArray("rows");
							
							// The field and the adapter share this one list instance. That is why
							// onItemClick, which indexes the field, gets the same row the adapter
							// drew at that position.
							list =JSON.parseArray(ja.toString(), AppiontmentforInfoData.class);
							adapter.setDataList(list);
							adapter.notifyDataSetChanged();
						}
						
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * Draws one row per appointment from the list given through setDataList. Images are loaded
	 * through GlideHelper.
	 */
	class AppiontmentAdapter extends BaseAdapter {
		Context con;
		private List<AppiontmentforInfoData> list;

		void setDataList(List<AppiontmentforInfoData> list) {
			this.list = list;
		}

		private LayoutInflater lf;

		public AppiontmentAdapter(Context con) {
			this.con = con;
			lf = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The list stays null until the callback succeeds, so the view shows zero rows. With
			// no rows there is nothing to click, so onItemClick cannot index the null field.
			return list == null ? 0 : list.size();
		}

		@Override
		public AppiontmentforInfoData getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child lookups run only when a row is first inflated. A recycled row gets its holder
			// back from the tag.
			if (convertView == null) {
				ViewHolder vh = new ViewHolder();
				convertView =lf.inflate(R.layout.appiontment_layout_item, null);
				vh.im = (ImageView) convertView.findViewById(R.id.class_room_im);
				vh.tv_class_type = (TextView)convertView.findViewById(R.id.class_type);
				vh.tv_join_count = (TextView)convertView.findViewById(R.id.join_count);
				vh.tv_start_class_time = (TextView)convertView.findViewById(R.id.start_class_time);
				vh.tv_teacher_name = (TextView)convertView.findViewById(R.id.teacher_name);
				vh.tv_title = (TextView)convertView.findViewById(R.id.class_title);
				convertView.setTag(vh);
			}
			ViewHolder vh= (ViewHolder)convertView.getTag();
			AppiontmentforInfoData appiontmentforInfoData = getItem(position);
			if(appiontmentforInfoData!=null){
				vh.tv_class_type.setText(appiontmentforInfoData.type);
				vh.tv_join_count.setText("参加人数 ："+appiontmentforInfoData.count);
				// A null start time is shown as "待定" instead of the text "null".
				vh.tv_start_class_time.setText("开课时间 ："+(appiontmentforInfoData.startTime==null?"待定":appiontmentforInfoData.startTime));
				vh.tv_teacher_name.setText("老师 ："+appiontmentforInfoData.nickName);
				vh.tv_title.setText(appiontmentforInfoData.roomName);
				// The image URL joins the uds_ip string resource, "/upload/" and the item's
				// imagePath. The jx_img drawable is passed as the placeholder.
				GlideHelper.peekInstance().getFileBitmap(con,( con.getString(R.string.uds_ip)+"/upload/"+appiontmentforInfoData.imagePath),vh.im,R.drawable.jx_img,true);
			}

			return convertView;
		}

	}
	class ViewHolder {
		ImageView im;
		TextView tv_title,tv_start_class_time,tv_teacher_name,tv_join_count,tv_class_type;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows with a null entry are skipped, so they open nothing.
			AppiontmentforInfoData appiontmentforInfoData = list.get(position);
			if(appiontmentforInfoData!=null){
			new OpenRoomClickListener(this , appiontmentforInfoData.id, appiontmentforInfoData.openStyle,globalId).onClick(view);
		}
	}
}
