/*
 * Image chat message: adds a URL, a flag string and thumbnail details to MessageBody and extends
 * its Parcel form with them.
 */
package com.easemob.alading.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgMessage extends MessageBody {
	public String url;
	public String flag;
	public boolean isThumbnail = false;
	public String Thumbnail_path;

	/**
	 * Builds an empty ImgMessage and fills it through readFromParcel, so the class needs its
	 * no-argument constructor.
	 */
	public static final Parcelable.Creator<ImgMessage> CREATOR = new Parcelable.Creator<ImgMessage>() {  
        @Override  
        public ImgMessage createFromParcel(Parcel in) {  
            ImgMessage user  = new ImgMessage();  
            user.readFromParcel(in);  
            return user;  
        }  
  
        @Override  
        public ImgMessage[] newArray(int size) {  
            return new ImgMessage[size];  
        }  
		  
    };  
	/**
	 * Field order must match readFromParcel: base fields first, then url, flag, Thumbnail_path,
	 * and isThumbnail written as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		 dest.writeString(url);  
		 dest.writeString(flag);  
		 dest.writeString(Thumbnail_path);  
		 dest.writeInt(isThumbnail?1:0);  
	}
	
	@Override
	public void readFromParcel(Parcel source) { 
		super.readFromParcel(source);
		url = source.readString();
		flag = source.readString();
		Thumbnail_path = source.readString();
		isThumbnail = source.readInt()==1?true:false;
	}
}
