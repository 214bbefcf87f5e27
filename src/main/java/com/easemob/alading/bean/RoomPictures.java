/*
 * Plain public fields for a created album; getId returns the boxed id, which may be null.
 */
package com.easemob.alading.bean;

/**
 * 新建的课堂相册（addPictures 返回的 body）。
 */
public class RoomPictures {
	public Integer id;
	public String roomId;
	public String globalId;
	public String createTime;
	public String title;

	public Integer getId() {
		return id;
	}
}
