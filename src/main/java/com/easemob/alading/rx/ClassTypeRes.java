package com.easemob.alading.rx;

/**
 * 定义客户端各类ID
 */
public class ClassTypeRes {
	/**
	 * 搜索班级界面
	 */
	public final static int SEARCH_ACTIVITY_TYPE = 0X30001;

	/**
	 * 用户登录界面
	 */
	public final static int LOGIN_ACTIVITY_TYPE = 0X30002;
}
