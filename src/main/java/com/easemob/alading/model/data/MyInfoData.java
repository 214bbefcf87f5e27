/*
 * Carries a user's account profile between Android components through a Parcel. writeToParcel
 * writes the twenty fields one by one, and readFromParcel reads them back in exactly the same
 * order with the matching int, double or string call, because a Parcel holds no field names, only
 * positions. CREATOR builds an empty instance and fills it through readFromParcel, so a field
 * added to one method must be added at the same position in the other.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyInfoData extends  BaseData {
	/**消费*/
	public int expenditure;
	/**收入*/
	public int income;
	public int level;
	public String nickName;
	public int roleId;
	public String imagePath;
	public int globalId;
	public String userPwd;
	public int scale;
	public int agencyMoney;
	public Double money;
	public String createTime;
	public String phone;
	public String grade;
	public String roleName;
	public String onlineTime;
	public String ticketId;
	public String email;
	//0正常 1禁用
	public int status;
    //所属机构别名
	public String orgAlisa;

	/**
	 * Writes the ints, the double and the strings in declaration order; flags goes unused here
	 * because no field is itself Parcelable.
	 */
	@Override
	        public void writeToParcel(Parcel dest, int flags) {
	            dest.writeInt(expenditure);
	            dest.writeInt(income);
	            dest.writeInt(level);
	            dest.writeString(nickName);
	            dest.writeInt(roleId);
	            dest.writeString(imagePath);
	            dest.writeInt(globalId);
	            dest.writeString(userPwd);
	            dest.writeInt(scale);
	            dest.writeInt(agencyMoney);
	            // money is a boxed Double, and writeDouble unboxes it to a primitive double;
	            // readDouble boxes it back on the read side.
	            dest.writeDouble(money);
	            dest.writeString(createTime);
	            dest.writeString(phone);
	            dest.writeString(grade);
	            dest.writeString(roleName);
	            dest.writeString(onlineTime);
	            dest.writeString(ticketId);
	            dest.writeString(email);
	            dest.writeInt(status);
	            dest.writeString(orgAlisa);
	        }

	@Override
	public void readFromParcel(Parcel source) {
		expenditure = source.readInt();
		income = source.readInt();
		level = source.readInt();
		nickName = source.readString();
		roleId = source.readInt();
		imagePath = source.readString();
		globalId = source.readInt();
		userPwd = source.readString();
		scale = source.readInt();
		agencyMoney = source.readInt();
		money = source.readDouble();
		createTime = source.readString();
		phone = source.readString();
		grade = source.readString();
		roleName = source.readString();
		onlineTime = source.readString();
		ticketId = source.readString();
		email = source.readString();
		status = source.readInt();
		orgAlisa = source.readString();
	}

	/**
	 * Lets the platform rebuild instances and arrays from a Parcel; createFromParcel depends on
	 * the no-argument constructor and on readFromParcel mirroring writeToParcel.
	 */
	public static final Parcelable.Creator<MyInfoData> CREATOR = new Parcelable.Creator<MyInfoData>() {
		@Override
		public MyInfoData createFromParcel(Parcel source) {
			MyInfoData info = new MyInfoData();
			info.readFromParcel(source);
			return info;
		}

		@Override
		public MyInfoData[] newArray(int size) {
			return new MyInfoData[size];
		}
	};
}
