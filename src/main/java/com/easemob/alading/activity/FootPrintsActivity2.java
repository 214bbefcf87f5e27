/*
 * Lists the current user's class-attendance records from a local database table, newest day first.
 * The user comes from the "userinfo" preferences globalId, with "-1" as the default. initQuery
 * loads the rows into list, hands them to FootAdapter and switches between the list and the
 * empty-state text. The query runs again on swipe refresh and on every resume that follows a
 * pause. Tapping a row asks the server about that room and opens it through OpenRoomClickListener.
 */
package com.easemob.alading.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ImageLoader;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.xxdd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录听课记录的listView
 * 目前没有做分页
 */
public class FootPrintsActivity2 extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private ListView mFootLv;
	private TextView mFootTv;
	private FootAdapter adapter;
	/**
	 * Width and height, in pixels, for each row's room image.
	 */
	private int mWhs[];
	private DBHelper dbHelper;
	private String userId;
	/**
	 * A single Date shared by every getView call, which resets it with setTime for each row.
	 */
	private Date date;
	private SwipeRefreshLayout refreshLayout;
	private List<UserFootPrintData> list;
	/**
	 * Set in onPause so that onResume queries again only after the screen comes back, not on the
	 * first resume that follows onCreate.
	 */
	private boolean resetFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_layout);
		userId = getSharedPreferences("userinfo", MODE_PRIVATE).getString("globalId", "-1");
		dbHelper = DBHelper.getInstance(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.foot_print_fresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                                              android.R.color.holo_green_light,
                                              android.R.color.holo_orange_light,
                                              android.R.color.holo_red_light);
		mFootLv = (ListView) findViewById(R.id.foot_print_lv);
		mFootTv = (TextView) findViewById(R.id.foot_print_tv);
		adapter = new FootAdapter(getLayoutInflater());
		mFootLv.setAdapter(adapter);
		mWhs = new int[] { getResources().getDimensionPixelSize(R.dimen.foot_print_w),
                           getResources().getDimensionPixelSize(R.dimen.foot_print_h) };
		date = new Date();
		list = new ArrayList<>();
		initQuery();
		mFootLv.setOnItemClickListener(this);
        mFootLv.setOnScrollListener(this);
	}

	public void back(View v){
		finish();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {
		View firstChildAt = absListView.getChildAt(i);
		// Swipe refresh is enabled only when the first visible item is position 0 and its top edge
		// is at 0, so pulling down in the middle of the list scrolls it instead of refreshing.
		if (i == 0 && firstChildAt != null && firstChildAt.getTop() == 0) {
			refreshLayout.setEnabled(true);
		} else {
			refreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(resetFlag){
			initQuery();
			resetFlag=false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resetFlag=true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initQuery() {
		// Selects the xxdd.mFootTable columns for rows whose records_user_self_id equals userId,
		// ordered by records_day descending.
		Cursor cursor = dbHelper.query(DBHelper.USER_FOOT_TABLE, xxdd.mFootTable,
				"(records_user_self_id=?)",
				new String[] { userId }, "records_day DESC");
		if (cursor != null) {
			try {
				// list is cleared only when the cursor has at least one row; an empty result
				// leaves the earlier contents in place.
				if (cursor.moveToFirst()) {
					list.clear();
					do {
						UserFootPrintData obj = new UserFootPrintData();
						obj.fromCursor(cursor);
						list.add(obj);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (list == null || list.size() == 0) {
			mFootLv.setVisibility(View.GONE);
			mFootTv.setVisibility(View.VISIBLE);
		} else {
			if (adapter != null) {
				// The adapter keeps a reference to this same list object rather than a copy.
				adapter.setDataList(list);
				adapter.notifyDataSetChanged();
				mFootTv.setVisibility(View.GONE);
				mFootLv.setVisibility(View.VISIBLE);
			}
		}
	}

	class FootAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public void setDataList(List<UserFootPrintData> list) {
			this.list = list;
		}

		List<UserFootPrintData> list;

		public FootAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public UserFootPrintData getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is built only for a newly inflated row; a recycled row reuses the one in
			// its tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.foot_adapter_item,
						null);
				holder.day = (TextView) convertView
						.findViewById(R.id.foot_item_day);
				holder.month = (TextView) convertView
						.findViewById(R.id.foot_item_month);
				holder.roomTitle = (TextView) convertView
						.findViewById(R.id.foot_item_class_title);
				holder.teacherName = (TextView) convertView
						.findViewById(R.id.foot_item_teacher_name);
				holder.studentCount = (TextView) convertView
						.findViewById(R.id.foot_item_student_count);
				holder.roomImage = (ImageView) convertView
						.findViewById(R.id.foot_item_im);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			UserFootPrintData obj = this.getItem(position);

			if (obj != null) {
				holder.roomTitle.setText(obj.roomName);
				holder.teacherName.setText(obj.teacherName);
				holder.studentCount.setText(obj.count + "人");
				// time is read as milliseconds since the epoch, and text that is not numeric
				// throws NumberFormatException. getMonth is zero-based, so March gives 2, which is
				// shown as 3 with the month suffix.
				date.setTime(Long.parseLong(obj.time));
				holder.day.setText(date.getDate() + "日");
				holder.month.setText(date.getMonth() + 1 + "月");
				// Takes the remote URL uds_ip + "/upload/" + imagePath, the local file SDPATH +
				// "files/" + imagePath and the mWhs size.
				ImageLoader.getBitmap(getResources().getString(R.string.uds_ip)
						+ "/upload/" + obj.imagePath, holder.roomImage,
						FileUtils.SDPATH + "files/" + obj.imagePath, mWhs);
			}
			return convertView;
		}

		class ViewHolder {
			TextView day;
			TextView month;
			TextView roomTitle;
			TextView teacherName;
			TextView studentCount;
			ImageView roomImage;
		}
	}

	@Override
	public void onRefresh() {
		initQuery();
		// The query runs synchronously, so the spinner can be stopped as soon as it returns.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
		// The list has no header views, so the click position indexes the adapter directly.
		final UserFootPrintData item = adapter.getItem(i);
		RoomData.findRoomByRoomId(item.roomId, new CallBack<Object>() {

            @Override
            public void onCallBack(Object jsonObject) {
                if(jsonObject!=null){
                    try {
                        final JSONObject result=new JSONObject(jsonObject.toString());
                        // A code other than "0" shows the server's msg, while a missing code is
                        // treated as success.
                        if(!result.isNull("code") && !result.get("code").toString().equals("0")){
							ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), result.getString("msg"));
                        }else if (item != null && result != null) {
                            try {
                                // A response without openStyle throws JSONException here, and that
                                // shows the entry-failed toast instead of opening the room.
                                new OpenRoomClickListener(FootPrintsActivity2.this, item.roomId, result.get("openStyle").toString(), item.userId).onClick(view);
                            } catch (JSONException e) {
                                ToastCommom.createToastConfig().ToastShowE(PublicApplication.getInstance(), "网络君不给力，教室进入失败");
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.getToastUtils().showToast(FootPrintsActivity2.this, "网络君不给力，教室进入失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
	}
}
