package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one attended-class record (room, dates, online time, contact and order fields), all as
 * strings. It serves as the row type that MyAttendClassData parcels as a typed list.
 */
public class MyAttendClassInfo extends BaseData {
	public String onlineTime;
	public String endDate;
	public String startDate;
	public String roomId;
	public String id;
	public String nickName;
	public String phone;
	public String order_id;
	public String room_name;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence (id, startDate, phone and so on) differs from declaration order.
		// readFromParcel uses the same sequence, and a new field must go in at the same position
		// in both.
		dest.writeString(id);
		dest.writeString(startDate);
		dest.writeString(phone);
		dest.writeString(onlineTime);
		dest.writeString(nickName);
		dest.writeString(room_name);
		dest.writeString(roomId);
		dest.writeString(endDate);
		dest.writeString(order_id);
	}

	@Override
	public void readFromParcel(Parcel src) {
		id = src.readString();
		startDate = src.readString();
		phone = src.readString();
		onlineTime = src.readString();
		nickName = src.readString();
		room_name = src.readString();
		roomId = src.readString();
		endDate = src.readString();
		order_id = src.readString();
	}

	public static final Parcelable.Creator<MyAttendClassInfo> CREATOR = new Parcelable.Creator<MyAttendClassInfo>() {
		@Override
		public MyAttendClassInfo createFromParcel(Parcel in) {
			MyAttendClassInfo info = new MyAttendClassInfo();
			info.readFromParcel(in);
			return info;
		}

		public MyAttendClassInfo[] newArray(int size) {
			return new MyAttendClassInfo[size];
		}
	};
}
