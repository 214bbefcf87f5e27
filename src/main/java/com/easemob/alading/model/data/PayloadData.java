/*
 * Holds a display type and a nested message body, and parcels the body as a whole object after the
 * type string.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PayloadData extends BaseData {
    public String display_type;
    public PushMessageBodyData body;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display_type);
        // writeParcelable records the body's class name before its data, and writes a null marker
        // if body is null.
        dest.writeParcelable(body, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        display_type = source.readString();
        // Resolves the stored class name with PushMessageBodyData's class loader; a null marker
        // yields null.
        body = source.readParcelable(PushMessageBodyData.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayloadData> CREATOR = new Parcelable.Creator<PayloadData>() {
        @Override
        public PayloadData createFromParcel(Parcel source) {
            PayloadData data = new PayloadData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public PayloadData[] newArray(int size) {
            return new PayloadData[size];
        }
    };
}
