/*
 * Holds one appointment's user details and moves them through a Parcel as eight strings and two
 * ints in a fixed order, rebuilt by CREATOR through readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 预约的信息 **/
public class AppointmentInfoData extends BaseData {

	/**
	 * money and roleId are strings while level and pid are ints, and each parcel call follows that
	 * type.
	 */
	public String money;
	public String createTime;
	public String phone;
	public int level;
	public String nickName;
	public String roleId;
	public String imagePath;
	public String globalId;
	public String roleName;
	public int pid;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is money, createTime, phone, level as an int, five strings, then pid as an int;
		// readFromParcel repeats it exactly.
		dest.writeString(money);
		dest.writeString(createTime);
		dest.writeString(phone);
		dest.writeInt(level);
		dest.writeString(nickName);
		dest.writeString(roleId);
		dest.writeString(imagePath);
		dest.writeString(globalId);
		dest.writeString(roleName);
		dest.writeInt(pid);
	}

	@Override
	public void readFromParcel(Parcel p) {
		money = p.readString();
		createTime = p.readString();
		phone = p.readString();
		level = p.readInt();
		nickName = p.readString();
		roleId = p.readString();
		imagePath = p.readString();
		globalId = p.readString();
		roleName = p.readString();
		pid = p.readInt();
	}
	
	/**
	 * Creates an empty instance and fills it with readFromParcel.
	 */
	public static final Parcelable.Creator<AppointmentInfoData> CREATOR = new Parcelable.Creator<AppointmentInfoData>() {
		public AppointmentInfoData createFromParcel(Parcel p) {
			AppointmentInfoData sfd = new AppointmentInfoData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public AppointmentInfoData[] newArray(int size) {
			return new AppointmentInfoData[size];
		}
	};
	
}
