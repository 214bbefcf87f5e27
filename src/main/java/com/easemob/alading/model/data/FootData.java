/*
 * Carries the display strings for one class entry and moves them through a Parcel. The write and
 * read methods share one field sequence that starts with userId, className and roomId rather than
 * following declaration order, so the two methods must always be edited together.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FootData extends BaseData{
	public String teacherName;
	public String className;
	public String classPath;
	public String teacherLeave;
	public String day;
	public String studentCount;
	public String roomId;
	public String userId;

	public void writeToParcel(Parcel out, int flags) {
		// A null field is written as a null string and comes back as null.
		out.writeString(userId);
		out.writeString(className);
		out.writeString(roomId);
		out.writeString(teacherName);
		out.writeString(classPath);
		out.writeString(teacherLeave);
		out.writeString(day);
		out.writeString(studentCount);
	}
	
	public static final Parcelable.Creator<FootData> CREATOR 
	        	= new Parcelable.Creator<FootData>() {
				@Override
                public FootData createFromParcel(Parcel in) {
                    FootData data = new FootData();
                    data.readFromParcel(in);
                    return data;
                }
	
	            public FootData[] newArray(int size) {
	                return new FootData[size];
	            }
	     };

	@Override
	public void readFromParcel(Parcel in) {
		userId = in.readString();
		className = in.readString();
		roomId = in.readString();
		teacherName = in.readString();
		classPath = in.readString();
		teacherLeave = in.readString();
		day = in.readString();
		studentCount = in.readString();
	};

}
