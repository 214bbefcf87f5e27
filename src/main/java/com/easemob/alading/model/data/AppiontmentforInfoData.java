/*
 * Holds the details of one cloud-classroom entry and copies them through an Android Parcel. Only
 * count and money are ints and go through writeInt/readInt; every other field is a string. The
 * write and read methods list the twenty-one fields in one fixed order, and CREATOR rebuilds
 * objects by calling readFromParcel on a fresh instance.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 云课堂每个详细信息 **/
public class AppiontmentforInfoData extends BaseData {

	public String lastTime;
	public String startCount;
	public String level;
	public String openStyle;
	public String city;
	public String imagePath;
	public String nickName;
	public String globalId;
	public int count;
	public String levelDetailed;
	public String type;
	public String roomName;
	public int money;
	public String createTime;
	public String roomSynopsis;
	public String chatRoomId;
	public String startTime;
	public String id;
	public String tag;
	public String status;
	public String announcement;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Layout is 8 strings, the int count, 3 strings, the int money, then 8 more strings;
		// readFromParcel must keep this exact sequence.
		dest.writeString(lastTime);
		dest.writeString(startCount);
		dest.writeString(level);
		dest.writeString(openStyle);
		dest.writeString(city);
		dest.writeString(imagePath);
		dest.writeString(nickName);
		dest.writeString(globalId);
		dest.writeInt(count);
		dest.writeString(levelDetailed);
		dest.writeString(type);
		dest.writeString(roomName);
		dest.writeInt(money);
		dest.writeString(createTime);
		dest.writeString(roomSynopsis);
		dest.writeString(chatRoomId);
		dest.writeString(startTime);
		dest.writeString(id);
		dest.writeString(tag);
		dest.writeString(status);
		dest.writeString(announcement);
	}

	@Override
	public void readFromParcel(Parcel p) {
		// Mirrors writeToParcel. Reading count with readString instead of readInt would misalign
		// count and every field after it.
		lastTime = p.readString();
		startCount = p.readString();
		level = p.readString();
		openStyle = p.readString();
		city = p.readString();
		imagePath = p.readString();
		nickName = p.readString();
		globalId = p.readString();
		count = p.readInt();
		levelDetailed = p.readString();
		type = p.readString();
		roomName = p.readString();
		money = p.readInt();
		createTime = p.readString();
		roomSynopsis = p.readString();
		chatRoomId = p.readString();
		startTime = p.readString();
		id = p.readString();
		tag = p.readString();
		status = p.readString();
		announcement = p.readString();
	}
	
	/**
	 * Builds each instance empty and fills it through readFromParcel, so changes to the layout
	 * belong only in the two parcel methods.
	 */
	public static final Parcelable.Creator<AppiontmentforInfoData> CREATOR = new Parcelable.Creator<AppiontmentforInfoData>() {
		public AppiontmentforInfoData createFromParcel(Parcel p) {
			AppiontmentforInfoData sfd = new AppiontmentforInfoData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public AppiontmentforInfoData[] newArray(int size) {
			return new AppiontmentforInfoData[size];
		}
	};
}
