/*
 * Holds one user's profile and account values from an announcement query and moves them across an
 * Android Parcel. A Parcel carries no field names, so writeToParcel emits the fields in a fixed
 * order and readFromParcel consumes them in that same order with matching types. CREATOR rebuilds
 * an object by making an empty instance and calling readFromParcel on it, so the layout is defined
 * only by that pair of methods.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 查询公告的人的列表 **/
public class AnnoucenentUserData extends BaseData {
	public int expenditure;
	public Double income;
	public int level;
	public String city;
	public String nickName;
	public int roleId;
	public String imagePath;
	public int globalId;
	public String userPwd;
	public int scale;
	public int pid;
	public String className;
	public int agencyMoney;
	public Double money;
	public String createTime;
	public String phone;
	public String grade;
	public String roleName;
	public String onlineTime;
	public String schoolName;
	public String ticketId;
	public String email;
	public int status;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order and types here must match readFromParcel line for line; inserting, removing or
		// reordering one write shifts every later read onto the wrong field.
		dest.writeInt(expenditure);
		dest.writeDouble(income);
		dest.writeInt(level);
		dest.writeString(city);
		dest.writeString(nickName);
		dest.writeInt(roleId);
		dest.writeString(imagePath);
		dest.writeInt(globalId);
		dest.writeString(userPwd);
		dest.writeInt(scale);
		dest.writeInt(pid);
		dest.writeString(className);
		dest.writeInt(agencyMoney);
		dest.writeDouble(money);
		dest.writeString(createTime);
		dest.writeString(phone);
		dest.writeString(grade);
		dest.writeString(roleName);
		dest.writeString(onlineTime);
		dest.writeString(schoolName);
		dest.writeString(ticketId);
		dest.writeString(email);
		dest.writeInt(status);
	}

	@Override
	public void readFromParcel(Parcel p) {
		// Reads in exactly the order writeToParcel wrote. For example, the fourth value must be
		// read as a string into city because the fourth write was writeString(city), and the fifth
		// as a string into nickName.
		expenditure = p.readInt();
		income = p.readDouble();
		level = p.readInt();
		city = p.readString();
		nickName = p.readString();
		roleId = p.readInt();
		imagePath = p.readString();
		globalId = p.readInt();
		userPwd = p.readString();
		scale = p.readInt();
		pid = p.readInt();
		className = p.readString();
		agencyMoney = p.readInt();
		money = p.readDouble();
		createTime = p.readString();
		phone = p.readString();
		grade = p.readString();
		roleName = p.readString();
		onlineTime = p.readString();
		schoolName = p.readString();
		ticketId = p.readString();
		email = p.readString();
		status = p.readInt();
	}

	/**
	 * Required by the Parcelable contract so Android can recreate instances from a Parcel;
	 * createFromParcel delegates all field reading to readFromParcel.
	 */
	public static final Parcelable.Creator<AnnoucenentUserData> CREATOR = new Parcelable.Creator<AnnoucenentUserData>() {
		public AnnoucenentUserData createFromParcel(Parcel p) {
			AnnoucenentUserData sfd = new AnnoucenentUserData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public AnnoucenentUserData[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new AnnoucenentUserData[size];
		}
	};
}
