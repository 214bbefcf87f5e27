/*
 * Shows a list of class report rows, one row per XqItemInfoData: its date, its class time
 * formatted by FormatTime.secToTime, and six counters, each after a fixed Chinese label. The
 * caller supplies the list through setDataList, and the adapter reads it on each bind. getView
 * recycles row views by keeping their child views in a ViewHolder stored as the view's tag. Rows
 * are striped by position parity.
 */
package com.easemob.alading.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.model.data.XqItemInfoData;
import com.easemob.alading.util.FormatTime;

import java.util.List;

public class XqbgAdapter extends BaseAdapter {

	/**
	 * Resolved once from the application instance and used only for the two stripe colors.
	 */
	private Resources res = PublicApplication.getApplicationInstens()
			.getResources();
	/**
	 * Only swaps the reference; a list view shows the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setDataList(List<XqItemInfoData> list) {
		this.list = list;
	}

	private List<XqItemInfoData> list;

	@Override
	public int getCount() {
		// With no list set the adapter reports zero rows, so getView is never asked for one.
		return list == null ? 0 : list.size();
	}

	@Override
	public XqItemInfoData getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On first use of a row view, inflate it and cache every child view in the holder, so
		// recycled views skip findViewById.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(PublicApplication.getApplicationInstens()).inflate(R.layout.xqbg_item_layout,null);
			holder.xq_chat = (TextView) convertView.findViewById(R.id.xq_chat);
			holder.xq_class_time = (TextView) convertView.findViewById(R.id.xq_class_time);
			holder.xq_gift_count = (TextView) convertView.findViewById(R.id.xq_gift_count);
			holder.xq_hand = (TextView) convertView.findViewById(R.id.xq_hand);
			holder.xq_item = (LinearLayout) convertView.findViewById(R.id.xq_item);
			holder.xq_jj_count = (TextView) convertView.findViewById(R.id.xq_jj_count);
			holder.xq_pz_count = (TextView) convertView.findViewById(R.id.xq_pz_count);
			holder.xq_time = (TextView) convertView.findViewById(R.id.xq_time);
			holder.xq_xz_count = (TextView) convertView.findViewById(R.id.xq_xz_count);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		XqItemInfoData xqItemInfoData = getItem(position);
		if(xqItemInfoData != null){
			// Both branches set a color because a recycled view may carry the other stripe;
			// position 3 gives gray and position 4 gives white.
			if (position % 2 == 0) {
				holder.xq_item.setBackgroundColor(res.getColor(R.color.white));
			} else {
				holder.xq_item.setBackgroundColor(res.getColor(R.color.gray_pressed));
			}
			holder.xq_time.setText(xqItemInfoData.date);
			holder.xq_class_time.setText("上课时长："+FormatTime.secToTime(xqItemInfoData.classTime));
			holder.xq_chat.setText("发言次数 ："+xqItemInfoData.chatCount);
			holder.xq_hand.setText("举手次数："+xqItemInfoData.handsCount);
			holder.xq_gift_count.setText("获得礼物个数："+xqItemInfoData.giftCount);
			holder.xq_jj_count.setText("使用教具次数："+xqItemInfoData.toolCount);
			holder.xq_pz_count.setText("使用板书次数："+xqItemInfoData.tagCount);
			holder.xq_xz_count.setText("获得勋章个数："+xqItemInfoData.medalCount);
		}
		return convertView;
	}
	class ViewHolder{
		LinearLayout xq_item;
		TextView xq_time;
		TextView xq_class_time;
		TextView xq_chat;
		TextView xq_hand;
		TextView xq_gift_count;
		TextView xq_jj_count;
		TextView xq_pz_count;
		TextView xq_xz_count;
		
	}
}
