/*
 * Parcelable base whose subclasses must supply readFromParcel; describeContents reports no special
 * contents.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseData implements Parcelable{
	
	public int describeContents() { return 0; }
	
	public abstract void readFromParcel(Parcel paramParcel);
}
