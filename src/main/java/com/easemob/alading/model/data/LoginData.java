/*
 * Bundles login strings (nickname, password, ticket and global ID) so they can pass through a
 * Parcel. writeToParcel and readFromParcel keep one shared field order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginData extends BaseData {
	public String nickName;
	public String password;
	public String ticketId;
	public String globalId;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields survive the trip as null. Any new field must be added at the same position
		// in readFromParcel.
		dest.writeString(nickName);
		dest.writeString(password);
		dest.writeString(ticketId);
		dest.writeString(globalId);
	}

	@Override
	public void readFromParcel(Parcel src) {
		nickName = src.readString();
		password = src.readString();
		ticketId = src.readString();
		globalId = src.readString();
	}
	
	public static final Parcelable.Creator<LoginData> CREATOR 
    	= new Parcelable.Creator<LoginData>() {
		@Override
        public LoginData createFromParcel(Parcel in) {
			LoginData data = new LoginData();
            data.readFromParcel(in);
            return data;
        }

        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

}
