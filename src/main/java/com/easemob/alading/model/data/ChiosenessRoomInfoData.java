/*
 * Extends RoomInfoData with an int id and a string buyFlag. Both are appended after whatever the
 * parent writes to a Parcel and read back after the parent's own fields.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChiosenessRoomInfoData extends RoomInfoData {
	public int id;
	public String buyFlag;

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// The parent's fields come first in both directions; calling super after the extra fields
		// on one side only would misalign the parcel.
		super.writeToParcel(p, flags);
		p.writeInt(id);
		p.writeString(buyFlag);
	}

	@Override
	public void readFromParcel(Parcel p) {
		super.readFromParcel(p);
		id = p.readInt();
		buyFlag = p.readString();
	}
	
	/**
	 * The no-argument constructor plus readFromParcel restores both the parent's fields and the
	 * two extra ones.
	 */
	public static final Parcelable.Creator<ChiosenessRoomInfoData> CREATOR = new Parcelable.Creator<ChiosenessRoomInfoData>() {
		public ChiosenessRoomInfoData createFromParcel(Parcel p) {
			ChiosenessRoomInfoData sfd = new ChiosenessRoomInfoData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public ChiosenessRoomInfoData[] newArray(int size) {
			return new ChiosenessRoomInfoData[size];
		}
	};
}
