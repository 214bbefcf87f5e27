/*
 * One page of attended-class results: paging counters as strings plus a list of MyAttendClassInfo
 * rows. They are parcelled in field order, with the list between totalCount and total.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyAttendClassData extends BaseData {
	public String pageNo;
	public String pageSize;
	public String totalPages;
	public String totalCount;
	public List<MyAttendClassInfo> rows;
	public String total;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pageNo);
		dest.writeString(pageSize);
		dest.writeString(totalPages);
		dest.writeString(totalCount);
		// Each row is written by its own writeToParcel and read back with
		// MyAttendClassInfo.CREATOR, so that class's two methods must also stay in step. A null
		// list is read back as null.
		dest.writeTypedList(rows);
		dest.writeString(total);
	}

	@Override
	public void readFromParcel(Parcel src) {
		pageNo = src.readString();
		pageSize = src.readString();
		totalPages = src.readString();
		totalCount = src.readString();
		rows = src.createTypedArrayList(MyAttendClassInfo.CREATOR);
		total = src.readString();
	}

	public static final Parcelable.Creator<MyAttendClassData> CREATOR = new Parcelable.Creator<MyAttendClassData>() {
		@Override
		public MyAttendClassData createFromParcel(Parcel in) {
			MyAttendClassData data = new MyAttendClassData();
			data.readFromParcel(in);
			return data;
		}

		public MyAttendClassData[] newArray(int size) {
			return new MyAttendClassData[size];
		}
	};
}
