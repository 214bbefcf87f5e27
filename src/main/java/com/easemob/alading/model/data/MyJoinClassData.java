/*
 * Holds the details of joining a class as seven strings and serializes them through a Parcel.
 * readFromParcel must read the fields in the same order that writeToParcel writes them, because
 * values are matched by position only.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

//参加课堂相关信息
public class MyJoinClassData extends BaseData {
	public String id;
	public String roomId;
	public String globalId;
	public String startDate;
	public String endDate;
	public String onlineTime;
	public String orderId;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Null strings are allowed here, since writeString records them and readString returns
		 // null for them.
		 dest.writeString(id);
	        dest.writeString(roomId);
	        dest.writeString(globalId);
	        dest.writeString(startDate);
	        dest.writeString(endDate);
	        dest.writeString(onlineTime);
	        dest.writeString(orderId);
	}

	@Override
	public void readFromParcel(Parcel source) {
		 id = source.readString();
		 roomId = source.readString();
		 globalId = source.readString();
		 startDate = source.readString();
		 endDate = source.readString();
		 onlineTime = source.readString();
		 orderId = source.readString();
	}

	/**
	 * createFromParcel starts from an empty instance and fills every field through readFromParcel.
	 */
	public static final Parcelable.Creator<MyJoinClassData> CREATOR = new Parcelable.Creator<MyJoinClassData>() {
		@Override
		public MyJoinClassData createFromParcel(Parcel source) {
			MyJoinClassData info = new MyJoinClassData();
			info.readFromParcel(source);
			return info;
		}

		@Override
		public MyJoinClassData[] newArray(int size) {
			return new MyJoinClassData[size];
		}
	};
}
