package com.easemob.alading.jni.model;

/**
 * 在线用户列表，native 端在回调 K12MCU2UI_USER_LIST 之前填好。
 * user[i] 的设备类型为 user_type[i]。
 */
public class UserList {
	public static int[] user;
	public static int[] user_type;
}
