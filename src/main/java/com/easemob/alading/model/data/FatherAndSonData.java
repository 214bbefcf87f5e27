/*
 * Holds a parent–child pairing of numeric IDs plus the caller's own role, and parcels them as four
 * ints in declaration order. Equality needs all three IDs to match, but hashCode and compareTo
 * look only at mMyGid, which stays consistent because equal objects share that ID. creatData
 * builds an instance from string inputs and keeps the IDs only for certain roles.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FatherAndSonData extends BaseData {
	/**
	 * These role values go into mMeIdentityType; a freshly built instance holds 0, which matches
	 * neither constant.
	 */
	public static final int USER_TYPE_PATRIARCH = -1;//家长
	public static final int USER_TYPE_CHILDER = 1;//孩子
	
	/**
	 * -1 家长
	 * 1小孩
	 */
	public int mMeIdentityType;//自己的身份
	public int mMyGid;//自己的ID
	public int mMySonGid;//孩子ID
	public int mMyFatherGid;//家长ID
	
	
	
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Ints in a Parcel are read back by position, so this order must stay identical to
		// readFromParcel.
		parcel.writeInt(mMeIdentityType);
		parcel.writeInt(mMyGid);
		parcel.writeInt(mMySonGid);
		parcel.writeInt(mMyFatherGid);
	}
	@Override
	public void readFromParcel(Parcel parcel) {
		mMeIdentityType = parcel.readInt();
		mMyGid = parcel.readInt();
		mMySonGid = parcel.readInt();
		mMyFatherGid = parcel.readInt();
	}
	
	public static final Parcelable.Creator<FatherAndSonData> CREATOR 
    	= new Parcelable.Creator<FatherAndSonData>() {
			@Override
            public FatherAndSonData createFromParcel(Parcel in) {
				FatherAndSonData data = new FatherAndSonData();
                data.readFromParcel(in);
                return data;
            }
	
	        public FatherAndSonData[] newArray(int size) {
	            return new FatherAndSonData[size];
	        }
	};
	@Override
    public boolean equals(Object o) {
		boolean flag = false;
        if (o != null && o instanceof FatherAndSonData) {
        	FatherAndSonData Object = (FatherAndSonData)o;
        	// mMeIdentityType is not compared, so two records with the same three IDs are equal
        	// whatever their roles.
        	if(Object.mMyGid == mMyGid && Object.mMyFatherGid == mMyFatherGid
        			&& Object.mMySonGid == mMySonGid){
        		flag = true;
        	}
        } else {
            flag = false;
        }
        return flag;
    }
	@Override
	public int hashCode() {
		return mMyGid;
	}
	/**
	 * A null argument compares as 0, meaning equal, instead of throwing. Only mMyGid decides the
	 * order.
	 */
	public int compareTo(FatherAndSonData mediaData) {
		int flag = 0;
        if(mediaData == null){
        	flag = 0;
        }else{
        	if(this.mMyGid > mediaData.mMyGid){
        		flag = 1;
        	}else if(this.mMyGid< mediaData.mMyGid){
        		flag = -1;
        	}else{
        		flag = 0;
        	}
        }
        return flag;
    }
	/**
	 * Only the 管理员 and 教师 roles keep values: mMyGid, mMySonGid and the patriarch type. Any other
	 * role, or an empty sonGid, yields a blank instance with every field at 0, and mMyFatherGid is
	 * never set here. When sonGid is non-empty, identity must be non-null and both IDs numeric, or
	 * parseInt throws NumberFormatException. Example: ("12", "34", "教师") gives mMyGid 12,
	 * mMySonGid 34 and type -1.
	 */
	public static FatherAndSonData creatData(String mygid,String sonGid,String identity){
		FatherAndSonData data = new FatherAndSonData();
		if(!TextUtils.isEmpty(sonGid)){
			int intSonGid = Integer.parseInt(sonGid);
			data.mMyGid = Integer.parseInt(mygid);
			if(identity.equals("学生")){
				data = new FatherAndSonData();
			}else if(identity.equals("管理员") || identity.equals("教师")){
				data.mMeIdentityType = FatherAndSonData.USER_TYPE_PATRIARCH;
				data.mMySonGid = intSonGid;
			}else{
				data = new FatherAndSonData();
			}
		}
		return data;
	}
}
