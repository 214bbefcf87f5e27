/*
 * Holds one room member's display data and the adapter that shows a list of them. UserListItem is
 * a plain bean with three icon drawables, a name, a role and an int flag. UserListItemView caches
 * a row's child views. UserListViewAdapter binds each bean to a row inflated from
 * xxdd_user_list_item. On each bind the adapter overwrites the bean's three drawables based on
 * flag: one icon set when flag is 1 and the other for any other value. Drawables set on the bean
 * beforehand are therefore replaced before display.
 */
package com.easemob.alading.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.R;

import java.util.ArrayList;

public class UserListItem{
    private Drawable userImage;
    private Drawable mkimage;
    private Drawable sxtimage;
    private String uname;
    private String role;
    
    /**
     * Selects the icon set in getView: 1 picks the bai drawables, and any other value picks the
     * huang ones.
     */
    private int flag;
    
    public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Drawable getUserImage() {
        return userImage;
    }

    public void setUserImage(Drawable userImage) {
        this.userImage = userImage;
    }

    public Drawable getMkimage() {
        return mkimage;
    }

    public void setMkimage(Drawable mkimage) {
        this.mkimage = mkimage;
    }

    public Drawable getSxtimage() {
        return sxtimage;
    }

    public void setSxtimage(Drawable sxtimage) {
        this.sxtimage = sxtimage;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    
    /**
     * Holder stored in the row view's tag, so recycled rows skip the findViewById lookups.
     */
    public static class UserListItemView {
        public ImageView userImage;
        public ImageView mkimage;
        public ImageView sxtimage;
        public TextView uname;
        public TextView role;
    }
    
public static class UserListViewAdapter extends BaseAdapter{
        
        private Context context;
    	
        /**
         * The adapter keeps this list by reference and reads it on every call, so it must not be
         * null, and outside edits appear on the next refresh.
         */
        public ArrayList<UserListItem> userList;
        
        public UserListViewAdapter(Context context,ArrayList<UserListItem> list){
     this.context=context;
     this.userList=list;
   }
        
        public int getCount() {  
            return userList.size();  
        }  
        
        public Object getItem(int position) {  
            return userList.get(position);  
        }  
       
        /**
         * The row id is just the position, so ids do not follow an item when the list changes.
         */
        public long getItemId(int position) {  
            return position;  
        }  
        
        @SuppressLint("ResourceAsColor") 
        public View getView(int position, View convertView, ViewGroup parent) {  
            final UserListItemView itemView;
            // Inflates only when no recycled row is supplied.
            if(convertView==null){ 
            	convertView=LayoutInflater.from(context).inflate(R.layout.xxdd_user_list_item,null);
            	itemView=new UserListItemView();
            	itemView.mkimage=(ImageView)convertView.findViewById(R.id.mkimage);
            	itemView.sxtimage=(ImageView)convertView.findViewById(R.id.sxtimage);
            	itemView.userImage=(ImageView)convertView.findViewById(R.id.userImage);
            	itemView.role=(TextView)convertView.findViewById(R.id.role);
            	itemView.uname=(TextView)convertView.findViewById(R.id.uname);
            	
            	convertView.setTag(itemView); 
               }else{
            	   // Recycled rows carry the holder that was set when they were first inflated.
            	   itemView=(UserListItemView)convertView.getTag();   
               }
            
                // Drawables are reloaded from resources on each bind and stored back into the bean
                // before being read below.
                if(userList.get(position).getFlag() == 1){
            	userList.get(position).setMkimage(context.getResources().getDrawable(R.drawable.m_bai));
            	userList.get(position).setSxtimage(context.getResources().getDrawable(R.drawable.sxt_bai));
            	userList.get(position).setUserImage(context.getResources().getDrawable(R.drawable.user_bai));
    		}else{
    			userList.get(position).setMkimage(context.getResources().getDrawable(R.drawable.m_huang));
    			userList.get(position).setSxtimage(context.getResources().getDrawable(R.drawable.sxt_huang));
    			userList.get(position).setUserImage(context.getResources().getDrawable(R.drawable.user_huang));
    		}
            Drawable xx =userList.get(position).getMkimage();
            Drawable sx = userList.get(position).getSxtimage();
            Drawable ux = userList.get(position).getUserImage();
            String z = userList.get(position).getRole();
            String uname = userList.get(position).getUname();
            // Every child is set on every bind, so no value from the row's earlier item survives
            // recycling.
            itemView.mkimage.setImageDrawable(xx);
            itemView.sxtimage.setImageDrawable(sx);
            itemView.userImage.setImageDrawable(ux);
            itemView.role.setText(z);
            itemView.uname.setText(uname);
            return convertView; 
        }  

    }
}
