/*
 * Holds one announcement (id, creation time, title and body) and serializes it to a Parcel as one
 * int followed by three strings, read back in the same order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 公告信息 **/
public class AnnouncementData extends BaseData {
	public int id;
	public String createTime;
	public String bulletinTitle;
	public String bulletinInfo;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(createTime);
		dest.writeString(bulletinTitle);
		dest.writeString(bulletinInfo);
	}

	@Override
	public void readFromParcel(Parcel p) {
		id = p.readInt();
		createTime = p.readString();
		bulletinTitle = p.readString();
		bulletinInfo = p.readString();
	}
	
	/**
	 * Makes an empty instance and lets readFromParcel fill it, so the two parcel methods alone
	 * define the layout.
	 */
	public static final Parcelable.Creator<AnnouncementData> CREATOR = new Parcelable.Creator<AnnouncementData>() {
		public AnnouncementData createFromParcel(Parcel p) {
			AnnouncementData sfd = new AnnouncementData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public AnnouncementData[] newArray(int size) {
			return new AnnouncementData[size];
		}
	};
}
