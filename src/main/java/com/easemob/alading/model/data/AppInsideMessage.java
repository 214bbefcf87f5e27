/*
 * Defines two distinct, consecutive int codes for in-app broadcast messages.
 */
package com.easemob.alading.model.data;

/**
 * 内部需要处理广播的类
 */
public class AppInsideMessage {
	public static final int SHARE_DATA_UPDATA = 1048577;
	public static final int CLASS_SPACE_HAS_UPDATA = 1048578;
}
