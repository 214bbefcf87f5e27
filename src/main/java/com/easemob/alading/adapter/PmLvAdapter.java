/*
 * Shows a ranking list built from maps with userName and number entries. Rows are numbered from 1,
 * row backgrounds alternate and the top three ranks get their own colors. Rows reuse Zujian view
 * holders stored in their tags.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;

import java.util.List;
import java.util.Map;

public class PmLvAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;   
    /**
     * Each map must hold number and userName, because a missing key throws on toString when the
     * row is bound. The list must not be null, since getCount reads its size directly.
     */
    private List<Map<String, String>> list;      
    private Context context;

    public PmLvAdapter(List<Map<String, String>> list, Context context) {   
        this.list = list;   
        this.context = context;   
        layoutInflater = LayoutInflater.from(context);   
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
	public long getItemId(int arg0) {
		return arg0;
	}
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Zujian zujian = null;
        if (view == null) {
            zujian = new Zujian();
            // 获取xxdd_pm_list布局文件的视图   
            view = layoutInflater.inflate(R.layout.xxdd_pm_list, null);
            // 获取控件对象
            zujian.position = (TextView)view.findViewById(R.id.position);
            // The layout's original text colors are saved once, so ranks beyond three can restore
            // them on a recycled row that was recolored.
            zujian.positionColors = zujian.position.getTextColors();
            zujian.pmLayout = (LinearLayout)view.findViewById(R.id.pmLayout);
            zujian.userName = (TextView)view.findViewById(R.id.userName);
            zujian.number = (TextView)view.findViewById(R.id.number);
            // 设置控件集到view   
            view.setTag(zujian);
        } else {  
            zujian = (Zujian)view.getTag();
        }  
        // 设置值显示
       if (position % 2 == 0) {
    	   // Even positions, which are ranks 1, 3, 5 and so on, get btn3; odd positions get btn2.
    	   zujian.pmLayout.setBackgroundColor(context.getResources().getColor(R.color.btn3));
       } else {
    	   zujian.pmLayout.setBackgroundColor(context.getResources().getColor(R.color.btn2));
       }
       // The rank is the position plus one, so position 0 shows 1.
       zujian.position.setText("" + (position + 1));
       // The first three ranks get red, jz and skyblue in that order; later ranks use the layout's color.
       if (position == 0) {
    	   zujian.position.setTextColor(context.getResources().getColor(R.color.red));
       } else if(position == 1) {
    	   zujian.position.setTextColor(context.getResources().getColor(R.color.jz));
       } else if (position == 2) {
    	   zujian.position.setTextColor(context.getResources().getColor(R.color.skyblue));
       } else {
    	   zujian.position.setTextColor(zujian.positionColors);
       }
       zujian.number.setText(list.get(position).get("number").toString());
       zujian.userName.setText(list.get(position).get("userName").toString());
        // 返回view对象
        return view;
    }
    /**
     * Holds one row's views plus the default colors of its rank text.
     */
    public final class Zujian {   
    	public LinearLayout pmLayout;
    	public TextView number;
    	public TextView userName;
    	public TextView position;
    	/**
    	 * Private, but getView can still read it because Zujian is a nested class.
    	 */
    	private ColorStateList positionColors;
	}
}
