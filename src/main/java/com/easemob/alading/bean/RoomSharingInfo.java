/*
 * Gson-exposed data holder for sharing, file, room and page fields; the constructor sets id to 0.
 */
package com.easemob.alading.bean;

import com.google.gson.annotations.Expose;

public class RoomSharingInfo {
	@Expose
	public String sharingName;
	@Expose
	public String fileName;
	@Expose
	public Integer id;
	@Expose
	public String createTime;
	@Expose
	public String roomId;
	@Expose
	public Integer page;

	public RoomSharingInfo(){
		this.id=0;
	}

}
