/*
 * Fills rows of the item layout from a list of ListItem.CItem entries, putting getValue in the
 * first text view and getValue1 in the second. Rows are recycled, and a ViewHolder stored as the
 * view's tag keeps their text views.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.alading.R;

import java.util.ArrayList;
import com.easemob.alading.ListItem;

public class ListviewAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<ListItem.CItem> list;

	public ListviewAdapter(Context context, ArrayList<ListItem.CItem> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the list element; the element has to be read
		// from the list by that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null && list.size() != 0) {
			// A row is inflated only when none is offered for reuse. The holder caches both text
			// views, so recycled rows skip findViewById.
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context)
					.inflate(R.layout.item, null);
			viewHolder.textView = (TextView) view
					.findViewById(R.id.itemText);
			viewHolder.textView1 = (TextView) view
					.findViewById(R.id.itemText1);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.textView.setText(list.get(position).getValue());
		// A null second value hides its view with GONE so it takes no space. The else branch makes
		// it VISIBLE again, because a recycled row may have been hidden earlier.
		if(list.get(position).getValue1() == null){
			viewHolder.textView1.setVisibility(View.GONE);
		}else{
			viewHolder.textView1.setVisibility(View.VISIBLE);
			viewHolder.textView1.setText(list.get(position).getValue1());
		}
		return view;
	}

}
