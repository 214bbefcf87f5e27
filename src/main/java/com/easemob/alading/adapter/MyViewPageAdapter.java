/*
 * Pages a ViewPager over ImageViews held in a SparseArrayCompat keyed by position. Each ImageView
 * is added to the container when its page is shown and removed when the page is destroyed. A click
 * on a page reports that page's position to the listener set with setOnListener.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.alading.interfacelist.MyItemClickListener;

public class MyViewPageAdapter extends PagerAdapter {

	public Context con;
	public SparseArrayCompat<ImageView> list;
	public MyViewPageAdapter(Context con, SparseArrayCompat<ImageView> list){
		this.con = con;
		this.list = list;
	}

	private MyItemClickListener listener;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return (arg0 == arg1);
	}

	public void setOnListener(MyItemClickListener listener){
		this.listener =listener;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = list.get(position);
		// The listener field is read at click time, so a listener set after the page was built
		// still receives clicks.
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(position);
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));

	}

}
