/*
 * Adds an isPurchase flag to CourwareData. The flag is written after every inherited field, read
 * back after them, and uses the same int encoding where 0 means true.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 进入班级后里面课件的信息 **/
public class CourwareForRoomInfoData extends CourwareData {

	/**
	 * CourwareData.format stores the JSON isPurchase key into the inherited purchase field, not
	 * into this one.
	 */
	public boolean isPurchase;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(isPurchase ? 0 : 1);
	}

	@Override
	public void readFromParcel(Parcel p) {
		super.readFromParcel(p);
		isPurchase = p.readInt() == 0 ? true : false;
	}

	/**
	 * readFromParcel on the fresh instance reads the inherited eighteen fields first, then this
	 * flag.
	 */
	public static final Parcelable.Creator<CourwareForRoomInfoData> CREATOR = new Parcelable.Creator<CourwareForRoomInfoData>() {
		public CourwareForRoomInfoData createFromParcel(Parcel p) {
			CourwareForRoomInfoData sfd = new CourwareForRoomInfoData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public CourwareForRoomInfoData[] newArray(int size) {
			return new CourwareForRoomInfoData[size];
		}
	};

}
