package com.easemob.alading.jni.model;

/**
 * 打开/关闭某人媒体时传给 MediaControlUnit.sendMsg 的参数，native 端读取这两个字段。
 */
public class UserMedia {
	public int _userid;
	/** MediaType 中的值 */
	public int _mediaType;
}
