/*
 * Groups the list adapters that share the xxdd_row_item row layout. Row keeps a row's views in the
 * view tag, inflates only when no recycled view is given, and loads images through GlideHelper
 * from the application's downLoadHead plus a relative path. str turns null into an empty string,
 * so absent map values print as blanks. JxAdapter puts two room cells in each list item, JrAdapter
 * and SearchAdapter show one room per row, and UnOrderAdapter adds a pay button that starts a
 * payment through Pay. Room taps create a new OpenRoomClickListener on each click.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity;
import com.easemob.alading.activity.MyOrderActivity;
import com.easemob.alading.activity.SearchActivity;
import com.easemob.alading.alipay.Pay;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.model.data.SearchData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;
import java.util.Map;

/**
 * 首页、搜索和订单页的列表适配器，行布局为 xxdd_row_item。
 */
public class LvAdapter {

	/** 行布局里的控件 */
	static final class Row {
		ImageView img;
		TextView title;
		TextView info;
		Button btn;

		/**
		 * Returns the holder stored as the view's tag. On first use it looks up the four views and
		 * stores itself as the tag, so later binds of the same view skip findViewById. The tag
		 * must be null or a Row; any other tag type throws ClassCastException.
		 */
		static Row of(View view) {
			Row row = (Row) view.getTag();
			if (row == null) {
				row = new Row();
				row.img = (ImageView) view.findViewById(R.id.row_img);
				row.title = (TextView) view.findViewById(R.id.row_title);
				row.info = (TextView) view.findViewById(R.id.row_info);
				row.btn = (Button) view.findViewById(R.id.row_btn);
				view.setTag(row);
			}
			return row;
		}

		/**
		 * Reuses convertView when present; otherwise inflates with attachToRoot false, leaving the
		 * parent list to attach the row.
		 */
		static View inflate(View convertView, ViewGroup parent) {
			return convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.xxdd_row_item, parent, false);
		}

		/** 显示服务器上的图片，path 为上传目录下的相对路径 */
		void image(Context context, Object path) {
			img.setVisibility(View.VISIBLE);
			// The URL is downLoadHead followed by the path; a null path gives downLoadHead alone.
			GlideHelper.peekInstance().getFileBitmap(context,
					PublicApplication.getApplicationInstens().downLoadHead + str(path), img, R.drawable.jx_img, false);
		}
	}

	/**
	 * Null maps to "" so that concatenated labels show nothing rather than the text null.
	 */
	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** 点击后进入房间 */
	static void openRoomOnClick(View view, final Context context, final Object roomId, final Object openStyle,
			final Object globalId) {
		// The listener is replaced on every bind, so a recycled view opens the room of its current
		// item; str converts the captured values only when the tap happens.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OpenRoomClickListener(context, str(roomId), str(openStyle), str(globalId)).onClick(v);
			}
		});
	}

	/** 精选：每行两个房间，第二个的键带后缀 "1"，房间数为奇数时最后一行只有一个 */
	public static class JxAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private MainActivity context;

		public JxAdapter(List<Map<String, Object>> list, MainActivity context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any convertView handed back was built by this method, so the cast to LinearLayout
			// holds.
			LinearLayout layout = (LinearLayout) convertView;
			if (layout == null) {
				layout = new LinearLayout(parent.getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				// Two cells with width 0 and weight 1 split the row into equal halves.
				for (int i = 0; i < 2; i++) {
					layout.addView(Row.inflate(null, layout),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			Map<String, Object> map = list.get(position);
			// The first cell reads plain keys and the second reads the same keys with "1"
			// appended, e.g. roomId and roomId1.
			bindCell(layout.getChildAt(0), map, "");
			bindCell(layout.getChildAt(1), map, "1");
			return layout;
		}

		private void bindCell(View cell, Map<String, Object> map, String suffix) {
			// Only the key's presence is tested, so a roomId mapped to null still shows. INVISIBLE
			// rather than GONE keeps the first cell at half width, and clearing the listener stops
			// a recycled cell from opening its previous room.
			if (!map.containsKey("roomId" + suffix)) {
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
				return;
			}
			cell.setVisibility(View.VISIBLE);
			Row row = Row.of(cell);
			row.image(context, map.get("image" + suffix));
			row.title.setText(str(map.get("title" + suffix)));
			// For example, count 12 and level 3 produce "参加人数:12  3级".
			row.info.setText("参加人数:" + str(map.get("count" + suffix)) + "  " + str(map.get("level" + suffix)) + "级");
			openRoomOnClick(cell, context, map.get("roomId" + suffix), map.get("openStyle" + suffix),
					map.get("globalId" + suffix));
		}
	}

	/** 我加入的课堂 */
	public static class JrAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private MainActivity context;

		public JrAdapter(List<Map<String, Object>> list, MainActivity context) {
			this.list = list;
			this.context = context;
		}

		public void setDataList(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = Row.inflate(convertView, parent);
			Row row = Row.of(view);
			Map<String, Object> map = list.get(position);
			row.image(context, map.get("image"));
			row.title.setText(str(map.get("roomName")));
			// Nickname, level and count go on the first line and endDate on the second; missing
			// values print as empty.
			row.info.setText(str(map.get("nickName")) + "  " + str(map.get("level")) + "  " + str(map.get("count"))
					+ "\n" + str(map.get("endDate")));
			openRoomOnClick(view, context, map.get("roomId"), map.get("openStyle"), map.get("globalId"));
			return view;
		}
	}

	/** 搜索结果，点击由 SearchActivity 处理 */
	public static class SearchAdapter extends BaseAdapter {
		private List<SearchData> list;
		private SearchActivity context;

		public SearchAdapter(List<SearchData> list, SearchActivity context) {
			this.list = list;
			this.context = context;
		}

		public void setDateList(List<SearchData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = Row.inflate(convertView, parent);
			Row row = Row.of(view);
			SearchData item = list.get(position);
			row.image(context, item.imagePath);
			row.title.setText(str(item.roomName));
			// Unlike the other fields, level and count are appended directly rather than passed
			// through str.
			row.info.setText("老师：" + str(item.nickName) + "  " + item.level + "级  参加人数:" + item.count);
			return view;
		}
	}

	/** 未付款订单：每行一个“付款”按钮，用支付宝支付该订单，结果回到 MyOrderActivity.mHandler */
	public static class UnOrderAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private MyOrderActivity context;

		@SuppressWarnings("unchecked")
		public UnOrderAdapter(List list, MyOrderActivity context, String globalId) {
			// The raw List is stored as maps; each element must be a Map<String, Object>, or
			// getView throws ClassCastException.
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = Row.inflate(convertView, parent);
			Row row = Row.of(view);
			final Map<String, Object> map = list.get(position);
			row.title.setText(str(map.get("roomName")));
			// The time goes on a second line under the name and num.
			row.info.setText(str(map.get("nikeName")) + "  " + str(map.get("num")) + "\n" + str(map.get("time")));
			// Only this adapter touches btn, so in the other lists its visibility comes from the
			// layout alone.
			row.btn.setVisibility(View.VISIBLE);
			row.btn.setText("付款");
			// The new listener captures this row's map and replaces the old one, so a recycled row
			// pays for its current order: price becomes the amount, roomName the subject and
			// orderId the trade number.
			row.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Pay(context).payV2(str(map.get("price")), str(map.get("roomName")), str(map.get("orderId")));
				}
			});
			return view;
		}
	}
}
