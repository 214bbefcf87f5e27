/*
 * Holds a user id, a recorder id and a time, filled either from a Parcel or from the current row
 * of a database cursor.
 */
package com.easemob.alading.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class RecorderReadData extends BaseData {
    public String userId;
    public String recorderReadId;
    public String time;

    /**
     * Writes three strings, which are read back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(recorderReadId);
        dest.writeString(time);
    }

    @Override
    public void readFromParcel(Parcel source) {
        userId = source.readString();
        recorderReadId = source.readString();
        time = source.readString();
    }

    public static final Parcelable.Creator<RecorderReadData> CREATOR = new Parcelable.Creator<RecorderReadData>() {

        @Override
        public RecorderReadData createFromParcel(Parcel source) {
            RecorderReadData data = new RecorderReadData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public RecorderReadData[] newArray(int size) {
            return new RecorderReadData[size];
        }
    };


    /**
     * Acts only when exactly one cursor is passed, and reads the three named columns from the row
     * that cursor is on. getColumnIndexOrThrow throws IllegalArgumentException if a column is
     * missing; passing zero or several cursors leaves the fields unchanged.
     */
    public void fromCursor(Cursor... cursors) {
        if (cursors != null && cursors.length == 1) {

            int index = cursors[0].getColumnIndexOrThrow("records_user_name_id");
            userId = cursors[0].getString(index);
            index = cursors[0].getColumnIndexOrThrow("records_recorder_id");
            recorderReadId = cursors[0].getString(index);
            index = cursors[0].getColumnIndexOrThrow("records_recorder_time");
            time = cursors[0].getString(index);
        }
    }
}
