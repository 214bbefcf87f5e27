/*
 * Holds a push message's id, an integer random_min, a display type and a nested body, and parcels
 * them in that order. It differs from PayloadData only in its first two fields. The body is
 * written as a full Parcelable, so its class name is stored with it.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageData extends BaseData {
    public String msg_id;
    public int random_min;
    public String display_type;
    public PushMessageBodyData body;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg_id);
        dest.writeInt(random_min);
        dest.writeString(display_type);
        dest.writeParcelable(body, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        msg_id = source.readString();
        random_min = source.readInt();
        display_type = source.readString();
        // Uses PushMessageBodyData's class loader to resolve the class name written with the body.
        body = source.readParcelable(PushMessageBodyData.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessageData> CREATOR = new Parcelable.Creator<PushMessageData>() {
        @Override
        public PushMessageData createFromParcel(Parcel source) {
            PushMessageData data = new PushMessageData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public PushMessageData[] newArray(int size) {
            return new PushMessageData[size];
        }
    };
}
