/*
 * Holds the text and behavior settings of a push notification body, all as strings, and serializes
 * them to a Parcel. The seven fields are written and read in one fixed order. PayloadData and
 * PushMessageData nest this object with writeParcelable, so its format must also stay stable for
 * them.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息数据
 */
public class PushMessageBodyData extends BaseData {

    public String title;
    public String ticker;
    public String text;
    public String after_open;
    public String play_vibrate;
    public String play_sound;
    public String play_lights;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(ticker);
        dest.writeString(text);
        dest.writeString(after_open);
        dest.writeString(play_vibrate);
        dest.writeString(play_sound);
        dest.writeString(play_lights);
    }

    @Override
    public void readFromParcel(Parcel source) {
        title = source.readString();
        ticker = source.readString();
        text = source.readString();
        after_open = source.readString();
        play_vibrate = source.readString();
        play_sound = source.readString();
        play_lights = source.readString();
    }

    /**
     * readParcelable in those classes finds this CREATOR to rebuild the body, going through an
     * empty instance and readFromParcel.
     */
    public static final Parcelable.Creator<PushMessageBodyData> CREATOR = new Parcelable.Creator<PushMessageBodyData>() {
        @Override
        public PushMessageBodyData createFromParcel(Parcel source) {
            PushMessageBodyData data = new PushMessageBodyData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public PushMessageBodyData[] newArray(int size) {
            return new PushMessageBodyData[size];
        }
    };

}
