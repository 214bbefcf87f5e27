/*
 * Binds TopicData items to rows that show a day, a month, a title, a comment count and an optional
 * thumbnail loaded through GlideHelper. Items come from setDatas. The Context passed in must be an
 * Activity, because it is cast to one for every image load.
 */
package com.easemob.alading.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.model.data.TopicData;
import com.easemob.alading.util.GlideHelper;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter{
	
	public ArrayList<TopicData> list;
	public LayoutInflater l;
	public Context c;
	/**
	 * Target width and height for thumbnails; both are the topic_im dimension, so the requested
	 * image is square.
	 */
	public int[] wh = new int[2];
	
	public TopicAdapter(LayoutInflater l, Context c){
		this.l=l;
		this.c=c;
		wh[0] = PublicApplication.getApplicationInstens().getResources().getDimensionPixelOffset(R.dimen.topic_im);
		wh[1] = PublicApplication.getApplicationInstens().getResources().getDimensionPixelOffset(R.dimen.topic_im);
	}
	
	public void setDatas(ArrayList<TopicData> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null? 0:list.size();
	}

	@Override
	public TopicData getItem(int position) {
		return list == null? null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		TextView topicDay;
		TextView topicMotch;
		ImageView topicIm;
		TextView topicTitle;
		TextView topicComment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is inflated; recycled rows reuse the ViewHolder
		// stored in their tag.
		if(convertView==null){
			ViewHolder vh=new ViewHolder();
			convertView = l.inflate(R.layout.topic_adapter_item_layout, null);
			vh.topicDay=(TextView)convertView.findViewById(R.id.topic_day);
			vh.topicMotch=(TextView)convertView.findViewById(R.id.topic_motch);
			vh.topicIm=(ImageView)convertView.findViewById(R.id.topic_im);
			vh.topicTitle=(TextView)convertView.findViewById(R.id.topic_title);
			vh.topicComment=(TextView)convertView.findViewById(R.id.topic_comment);
			convertView.setTag(vh);
		}
		final ViewHolder tag=(ViewHolder)convertView.getTag();
		final TopicData temp = getItem(position);
		
		if(temp!=null){
			tag.topicDay.setText(temp.topicday);
			// The month is shown with a 月 suffix and the comment count with a 条评论 suffix.
			tag.topicMotch.setText(temp.topicMonth+"月");
			tag.topicTitle.setText(temp.topicTitle);
			tag.topicComment.setText(temp.topicComment+"条评论");
			// The image URL is the fixed upload host plus imagePath. With no imagePath the row's
			// earlier load is cleared and no picture is shown.
			if(!TextUtils.isEmpty(temp.imagePath))
				GlideHelper.peekInstance().getUrlBitmap2((Activity)c, "http://www.topic-host.example/uds/upload/"+temp.imagePath, wh, tag.topicIm, R.drawable.default1, true);
			else {
				// Clearing matters for recycled rows: without it, a pending load for the previous
				// item could still fill this image.
				Glide.clear(tag.topicIm);
				tag.topicIm.setImageDrawable(null);
			}
		}
		
		return convertView;
	}
	/**
	 * The argument is not stored; the call only tells the list to redraw its rows.
	 */
	public void setImagePath(String imagePath) {
		notifyDataSetChanged();
	}
}
