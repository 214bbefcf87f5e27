/*
 * Holds one message entry (IDs, sender, content, creation time, status and checked flag) and moves
 * it through a Parcel field by field in declaration order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageInfoData extends BaseData{
	public int id;
	public int globalId;
	public String infoFrom;
	public String content;
	public String createTime;
	public int status;
	public boolean isCheck;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(globalId);
		dest.writeString(infoFrom);
		dest.writeString(content);
		dest.writeString(createTime);
		dest.writeInt(status);
		// The boolean is stored inverted: true is written as 0 and false as 1. readFromParcel maps
		// 0 back to true, so both sides must change together.
		dest.writeInt(isCheck?0:1);
	}

	@Override
	public void readFromParcel(Parcel src) {
		id = src.readInt();
		globalId = src.readInt();
		infoFrom = src.readString();
		content = src.readString();
		createTime = src.readString();
		status = src.readInt();
		isCheck = (0==src.readInt())?true:false;
	}
	
	public static final Parcelable.Creator<MessageInfoData> CREATOR 
    	= new Parcelable.Creator<MessageInfoData>() {
		@Override
        public MessageInfoData createFromParcel(Parcel in) {
			MessageInfoData data = new MessageInfoData();
            data.readFromParcel(in);
            return data;
        }

        public MessageInfoData[] newArray(int size) {
            return new MessageInfoData[size];
        }
    };

}
