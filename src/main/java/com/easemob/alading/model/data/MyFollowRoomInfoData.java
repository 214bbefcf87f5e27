/*
 * Extends RoomInfoData with follow-list details such as price, chat room, level and teacher level.
 * Parcelling calls the parent first so its fields lead, then appends this class's fields, and
 * reading mirrors that order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFollowRoomInfoData extends RoomInfoData {

	public String id;
	public Double money;
	public String chatRoomId;
	public String level;
	public String levelDetailed;
	public String roomAssociatedId;
	public int teacherLevel;
	public String type;
	public String gratiFlag;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields must be written before these, since readFromParcel reads them first
		// through super.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		// money is a boxed Double unboxed here, so it must be non-null before writing or a
		// NullPointerException is thrown.
		dest.writeDouble(money);
		dest.writeString(chatRoomId);
		dest.writeString(level);
		dest.writeString(levelDetailed);
		dest.writeString(roomAssociatedId);
		dest.writeInt(teacherLevel);
		dest.writeString(type);
		dest.writeString(gratiFlag);
	}

	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		id = src.readString();
		money = src.readDouble();
		chatRoomId = src.readString();
		level = src.readString();
		levelDetailed = src.readString();
		roomAssociatedId = src.readString();
		teacherLevel = src.readInt();
		type = src.readString();
		gratiFlag = src.readString();
	}

	/**
	 * Declared with the RoomInfoData type but always builds MyFollowRoomInfoData objects, so
	 * unparcelled values can be cast down to this class.
	 */
	public static final Parcelable.Creator<RoomInfoData> CREATOR = new Parcelable.Creator<RoomInfoData>() {
		@Override
		public MyFollowRoomInfoData createFromParcel(Parcel in) {
			MyFollowRoomInfoData data = new MyFollowRoomInfoData();
			data.readFromParcel(in);
			return data;
		}

		public MyFollowRoomInfoData[] newArray(int size) {
			return new MyFollowRoomInfoData[size];
		}
	};
}
