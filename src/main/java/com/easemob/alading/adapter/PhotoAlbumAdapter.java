/*
 * Binds photo albums to rows that show a date, a title, a page count, up to three cover thumbnails
 * and an inline rename box. Thumbnail paths come from the hosting RoomInfoActivity's picInfoMap,
 * keyed by album id. A confirmed rename is passed back to that activity's ChangePhotoAlbum. The
 * Context given to the constructor is cast to RoomInfoActivity, so any other context fails there
 * with a ClassCastException.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.model.data.PhotoAlbumData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class PhotoAlbumAdapter extends BaseAdapter{

	private LayoutInflater l;
	/**
	 * Set by setDatas; null shows no rows. The caller refreshes the list after changing it.
	 */
	private ArrayList<PhotoAlbumData> list;
	private RoomInfoActivity c;
	
	public void setDatas(ArrayList<PhotoAlbumData> list) {
		this.list = list;
	}
	
	public PhotoAlbumAdapter(LayoutInflater l,Context c){
		this.l=l;
		this.c=(RoomInfoActivity)c;
	}
	@Override
	public int getCount() {
		return list == null? 0:list.size();
	}

	@Override
	public PhotoAlbumData getItem(int position) {
		return list == null? null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		TextView day;
		TextView mouth;
		TextView title;
		ImageView im;
		ImageView im2;
		ImageView im3;
		LinearLayout ll;
		EditText et;
		Button bt;
		TextView count;
		/**
		 * The watcher currently attached to et, kept so the next bind can detach it.
		 */
		TextWatcher watcher;
	}
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {

		if(convertView==null){

			ViewHolder vh=new ViewHolder();
			convertView=l.inflate(R.layout.photo_album_item, null);
			vh.day=(TextView)convertView.findViewById(R.id.photo_album_day);
			vh.mouth=(TextView) convertView.findViewById(R.id.photo_album_motch);
			vh.title=(TextView)convertView.findViewById(R.id.photo_album_title);
			vh.im=(ImageView)convertView.findViewById(R.id.photo_album_im1);
			vh.im2=(ImageView)convertView.findViewById(R.id.photo_album_im2);
			vh.im3=(ImageView)convertView.findViewById(R.id.photo_album_im3);
			vh.et=(EditText) convertView.findViewById(R.id.photo_album_ed);
			vh.bt=(Button) convertView.findViewById(R.id.photo_album_bt);
			vh.ll=(LinearLayout) convertView.findViewById(R.id.edit_bt_ll);
			vh.count=(TextView) convertView.findViewById(R.id.photo_album_total_count);
			convertView.setTag(vh);
		}
		final ViewHolder tag=(ViewHolder)convertView.getTag();
		final PhotoAlbumData temp=getItem(position);
		if(temp!=null){
			
			// All three thumbnails are made visible first because a recycled row may have hidden
			// some of them.
			tag.im.setVisibility(View.VISIBLE);
			tag.im2.setVisibility(View.VISIBLE);
			tag.im3.setVisibility(View.VISIBLE);

			// Day and month are derived from createDate only when neither is set yet, and the
			// result is stored on the item, so the derivation runs once.
			if (temp.day == null && temp.mouth == null && temp.createDate != null)
				temp.setDay_month(temp);

			tag.day.setText(temp.day);
			// A null month shows a fixed unknown-month text; otherwise the row shows the month
			// number with a month suffix.
			tag.mouth.setText(temp.mouth==null ?"未知月":temp.mouth+"月");
			tag.title.setText(temp.title);
			tag.count.setText("共"+temp.totalCount+"页");
			// Without picInfoMap the thumbnails are left as they are.
			if(c.picInfoMap!=null){
				try{
					JSONArray picInfo=c.picInfoMap.get(temp.id);
					// Worked example: one picture shows im and hides im2 and im3 with GONE; two
					// pictures hide only im3; three or more fill all three. An empty or missing
					// array hides all three with INVISIBLE, so the row keeps their space.
					if(picInfo!=null&&picInfo.length()>0){
						// A local folder for this album id is created under FileUtils.SDPATH if it
						// does not exist; nothing here writes into it.
						File f=new File(FileUtils.SDPATH+"files/album/"+temp.id);
						if(!f.exists()){
							f.mkdirs();
						}
						
						GlideHelper.peekInstance().getFileBitmap(c, c.getResources().getString(R.string.uds_ip)+"/upload"+c.picInfoMap.get(temp.id).getJSONObject(0).getString("imagePath"), tag.im, 0);
						
						if(c.picInfoMap.get(temp.id).length()>1){
							GlideHelper.peekInstance().getFileBitmap(c, c.getResources().getString(R.string.uds_ip)+"/upload"+c.picInfoMap.get(temp.id).getJSONObject(1).getString("imagePath"), tag.im2, 0);
							if(c.picInfoMap.get(temp.id).length()>2){
								GlideHelper.peekInstance().getFileBitmap(c, c.getResources().getString(R.string.uds_ip)+"/upload"+c.picInfoMap.get(temp.id).getJSONObject(2).getString("imagePath"), tag.im3, 0);
							}else{
								tag.im3.setVisibility(View.GONE);
							}
						}else{
							tag.im2.setVisibility(View.GONE);
							tag.im3.setVisibility(View.GONE);
						}
					}else{
						tag.im.setVisibility(View.INVISIBLE);
						tag.im2.setVisibility(View.INVISIBLE);
						tag.im3.setVisibility(View.INVISIBLE);
					}
				}catch(Exception e){
					
				}
			}
			
			// The old watcher is removed before a new one is added; otherwise each rebind of a
			// recycled row would stack another watcher on the same EditText.
			tag.et.removeTextChangedListener(tag.watcher);
			tag.watcher = new TextWatcher() {  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before, int count) {  
                  
              }  
                  
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                 
              }  
                  
              // Any text turns the button label into 保存, and an empty box turns it into 取消.
              public void afterTextChanged(Editable s) {  
                  if(s.toString().length()>0){
                	  tag.bt.setText("保存");
                  }else{
                	  tag.bt.setText("取消");
                  }
              }  
            };
			tag.et.addTextChangedListener(tag.watcher);
			
			tag.bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the 保存 label triggers the rename, using the box's current text; in
					// either case the edit row is hidden.
					if(tag.bt.getText().equals("保存")){
						c.ChangePhotoAlbum(temp, tag.et.getEditableText().toString());
					}
					tag.ll.setVisibility(View.GONE);
				}
			});
		}
		return convertView;
	}
}
