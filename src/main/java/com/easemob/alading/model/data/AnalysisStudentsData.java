/*
 * Carries a type, room id, global id and count for one student-analysis entry, filled in a single
 * call by the static creat factory.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

/** 报表缓存箱子里的学生数据 **/
public class AnalysisStudentsData extends BaseData {

	public String type;
	public String roomId;
	public String globalId;
	public int count;

	@Override
	public void readFromParcel(Parcel p) {}

	@Override
	public void writeToParcel(Parcel p, int flags) {}

	/**
	 * Copies the four arguments into a new instance in order and returns it; null strings are
	 * stored as given.
	 */
	public static AnalysisStudentsData creat(String type, String roomId, String globalId, int count) {
		AnalysisStudentsData data = new AnalysisStudentsData();
		data.type = type;
		data.roomId = roomId;
		data.globalId = globalId;
		data.count = count;
		return data;
	}
}
