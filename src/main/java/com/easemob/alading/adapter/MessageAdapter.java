/*
 * Shows messages in the shared row layout with a checkbox on each row. setData only appends, so a
 * reload from the first page needs the caller to clear the live list that getData returns. Each
 * checkbox writes straight into its item's isCheck, which batch deletion then reads.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.alading.R;
import com.easemob.alading.activity.MessageActivity;
import com.easemob.alading.model.data.MessageInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：setData 把一页消息追加到列表末尾；每行的勾选框记在 isCheck 上，供批量删除。
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageInfoData> list = new ArrayList<MessageInfoData>();
	private MessageActivity context;

	public MessageAdapter(MessageActivity context) {
		this.context = context;
	}

	public void setData(List<MessageInfoData> data) {
		// A null page is ignored, and neither case calls notifyDataSetChanged.
		if (data != null) {
			list.addAll(data);
		}
	}

	public List<MessageInfoData> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageInfoData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LvAdapter.Row.inflate(convertView, parent);
		LvAdapter.Row row = LvAdapter.Row.of(view);
		final MessageInfoData item = list.get(position);
		row.title.setText(LvAdapter.str(item.content));
		row.info.setText(LvAdapter.str(item.infoFrom) + "  " + LvAdapter.str(item.createTime));
		CheckBox check = (CheckBox) view.findViewById(R.id.row_check);
		check.setVisibility(View.VISIBLE);
		// The listener is detached before setChecked, so restoring a recycled row's state can't
		// fire the previous item's listener and overwrite that item's isCheck.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.isCheck);
		// The new listener captures the current item, so toggles always land on the message this
		// row now shows.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.isCheck = isChecked;
			}
		});
		return view;
	}
}
