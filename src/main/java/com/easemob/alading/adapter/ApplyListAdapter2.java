/*
 * Shows the classroom's pending applications, each with a 处理 button that opens an approve or
 * reject dialog. The answer goes to the room's status control as replyShare with 1 or 0, and the
 * entry is then removed from the list the room passed in, which the room sees shrink too, since
 * the same list object is held.
 */
package com.easemob.alading.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.activity.RoomMainActivity;

import java.util.List;
import java.util.Map;

/**
 * 课堂里老师看到的申请列表：申请人和申请的类型；点“处理”同意或拒绝(replyShare 1/0)，该申请随即移出列表。
 */
public class ApplyListAdapter2 extends BaseAdapter {
	private List<Map<String, String>> list;
	private RoomMainActivity context;

	public ApplyListAdapter2(List<Map<String, String>> list, RoomMainActivity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no check here.
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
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
		final Map<String, String> apply = list.get(position);
		row.title.setText(LvAdapter.str(apply.get("userName")));
		row.info.setText("申请" + LvAdapter.str(apply.get("type")));
		row.btn.setVisibility(View.VISIBLE);
		row.btn.setText("处理");
		// A new listener is set on each bind so a recycled button acts on the application now in
		// this row.
		row.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply(apply);
			}
		});
		return view;
	}

	private void reply(final Map<String, String> apply) {
		new AlertDialog.Builder(context).setMessage(apply.get("userName") + " 申请" + apply.get("type"))
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(apply, 1);
					}
				}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(apply, 0);
					}
				}).show();
	}

	private void answer(Map<String, String> apply, int flag) {
		// uid must hold a decimal long, or parseLong throws before anything is removed.
		context.statusControl.replyShare(Long.parseLong(apply.get("uid")), flag);
		list.remove(apply);
		// changeSqlbImage(false) is called only once the last application has been answered.
		if (list.isEmpty()) {
			context.changeSqlbImage(false);
		}
		notifyDataSetChanged();
	}
}
